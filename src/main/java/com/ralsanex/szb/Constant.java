/*
 * Holds the library's configuration: fixed SDK identifiers, server URL strings and helpers that
 * build the client app ID and a device and version descriptor. The URL fields are computed once,
 * in declaration order, during class initialization, from the szb.api.url system property and
 * SZBLiveInit.IS_DEBUG. The first call to SZBLiveInit.init loads this class through getAPPID, so
 * IS_DEBUG must be set before that call. The device helpers read SZBLiveInit.context, so they work
 * only after init has stored it.
 */
package com.ralsanex.szb;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Constant {

    public static final String SDK_VERSION = "4.1.3173";
    public static final String SDK_NAME = "szb_lib";
    public static final String RES_SOUND = "sound.mp3";
    public static final String DEFAULT_MEDIA_PACK_FOLDER = "szbvideo";

    /**
     * Set by SZBLiveInit.init to the result of getAPPID(clientID), and null until then.
     */
    public static String APPID;
    /**
     * Set only by the three-argument init, and stays null after the two-argument one.
     */
    public static String authorization;
    /**
     * Written as a side effect of getAPPID, holding the clientID text before its first dash.
     */
    public static String PARTNER_ID;
    /**
     * The library's server; the system property szb.api.url sets it (this machine by default).
     */
    public static String JAVA_URL = System.getProperty("szb.api.url", "http://localhost:8090");
    /**
     * 测试环境
     */
    public static String TEST_JAVA_URL = System.getProperty("szb.api.url", "http://localhost:8090");
    /**
     * 获取Javaurl
     */
    private static String API_URL = getApiUrl(SZBLiveInit.IS_DEBUG);
    /**
     * 获取图片url
     */
    public static String IMG_URL = getImgUrl(SZBLiveInit.IS_DEBUG);

    /**
     * 获取升级url
     */
    private static final String UPDATE_IMAGE_URL = JAVA_URL + "/files/v2/YOUR_APP_ID/shoubopro/pic/";
    /**
     * Both base URLs come from the same property with the same default, so the debug and release
     * update URLs differ only in their path. These strings are fixed at class initialization, so
     * reassigning JAVA_URL or TEST_JAVA_URL later does not change them, API_URL, IMG_URL or
     * UPDATE_IMAGE.
     */
    private static final String UPDATE_TEST_IMAGE_URL = TEST_JAVA_URL + "/files/v2/YOUR_TEST_APP_ID/shoubo/pic/";
    /**
     * This runs after the two update URL constants, which are already set above it.
     */
    public static String UPDATE_IMAGE = getUpdateUrl(SZBLiveInit.IS_DEBUG);
    public static String BIZ_SHORTVIDEO = "shortVideo";

    /**
     * 根据clientID生成APPID
     */
    public static String getAPPID(String clientID) {
        // TextUtils.isEmpty is true for both null and "", so either one throws here before
        // PARTNER_ID is changed.
        if (TextUtils.isEmpty(clientID)) {
            throw new NullPointerException("clientID is null！！！");
        }
        String appID;
        String partnerID;
        // With no dash the array has one element, so temp[0] is the whole clientID. For example,
        // "p1-k9" gives partner "p1" and app ID "p1-" + 32 hex digits + "-android", and the digest
        // covers the full clientID, including the partner part.
        String[] temp = clientID.split("-");
        partnerID = temp[0];
        PARTNER_ID = partnerID;
        appID = temp[0] + "-" + getMD5(clientID) + "-android";
        return appID;
    }

    /**
     * 返回Javaurl
     */

    public static String getApiUrl(boolean isDebug) {

        // During class initialization this gets the flag's value at that moment, so later changes
        // to IS_DEBUG affect only new calls, not fields already derived.
        if (isDebug) {

            return TEST_JAVA_URL;
        } else {
            return JAVA_URL;
        }
    }

    /**
     * 返回图片url
     */

    public static String getImgUrl(boolean isDebug) {

        if (isDebug) {
            return TEST_JAVA_URL;
        } else {
            return JAVA_URL;
        }
    }

    /**
     * 返回升级url
     */
    public static String getUpdateUrl(boolean isDebug) {

        // Picks between the two precomputed update URLs, so the result reflects the base URLs as
        // they were at class initialization, not their current values.
        if (isDebug) {
            return UPDATE_TEST_IMAGE_URL;
        } else {
            return UPDATE_IMAGE_URL;
        }
    }

    /**
     * 获取MD5
     */

    public static String getMD5(String clientID) {
        String md5 = "";
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, and a null clientID throws a
            // NullPointerException here.
            mdInst.update(clientID.getBytes());
            byte[] md = mdInst.digest();
            for (int i = 0; i < md.length; i++) {
                // Masking with 0xFF maps a negative byte into the range 0 to 255. For example,
                // byte -1 becomes 255 and prints "ff", while 0x0A prints "a", which the branch
                // pads to "0a". As a result, the 16-byte digest always yields 32 lowercase hex
                // characters.
                String tmp = (Integer.toHexString(md[i] & 0xFF));
                if (tmp.length() == 1) {
                    md5 += "0" + tmp;
                } else {
                    md5 += tmp;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the method returns "", and getAPPID then yields the partner
            // followed by a double dash and "-android".
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * 获取网络类型 2G, 3G, 4G, WIFI
     */
    private static String getNetworkType() {
        String network = "";

        // Needs SZBLiveInit.context from init, and throws a NullPointerException before init has
        // run.
        ConnectivityManager conn = (ConnectivityManager) SZBLiveInit.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();

        // If there is no active connected network, or the type is neither WIFI nor mobile, the
        // method returns "".
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                network = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The raw subtype name stays the result unless the switch below maps the numeric
                // subtype to a generation label.
                network = info.getSubtypeName();
                Log.e("cocos2d-x", "Network getSubtypeName : " + network);

                int subType = info.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        network = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        network = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        network = "4G";
                        break;
                    // Unlisted subtypes keep their raw name, except the three named standards,
                    // which are matched case-insensitively.
                    default:
                        // 三种3G制式
                        if (network.equalsIgnoreCase("TD-SCDMA") || network.equalsIgnoreCase("WCDMA")
                                || network.equalsIgnoreCase("CDMA2000")) {
                            network = "3G";
                        }
                }
                Log.e("cocos2d-x", "Network getSubtype : " + Integer.valueOf(subType).toString());
            }
        }

        Log.e("cocos2d-x", "Network Type : " + network);
        return network;
    }

    /**
     * 获取手机型号和IMEI
     */
    private static String getPhoneInfo() {
        String deviceID = "";
        String brand;

        try {
            // getDeviceId can throw, for example without phone-state permission. In that case the
            // model is dropped as well and brand becomes "".
            TelephonyManager tm = (TelephonyManager) SZBLiveInit.context.getSystemService(Context.TELEPHONY_SERVICE);

            deviceID = tm.getDeviceId();
            brand = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            brand = "";
        }
        // A null or empty ID, including after an exception, is replaced by a fixed placeholder, so
        // the result always has the form "<id>-<model>".
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = "123456789112";
        }
        return deviceID + "-" + brand;
    }

    /**
     * 获取版本名字
     */
    public static String getVersionName() {
        String version = "";
        try {
            PackageManager manager = SZBLiveInit.context.getPackageManager();
            // Any failure here, including a null SZBLiveInit.context, is caught and leaves the
            // version as "".
            PackageInfo info = manager.getPackageInfo(SZBLiveInit.context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Builds "szb_lib-4.1.3173-<app version>-<device id>-<model>-android-<network>" and queries
     * the package, telephony and connectivity services on every call. getNetworkType has no try
     * block, so this throws before init.
     */
    public static String getXWVersion() {
        return SDK_NAME + "-" + SDK_VERSION + "-" + getVersionName() + "-" + getPhoneInfo() + "-android-" + getNetworkType();
    }


    /**
     * Integer event codes: 0 to 9 are actions during streaming and 20 to 30 are app and login
     * events, while 10 to 19 are unassigned here.
     */
    public static class Params {

        public static final int REPORTER_ACTION_NORMAL = 0;// 触发动作--正常操作
        public static final int REPORTER_ACTION_CHANGE_CAMERA = 1;// 触发动作--切换摄像头
        public static final int REPORTER_ACTION_RESIGN_ACTIVE = 2;// 触发动作--应用到后台
        public static final int REPORTER_ACTION_BECOME_ACTIVE = 3;// 触发动作--应用回到前台
        public static final int REPORTER_ACTION_OPEN_MIRROR = 4;// 触发动作--预览镜像打开
        public static final int REPORTER_ACTION_CLOSE_MIRROR = 5;// 触发动作--预览镜像关闭
        public static final int REPORTER_ACTION_OPEN_BEAUTIFUL = 6;// 触发动作--开启美颜
        public static final int REPORTER_ACTION_CLOSE_BEAUTIFUL = 7;// 触发动作--关闭美颜

        public static final int REPORTER_ACTION_CALLBACK = 8; // 触发动作--回调中
        public static final int REPORTER_ACTION_KILL_TIME = 9; // 触发动作--自动关播

        public static final int REPORTER_START_APP = 20;
        public static final int REPORTER_SEND_MESSAGE = 21;
        public static final int REPORTER_SEND_MESSAGE_RESPONSE = 22;
        public static final int REPORTER_CLICK_LOGIN = 23;
        public static final int REPORTER_CLICK_LOGIN_RESPONSE = 24;
        public static final int REPORTER_CLICK_WX_LOGIN = 25;
        public static final int REPORTER_CLICK_WX_LOGIN_RESPONSE = 26;

        public static final int REPORTER_CLICK_WB_LOGIN = 27;
        public static final int REPORTER_CLICK_WB_LOGIN_RESPONSE = 28;

        public static final int REPORTER_CLICK_REQUEST_GATEWAY = 29;
        public static final int REPORTER_CLICK_REQUEST_GATEWAY_RESPONSE = 30;


    }

    /**
     * These constants are built when this nested class is first used, which can be later than
     * Constant's own initialization. They therefore take IS_DEBUG and the base URLs as they are at
     * that point, and then stay fixed.
     */
    public static class HttpUrl {
        /**
         * 上传pushing中间状态信息接口
         */
        public static final String UPLOADE_PUSH_STREAMING_INFO = Constant.getApiUrl(SZBLiveInit.IS_DEBUG) + "/v1/log/push/batch";

        public static final String GET_PICSIGN = Constant.getApiUrl(SZBLiveInit.IS_DEBUG) + "/v1/mixture/picSign/get";
        public static final String GET_FILE_SIGN = Constant.getApiUrl(SZBLiveInit.IS_DEBUG) + "/mrp-video/upload/video/sign";
        public static final String POST_REPORT = Constant.getApiUrl(SZBLiveInit.IS_DEBUG) + "/mrp-platform/v1/platform/report";
        /**
         * 上传视频和封面（TXUGCPublish）
         */
        public static final String UPLOAD_VIDEO = Constant.getApiUrl(SZBLiveInit.IS_DEBUG) + "/mrp-video/upload/video/file";
    }

}
