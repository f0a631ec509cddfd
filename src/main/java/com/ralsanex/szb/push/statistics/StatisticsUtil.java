/*
 * Builds event records as JSON objects tagged with liveId, time, OS release, network class and
 * action code, queues them, and posts the queue as a URL-encoded form field. A singleton from
 * getInstance holds the reusable maps and liveId, and the class keeps the application context in a
 * static field. init must run before any upload, because eventInfo and montageInfo read the
 * network type through that context. upLoadEvent and upLoadStatusCallBack turn key/value varargs
 * into a map, build a record and pass it to checkUpLoadInfo, which appends it and sends the queue
 * at once. The static upLoadStatisticsEvent, fed by getJsonStr, sends a separate JSON report; in
 * both paths HttpUtil posts on a new thread, so nothing here waits for the server.
 */
package com.ralsanex.szb.push.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralsanex.szb.Constant;
import com.ralsanex.szb.push.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传事件类
 */
public class StatisticsUtil {

    /**
     * 无网络状态
     */
    private static final int NETWORK_NO = -1;

    /**
     * WIFI状态
     */
    private static final int NETWORK_WIFI = 1;

    /**
     * 2G状态
     */
    private static final int NETWORK_2G = 4;

    /**
     * 3G和3G以上移动网络
     */
    private static final int NETWORK_3G = 3;

    /**
     * 4G网络
     **/
    private static final int NETWORK_4G = 2;

    /**
     * 未知网络
     **/
    private static final int NETWORK_UNKNOWN = 5;

    /**
     * Subtype value checked next to the TelephonyManager constants in getNetWorkType; it is
     * grouped with the 2G subtypes.
     */
    private static final int NETWORK_TYPE_GSM = 16;

    /**
     * Grouped with the 3G subtypes in getNetWorkType.
     */
    private static final int NETWORK_TYPE_TD_SCDMA = 17;

    /**
     * Grouped with LTE as NETWORK_4G in getNetWorkType.
     */
    private static final int NETWORK_TYPE_IWLAN = 18;

    /**
     * Static, so it outlives unInit; eventInfo and montageInfo pass it to getNetWorkType, which
     * needs it non-null.
     */
    private static Context context;

    /**
     * Written as "liveId" into every record; stays "0" until initUpLoadPushInfo is called on this
     * instance.
     */
    private String liveId = "0";

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile StatisticsUtil statisticsUtil;

    private StatisticsUtil() {}

    /**
     * Storing the application context keeps an Activity or Service passed in from being held by
     * the static field.
     */
    public void init(Context context) {
        StatisticsUtil.context = context.getApplicationContext();
    }
    /**
     * Only records built after this call carry the new id; queued records keep the id they were
     * built with.
     */
    public void initUpLoadPushInfo(String liveId) {
        this.liveId = liveId;
    }


