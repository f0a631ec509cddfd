/*
 * Stores every account value as a text row in a content provider through read, write and remove.
 * Booleans are stored as "1"/"0" and longs as decimal text. authorize starts the chat service
 * proxy, arms a connectivity receiver and calls internalGetToken. While no token is held, that
 * receiver calls internalGetToken again with all-null arguments; unregisterNetworkReceiver or
 * clean stops it. Every HTTP request goes through signed, which adds the common fields and an auth
 * value computed over the sorted parameters. Relation sync keeps a version and sequence per uid
 * and copies nicknames and avatars into existing conversations.
 */
package com.ralsanex.chat.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ralsanex.app.bean.ConversationEntity;
import com.ralsanex.app.http.AuthUtils;
import com.ralsanex.app.http.IInterface;
import com.ralsanex.app.http.OKHttpClientManager;
import com.ralsanex.app.http.RequestParams;
import com.ralsanex.app.http.ResponseCallback;
import com.ralsanex.chat.remotepreferences.RemotePreferenceProvider;
import com.ralsanex.chat.service.ChatServiceProxy;
import com.ralsanex.comm.CommonUtil;
import com.ralsanex.comm.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IM account of this device: registers a user with the IM HTTP API for a client token, and keeps the
 * token, ids, back-off, sequence numbers and flags in LCMPreferenceProvider, so that every process sees them.
 * A registration answers through the "&lt;package&gt;.intent.REGISTRATION" broadcast (clientToken and uid, or
 * err_code and err_message) and, on success, hands the token to MessengerService (ACTION_INTERNAL_TOKEN).
 */
public class LCMRegister {

    /** First delay of a retry, doubled on each failure. */
    public static final int DEFAULT_BACKOFF_MS = 3000;

    /**
     * These are the row keys in the preference provider. The two relation keys are prefixes
     * completed by a uid, e.g. "relation_ver_" + "u42".
     */
    private static final String KEY_TOKEN = "lcm_token";
    private static final String KEY_UID = "lcm_uid";
    private static final String KEY_CLIENT_ID = "lcm_client_id";
    private static final String KEY_SENDER_ID = "sender_id";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_BACKOFF = "backoff_ms";
    private static final String KEY_MESSAGE_SEQ = "message_seq";
    private static final String KEY_MESSAGE_VER = "message_ver";
    private static final String KEY_RELATION_VER = "relation_ver_";
    private static final String KEY_RELATION_SEQ = "relation_seq_";
    private static final String KEY_ONLINE = "online";
    private static final String KEY_NOTICE = "notice_status";
    private static final String KEY_OUT_OF_SERVICE = "out_of_service";
    private static final String KEY_REMOTE_LOGIN = "remote_login";

    /**
     * There is one process-wide receiver. It is non-null exactly while it is registered, and it is
     * only touched inside the two synchronized methods, which share the class lock.
     */
    private static BroadcastReceiver networkReceiver;

    // ---- registration ----

    /**
     * Registers userId (usrType as in IInterface.UsrRole) for a client token and starts the chat service.
     */
    public static void authorize(Context context, String userId, String usrType) {
        Context app = context.getApplicationContext();
        // The proxy is started on the main looper before the token request, so the service is up
        // by the time the success path broadcasts the token to it.
        ChatServiceProxy.init(app, app.getMainLooper(), null);
        registerNetworkReceiver(app);
        // The previous sender id is read here because internalGetToken overwrites KEY_SENDER_ID
        // before sending. This lets the server receive both the old user and the new one.
        String lastSenderId = getString(app, KEY_SENDER_ID, "");
        // The user type is stored so that a retry with null arguments can register the same user
        // with the same role.
        putString(app, KEY_USER_TYPE, usrType);
        internalGetToken(app, userId, lastSenderId, IInterface.Anonymous.non_ano, usrType, IInterface.DeviceOsType.android);
    }

