/*
 * Static helpers that read network, telephony, package and display state from a Context.
 * checkNetworkType sorts the active connection into the int codes declared at the top. Wi-Fi gives
 * WIFI_CONNECT. A mobile network first has the preferred APN row's user column checked, then the
 * network's lowercased extra info. getNetStates gives a coarser scale from -1 to 3. The package
 * helpers read versionName and the channel meta-data, and the remaining methods return the SD card
 * path, device model, screen size and a package-name test.
 */
package com.prilania.mobile.leju.newoverseas.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class PhoneStateUtils {
    public static final String WAP3G = "3gwap";
    public static final String CMWAP = "cmwap";
    public static final String CTWAP = "ctwap";
    public static final String UNIWAP = "uniwap";
    public static final int NET_3G = 22;// 3G net
    public static final int WIFI_CONNECT = 0;// wifi
    public static final int WAP_3G = 21;// 3G wap
    public static final int NO_CONNECT = -1;
    public static final int UNI_WAP = 31;// 联通wap
    public static final int UNI_NET = 32;// 联通net
    public static final int CM_WAP = 11;// 移动wap
    public static final int CM_NET = 12;// 移动net
    public static final int CT_WAP = 41;// 电信wap
    public static final int CT_NET = 42;// 电信net

    private static final String WIFI = "wifi";
    private static final String CMNET = "cmnet";
    private static final String CTNET = "ctnet";
    private static final String UNINET = "uninet";
    private static final String NET3G = "3gnet";
    private static String TAG = "PhoneStateUtils";
    /**
     * Content URI of the preferred APN row queried by checkNetworkType. Any exception from that
     * query is caught there, and the method goes on to the extra-info check.
     */
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    public static String getIMSI(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telManager.getSubscriberId();
        return imsi == null ? "" : imsi;
    }

    public static String getIMEI(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telManager.getDeviceId();
        return imei;
    }

    public static int checkNetworkType(Context context) {
        // The -1 default is kept when there is no active network, the network is unavailable, its
        // type is neither Wi-Fi nor mobile, or an exception is thrown.
        int netType = NO_CONNECT;
        String extraInfo = "";
        String type = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = WIFI;
                    netType = WIFI_CONNECT;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Cursor cursor = null;
                    try {
                        cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                        if (null != cursor) {
                            // 游标移至第一条记录，当然也只有一条
                            if (cursor != null) {
                                cursor.moveToFirst();
                                String user = cursor.getString(cursor.getColumnIndex("user"));
                                // Only a user value starting with ctwap or ctnet returns at once,
                                // after closing the cursor. Any other value falls through to the
                                // extra-info check.
                                if (!TextUtils.isEmpty(user)) {
                                    if (user.startsWith("ctwap") && cursor != null && !cursor.isClosed()) {
                                        cursor.close();
                                        return CT_WAP;
                                    } else if (user.startsWith("ctnet") && cursor != null && !cursor.isClosed()) {
                                        cursor.close();
                                        return CT_NET;
                                    }
                                }
                            }
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the cursor when an exception skipped the earlier close calls. The
                        // isClosed test avoids closing it twice.
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    extraInfo = networkInfo.getExtraInfo();
                    // The extra info is lowercased before the exact comparisons, so "CMNET"
                    // becomes "cmnet" and gives CM_NET (12). A name matching none of the eight
                    // constants leaves netType at -1 even though a mobile network is up.
                    if (extraInfo != null) {
                        extraInfo = extraInfo.toLowerCase();
                        if (extraInfo.equals(CMWAP)) {
                            netType = CM_WAP;
                        } else if (extraInfo.equals(CMNET)) {
                            netType = CM_NET;
                        } else if (extraInfo.equals(UNIWAP)) {
                            netType = UNI_WAP;
                        } else if (extraInfo.equals(UNINET)) {
                            netType = UNI_NET;
                        } else if (extraInfo.equals(NET3G)) {
                            netType = NET_3G;
                        } else if (extraInfo.equals(WAP3G)) {
                            netType = WAP_3G;
                        } else if (extraInfo.equals(CTWAP)) {
                            netType = CT_WAP;
                        } else if (extraInfo.equals(CTNET)) {
                            netType = CT_NET;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    public static int getNetStates(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        int ntNetType = 4;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            ntNetType = tm.getNetworkType();
        }

        if (tm != null) {
            // No active network yields -1, the same value as NO_CONNECT.
            if (info == null) {
                // 无网状态
                return -1;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // WiFi状态
                return 0;
            } else {
                if (info.getExtraInfo() != null) {
                    // The value is lowercased in each test. "wap" anywhere in it gives 3, for
                    // example "3gwap" or "cmwap". Exactly "cmnet" gives 2. Any other non-null
                    // value, such as "uninet", gives 1.
                    if (info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().indexOf("wap") != -1) {
                        return 3;
                    } else if (info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().equals("cmnet")) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            }
        }
        // Reached when there is no TelephonyManager, or when a mobile network has null extra info.
        // Both cases report 0, the same as Wi-Fi.
        return 0;
    }

    /**
     * Unlike the two-argument overload, this one lets NameNotFoundException reach the caller
     * instead of returning "".
     */
    public static String getAppVersion(Context context) throws NameNotFoundException {
        PackageInfo packageInfo = null;
        packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionName;
    }

    /**
     * 获取指定包名的版本
     */
    public static String getAppVersion(Context context, String pkgName) {
        String version = "";
        try {
            // A package that is not installed gives "" instead of an exception.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            version = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }

    public static String getChannel(Context context) {
        String channelId = null;
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads UMENG_CHANNEL as an int, so a missing key, or no meta-data at all, gives "0".
            // Only NameNotFoundException is caught.
            channelId = Integer.valueOf(applicationInfo.metaData == null ? 0
                    : applicationInfo.metaData.getInt("UMENG_CHANNEL")).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            channelId = null;
        }

        return channelId;
    }

    /**
     * 获取指定包名的渠道号
     */
    public static String getChannel(Context context, String pkgName) {
        String channelId = null;
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // Same lookup for another package. It gives "0" when the key or meta-data is missing,
            // and null when the package is not installed.
            channelId = Integer.valueOf(applicationInfo.metaData == null ? 0
                    : applicationInfo.metaData.getInt("UMENG_CHANNEL")).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            channelId = null;
        }

        return channelId;
    }

    public static String getSDCardPath() {
        // Returns null unless external storage is in the mounted state.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory().toString() : null;
    }

    public static String getPhoneModel(Context context) {
        // Comes straight from Build.MODEL, the device model string.
        return android.os.Build.MODEL;
    }

    public static String getScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Formatted as "width,height" in pixels from the resources' display metrics, for example
        // "1080,1920".
        return dm.widthPixels + "," + dm.heightPixels;

    }

    public static boolean isCompanyChannel(Context c) {
        String packageName = c.getPackageName();
        // Returns false when the package name is empty or contains "market" anywhere. Any other
        // name returns true.
        if (TextUtils.isEmpty(packageName) || (packageName.indexOf("market") >= 0)) {
            return false;
        }
        return true;
    }
}