    public static StatisticsUtil getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (statisticsUtil == null) {
            synchronized (StatisticsUtil.class) {
                if (statisticsUtil == null) {
                    statisticsUtil = new StatisticsUtil();
                }
            }
        }
        return statisticsUtil;
    }

    public void unInit() {
        // Drops only the instance reference; the static context stays set, and the next
        // getInstance builds a fresh instance with liveId "0" and empty maps.
        statisticsUtil = null;
    }

    /**
     * Record queue; touched only through synchronized methods, so appends and the send-then-clear
     * in upLoadInfo do not interleave.
     */
    private List<JSONObject> pushStreamingInfoList = new ArrayList<>();
    /**
     * Scratch map reused by upLoadStatusCallBack and cleared before each fill.
     */
    private Map<String, String> pushInfoMap = new HashMap<>();

    /**
     * Scratch map reused by upLoadEvent and cleared before each fill.
     */
    private Map<String, String> eventInfoMap = new HashMap<>();

    /**
     * upLoadInfo clears the queue after each send, so the posted array usually holds just this
     * record.
     */
    private synchronized void checkUpLoadInfo(JSONObject jsonObject) {
        pushStreamingInfoList.add(jsonObject);
        upLoadInfo();

    }

    /**
     * 拼接事件上传的json
     *
     * @param action
     * @param message
     * @return
     */
    private JSONObject eventInfo(int action, Map<String, String> message) {
        // Any non-empty map nests under "message" whatever the action; e.g. action 5 with
        // {"a":"1"} gives
        // {"liveId":…,"time":…,"systemVersion":…,"network":…,"action":5,"message":{"a":"1"}}.
        JSONObject json = new JSONObject();
        try {
            json.put("liveId",liveId);
            json.put("time", System.currentTimeMillis());
            json.put("systemVersion", Build.VERSION.RELEASE);
            json.put("network", getNetWorkType(context));
            json.put("action", action);
            if (message != null && !message.isEmpty()) {
                JSONObject messageJson = new JSONObject();
                for (Map.Entry<String, String> entry : message.entrySet()) {
                    messageJson.put(entry.getKey(), entry.getValue());
                }
                json.put("message", messageJson);
            }


        } catch (JSONException e) {
            // Fields put before the exception remain, and the partial object is still returned and
            // queued.
            e.printStackTrace();
        }
        return json;

    }


    /**
     * 拼接推流事件上传的json
     *
     * @param action
     * @param message
     * @return
     */
    private JSONObject montageInfo(int action, Map<String, String> message) {
        // Unlike eventInfo, the map is used only for the action codes listed below; for any other
        // action it is dropped.
        JSONObject json = new JSONObject();
        try {
            json.put("liveId", liveId);
            json.put("time", System.currentTimeMillis());
            json.put("systemVersion", Build.VERSION.RELEASE);
            json.put("network", getNetWorkType(context));
            json.put("action", action);
            // Callback, kill-time and normal actions keep their pairs nested under "message".
            if ((action == Constant.Params.REPORTER_ACTION_CALLBACK || action == Constant.Params.REPORTER_ACTION_KILL_TIME || action == Constant.Params.REPORTER_ACTION_NORMAL) && message != null && !message.isEmpty()) {
                JSONObject messageJson = new JSONObject();
                for (Map.Entry<String, String> entry : message.entrySet()) {
                    messageJson.put(entry.getKey(), entry.getValue());
                }
                json.put("message", messageJson);
            }
            // Response actions merge the pairs into the top level, so a key named like a standard
            // field (for example "time") replaces that field's value.
            if ((action == Constant.Params.REPORTER_SEND_MESSAGE_RESPONSE || action == Constant.Params.REPORTER_CLICK_LOGIN_RESPONSE
                    || action == Constant.Params.REPORTER_CLICK_WX_LOGIN_RESPONSE || action == Constant.Params.REPORTER_CLICK_WB_LOGIN_RESPONSE
                    || action == Constant.Params.REPORTER_CLICK_REQUEST_GATEWAY_RESPONSE) && message != null && !message.isEmpty()) {
                for (Map.Entry<String, String> entry : message.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;

    }


    private void reportNet(String params) {
        // Fire-and-forget form post: this sendPost starts a thread and ignores the result.
        HttpUtil.sendPost(Constant.HttpUrl.UPLOADE_PUSH_STREAMING_INFO,params);
    }

    private NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; getNetWorkType reports that as NETWORK_NO.
        return connectivity.getActiveNetworkInfo();
    }

    /**
     * Builds a JSON array from the queued events and posts it as a form body like "data=[{...}]"
     * (the array URL-encoded).
     * The queue is then cleared even if the array is empty.
     */
    private void upLoadInfo() {
        try {
            JSONArray eventsJson = new JSONArray();
            // With an empty queue the loop is skipped and "[]" is still posted.
            if (pushStreamingInfoList != null && pushStreamingInfoList.size() != 0) {
                for (int i = 0; i < pushStreamingInfoList.size(); i++) {
                    eventsJson.put(pushStreamingInfoList.get(i));
                }

            }
            reportNet("data=" + HttpUtil.encodeParam2Utf8(eventsJson.toString()));
            // sendPost only starts a thread, so the queue is cleared without waiting for the
            // server's answer.
            pushStreamingInfoList.clear();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * args are read as key, value, key, value; a null or odd-length args sends the record with no
     * message, e.g. ("k1","v1","k2") drops all three. A repeated key keeps its last value.
     */
    public synchronized void upLoadEvent(int code, String... args) {
        if (args != null && args.length % 2 == 0) {
            // Reusing one map works because eventInfo copies the entries into a new JSONObject
            // before returning.
            if (!eventInfoMap.isEmpty()) {
                eventInfoMap.clear();
            }
            for (int i = 0; i < args.length; i = i + 2) {
                eventInfoMap.put(args[i], args[i + 1]);
            }
            checkUpLoadInfo(eventInfo(code, eventInfoMap));
        } else {
            checkUpLoadInfo(eventInfo(code, null));
        }
    }


    /**
     * Same pairing rules as upLoadEvent, but the record is built by montageInfo, so whether the
     * pairs appear depends on the action code.
     */
    public synchronized void upLoadStatusCallBack(int code, String... args) {
        if (args != null && args.length % 2 == 0) {
            if (!pushInfoMap.isEmpty()) {
                pushInfoMap.clear();
            }
            for (int i = 0; i < args.length; i = i + 2) {
                pushInfoMap.put(args[i], args[i + 1]);
            }
            checkUpLoadInfo(montageInfo(code, pushInfoMap));
        } else {
            checkUpLoadInfo(montageInfo(code, null));
        }
    }


    /**
     * Reports a failure of a library step (type: record, editor, joiner, publish) to
     * Constant.HttpUrl.POST_REPORT as JSON, with the detail from getJsonStr; the answer is not
     * waited for.
     */
    public static void upLoadStatisticsEvent(String type, String content) {
        // Static and outside the queue: it needs neither init nor the instance, and both callbacks
        // ignore the result.
        JSONObject json = new JSONObject();
        try {
            json.put("appId", Constant.APPID);
            json.put("partner", Constant.PARTNER_ID);
            json.put("type", type);
            json.put("time", System.currentTimeMillis());
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.sendPost(Constant.HttpUrl.POST_REPORT, HttpUtil.RAW, json.toString(), new HttpUtil.ConnectListener() {
            @Override
            public void onError(int code, String response) {
            }

            @Override
            public void onSuccess(String response) {
            }
        });
    }

    /**
     * The detail of a report: {"code":code,"msg":msg}.
     */
    public static String getJsonStr(String code, String msg) {
        // Both values go in as strings, e.g. getJsonStr("1","x") returns {"code":"1","msg":"x"}.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 自定义获取网络类型
     *
     * @param context
     * @return
     */
    public int getNetWorkType(Context context) {
        // Every branch overwrites the initial 0: no or unavailable network gives NETWORK_NO (-1),
        // Wi-Fi gives 1, mobile is mapped by subtype, and any other connection type gives
        // NETWORK_UNKNOWN (5).
        int netWorkType = 0;
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkType = NETWORK_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:     // 联通2g
                    case TelephonyManager.NETWORK_TYPE_CDMA:     // 电信2g
                    case TelephonyManager.NETWORK_TYPE_EDGE:     // 移动2g
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:     // api<8 : replace by 11
                    case NETWORK_TYPE_GSM:
                        netWorkType = NETWORK_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:   // 电信3g
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:   // api<9 : replace by 14
                    case TelephonyManager.NETWORK_TYPE_EHRPD:    // api<11 : replace by 12
                    case TelephonyManager.NETWORK_TYPE_HSPAP:    // api<13 : replace by 15
                    case NETWORK_TYPE_TD_SCDMA:
                        netWorkType = NETWORK_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:      // api<11 : replace by 13
                    case NETWORK_TYPE_IWLAN:
                        netWorkType = NETWORK_4G;
                        break;
                    // Subtypes not listed above are classed by name; a case-insensitive match on
                    // one of the three names gives NETWORK_3G, anything else NETWORK_UNKNOWN.
                    default:
                        // 三种3G制式
                        String subTypeName = networkInfo.getSubtypeName();
                        if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                || subTypeName.equalsIgnoreCase("WCDMA")
                                || subTypeName.equalsIgnoreCase("CDMA2000")) {
                            netWorkType = NETWORK_3G;
                        } else {
                            netWorkType = NETWORK_UNKNOWN;
                        }
                        break;
                }
            } else {
                netWorkType = NETWORK_UNKNOWN;
            }
        } else {
            netWorkType = NETWORK_NO;
        }

        return netWorkType;
    }


}