    /**
     * Asks the IM HTTP API for a client token. A retry (whose intent carries no user) registers the last user.
     */
    public static void internalGetToken(final Context context, String senderId, String lastSenderId, String ano,
                                        String usrType, String os) {
        // A null senderId marks a retry from the network receiver. The stored sender and user type
        // replace the arguments, ano and os fall back to fixed values, and lastSenderId stays
        // null, which is sent as an empty string.
        if (senderId == null) {
            senderId = getString(context, KEY_SENDER_ID, "");
            usrType = getString(context, KEY_USER_TYPE, IInterface.UsrRole.client);
            ano = IInterface.Anonymous.non_ano;
            os = IInterface.DeviceOsType.android;
        }
        // An empty id means no user was ever authorized, or clean removed it. Nothing is sent and
        // no broadcast follows.
        if (CommonUtil.isNullOrEmpty(senderId)) {
            return;
        }
        final String userName = senderId;
        // The id is stored before the request, so a failed attempt can still be retried from the
        // stored value.
        putString(context, KEY_SENDER_ID, senderId);
        // The map is a TreeMap, so signed copies the parameters in sorted key order, and the auth
        // value covers them in that order.
        TreeMap<String, String> params = AuthUtils.getAuthMap();
        params.put(IInterface.Register.SENDER_ID, senderId);
        params.put(IInterface.Register.OLD_SENDER_ID, lastSenderId == null ? "" : lastSenderId);
        params.put(IInterface.Register.ANONYMOUS, ano);
        params.put(IInterface.Register.USER_TYPE, usrType);
        params.put(IInterface.Register.DEVICE_OS_TYPE, os);
        OKHttpClientManager.getInstance().post(context, IInterface.Register.PATH, signed(params), new ResponseCallback() {
            @Override
            public boolean onFailure(int statusCode, String errMsg) {
                // A failure broadcast carries only the error code and message. No token or uid is
                // stored, so the network receiver keeps retrying.
                Intent intent = registrationIntent(context);
                intent.putExtra(IInterface.Register.ERROR_CODE, statusCode);
                intent.putExtra(IInterface.Register.ERROR_MESSAGE, errMsg == null ? "" : errMsg);
                context.sendBroadcast(intent);
                return true;
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                // If the body is not JSON, the token stays "" and the uid falls back to the
                // registered name. The empty token is still stored, so getLcmToken keeps reporting
                // the account as unregistered.
                String token = "";
                String uid = userName;
                try {
                    JSONObject data = new JSONObject(result);
                    token = data.optString(IInterface.Register.CLIENT_TOKEN);
                    uid = data.optString(IInterface.Register.UID, userName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both values are written before the broadcasts are sent, so a receiver that reads
                // the provider on delivery already sees them.
                setLcmToken(context, token);
                setLcmUid(context, uid);
                Intent intent = registrationIntent(context);
                intent.putExtra(IInterface.Register.CLIENT_TOKEN, token);
                intent.putExtra(IInterface.Register.UID, uid);
                context.sendBroadcast(intent);
                // This is an ordered broadcast limited to receivers that hold this package's
                // RECEIVE_BROADCAST permission.
                context.sendOrderedBroadcast(new Intent("com.ralsanex.chat.ACTION_INTERNAL_TOKEN"), permission(context));
            }
        });
    }

    private static Intent registrationIntent(Context context) {
        // setPackage keeps the registration result inside this app.
        return new Intent(context.getPackageName() + LCMConstant.INTENT_LCM_REGISTRATION).setPackage(context.getPackageName());
    }

    private static String permission(Context context) {
        return context.getPackageName() + ".permission.RECEIVE_BROADCAST";
    }

    /**
     * The common fields go into the same sorted map before it is copied, so they are both sent and
     * covered by the auth value. Auth itself is appended last and is not part of its own input.
     */
    private static RequestParams signed(TreeMap<String, String> params) {
        params.put(IInterface.IIMCommon.RESOURCE, IInterface.IIMCommon.RESOURCE_VALUE);
        params.put(IInterface.IIMCommon.IM_VERSION, IInterface.IIMCommon.IM_VERSION_VALUE);
        params.put(IInterface.IIMCommon.SOURCE, IInterface.IIMCommon.SOURCE_VALUE);
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.put(entry.getKey(), entry.getValue());
        }
        requestParams.put(IInterface.IIMCommon.AUTH, AuthUtils.getAuth(params));
        return requestParams;
    }

    /** While no token is held, a network that comes back registers the last user again. */
    private static synchronized void registerNetworkReceiver(Context context) {
        // This guard stops repeated authorize calls from registering a second receiver.
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // The receiver registers again only when a network is connected and no token is
                // stored. After a successful registration, connectivity changes do nothing.
                if (info != null && info.isConnected() && CommonUtil.isNullOrEmpty(getLcmToken(context))) {
                    // Passing all-null arguments selects the retry path in internalGetToken.
                    internalGetToken(context, null, null, null, null, null);
                }
            }
        };
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Called once the registration succeeded: the network no longer needs watching. */
    public static synchronized void unregisterNetworkReceiver(Context context) {
        if (networkReceiver != null) {
            try {
                // The application context is used here because registerNetworkReceiver was given
                // the application context from authorize.
                context.getApplicationContext().unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            networkReceiver = null;
        }
    }

    /**
     * Logout: forgets the account and disconnects the socket.
     */
    public static void clean(Context context) {
        Context app = context.getApplicationContext();
        // clean removes the account, sequence and online rows. The back-off is reset rather than
        // removed, and the relation, notice, out-of-service and remote-login rows are kept.
        for (String key : new String[]{KEY_TOKEN, KEY_UID, KEY_CLIENT_ID, KEY_SENDER_ID, KEY_USER_TYPE,
                KEY_MESSAGE_SEQ, KEY_MESSAGE_VER, KEY_ONLINE}) {
            remove(app, key);
        }
        resetBackOff(app);
        unregisterNetworkReceiver(app);
        // The disconnect goes out as a permission-limited ordered broadcast, the same way the
        // token hand-off does.
        app.sendOrderedBroadcast(new Intent("com.ralsanex.chat.ACTION_DISCONNECTION"), permission(app));
    }

    // ---- relations ----

    /** Fetches the user's relation list from version ver / sequence seq and refreshes the stored names. */
    public static void syncRelation(final Context context, final String uid, String ver, String seq) {
        // With no uid, nothing is requested and the stored relation version and sequence stay as
        // they are.
        if (CommonUtil.isNullOrEmpty(uid)) {
            return;
        }
        TreeMap<String, String> params = AuthUtils.getAuthMap();
        params.put("uid", uid);
        params.put("ver", ver);
        params.put("seq", seq);
        OKHttpClientManager.getInstance().post(context, IInterface.SYNC_RELATION.PATH, signed(params), new ResponseCallback() {
            @Override
            public boolean onFailure(int statusCode, String errMsg) {
                return true;
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    // Version and sequence are saved under keys suffixed with the uid. A field
                    // missing from the reply is stored as 0, because optLong defaults to 0.
                    putLong(context, KEY_RELATION_VER + uid, data.optLong("ver"));
                    putLong(context, KEY_RELATION_SEQ + uid, data.optLong("seq"));
                    // When "list" is missing, optJSONArray gives null and updateRelationInfo
                    // returns without doing anything.
                    updateRelationInfo(context, data.optJSONArray("list"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Fetches one user's name and avatar and writes them into the conversations with that user. */
    public static void getUserRelationInfo(final Context context, String uid) {
        TreeMap<String, String> params = AuthUtils.getAuthMap();
        params.put(IInterface.UpdateRelationInfo.UIDS, uid);
        OKHttpClientManager.getInstance().post(context, IInterface.UpdateRelationInfo.path, signed(params), new ResponseCallback() {
            @Override
            public boolean onFailure(int statusCode, String errMsg) {
                return true;
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    // This endpoint's body must be a bare JSON array; a body that is an object
                    // only prints the exception.
                    updateRelationInfo(context, new JSONArray(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void updateRelationInfo(Context context, JSONArray users) {
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user == null) {
                continue;
            }
            // The lookup is for the conversation between the listed user and this device's own
            // uid.
            ConversationEntity conversation = ChatUtil.queryConversationByIds(context,
                    user.optString(IInterface.UpdateRelationInfo.UID), getLcmUid(context));
            // An empty fromId means no such conversation exists. The user is skipped and no
            // conversation is created.
            if (!CommonUtil.isNullOrEmpty(conversation.getFromId())) {
                conversation.setNickName(user.optString(IInterface.UpdateRelationInfo.NICKNAME));
                conversation.setAvatar(user.optString(IInterface.UpdateRelationInfo.AVATAR));
                ChatUtil.updateConversation(conversation);
            }
        }
    }

    public static long getRelationVer(Context context, String uid, long defValue) {
        return getLong(context, KEY_RELATION_VER + uid, defValue);
    }

    public static long getRelationSeq(Context context, String uid, long defValue) {
        return getLong(context, KEY_RELATION_SEQ + uid, defValue);
    }

    // ---- account values ----

    public static String getLcmToken(Context context) {
        return getString(context, KEY_TOKEN, "");
    }

    public static void setLcmToken(Context context, String token) {
        putString(context, KEY_TOKEN, token);
    }

    public static String getLcmUid(Context context) {
        return getString(context, KEY_UID, "");
    }

    public static void setLcmUid(Context context, String uid) {
        putString(context, KEY_UID, uid);
    }

    /** The full client id (uid@resource) the server acknowledged. */
    public static String getClientId(Context context) {
        return getString(context, KEY_CLIENT_ID, "");
    }

    public static void setLcmClientId(Context context, String clientId) {
        putString(context, KEY_CLIENT_ID, clientId);
    }

    public static int getBackoff(Context context) {
        // The stored long is narrowed to int. With no row stored, the result is 3000.
        return (int) getLong(context, KEY_BACKOFF, DEFAULT_BACKOFF_MS);
    }

    public static void setBackOff(Context context, int backoff) {
        putLong(context, KEY_BACKOFF, backoff);
    }

    public static void resetBackOff(Context context) {
        setBackOff(context, DEFAULT_BACKOFF_MS);
    }

    public static long getMessageSeq(Context context, long defValue) {
        return getLong(context, KEY_MESSAGE_SEQ, defValue);
    }

    public static void setMessageSeq(Context context, long seq) {
        putLong(context, KEY_MESSAGE_SEQ, seq);
    }

    public static void setMessageVer(Context context, long ver) {
        putLong(context, KEY_MESSAGE_VER, ver);
    }

    public static void setOnlineStatus(Context context, boolean online) {
        putBoolean(context, KEY_ONLINE, online);
    }

    public static boolean getNoticeStatus(Context context, boolean defValue) {
        return getBoolean(context, KEY_NOTICE, defValue);
    }

    public static void setOutOfService(Context context, boolean outOfService) {
        putBoolean(context, KEY_OUT_OF_SERVICE, outOfService);
    }

    public static void setRemoteLogin(Context context, boolean remoteLogin) {
        putBoolean(context, KEY_REMOTE_LOGIN, remoteLogin);
    }

    /**
     * This is true only when a running process named exactly packageName has foreground
     * importance. If the process list is null, the result is false.
     */
    public static boolean isAppRunInForeground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(packageName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- LCMPreferenceProvider access ----

    private static Uri uri(String key) {
        return Uri.parse("content://" + LCMPreferenceProvider.AUTHORITY + "/" + LCMPreferenceProvider.prefName
                + (key == null ? "" : "/" + key));
    }

    private static String read(Context context, String key) {
        // A null cursor is treated the same as a missing row, and the caller then returns its
        // default.
        Cursor cursor = context.getContentResolver().query(uri(key), null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row's value column is read. The finally block closes the cursor on
            // every path.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(RemotePreferenceProvider.COLUMN_VALUE)) : null;
        } finally {
            cursor.close();
        }
    }

    private static void write(Context context, String key, int type, Object value) {
        ContentValues values = new ContentValues();
        values.put(RemotePreferenceProvider.COLUMN_KEY, key);
        values.put(RemotePreferenceProvider.COLUMN_TYPE, type);
        // Every value is sent as text, and the type column tells the provider how to store it.
        values.put(RemotePreferenceProvider.COLUMN_VALUE, String.valueOf(value));
        context.getContentResolver().insert(uri(null), values);
    }

    private static void remove(Context context, String key) {
        context.getContentResolver().delete(uri(key), null, null);
    }

    private static String getString(Context context, String key, String defValue) {
        String value = read(context, key);
        return value == null ? defValue : value;
    }

    private static void putString(Context context, String key, String value) {
        // A null value is stored as "". A later getString then returns "" rather than its default.
        write(context, key, RemotePreferenceProvider.TYPE_STRING, value == null ? "" : value);
    }

    private static long getLong(Context context, String key, long defValue) {
        String value = read(context, key);
        // Long.parseLong throws NumberFormatException if the stored text is not a decimal number.
        return value == null ? defValue : Long.parseLong(value);
    }

    private static void putLong(Context context, String key, long value) {
        write(context, key, RemotePreferenceProvider.TYPE_LONG, value);
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        String value = read(context, key);
        // Only "1" reads as true, matching what putBoolean writes. Any other stored text reads as
        // false.
        return value == null ? defValue : "1".equals(value);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        write(context, key, RemotePreferenceProvider.TYPE_BOOLEAN, value ? "1" : "0");
    }
}
