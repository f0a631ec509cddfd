/*
 * Produces a device identifier, trying the telephony device id first, then an MD5 of the Wi-Fi MAC
 * address, and finally a random UUID kept in private SharedPreferences. Results are cached in the
 * static fields IMEI and MAC, so once a non-empty value is found, later calls skip the system
 * services. getUUID saves a new UUID only when none is stored yet; with a null context it returns
 * a fresh, unsaved UUID on every call.
 */
package com.prilania.mobile.leju.newoverseas.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {
    private static final String LEJU_DEVICE_DATA_UUID = "leju_device_data_uuid";
    private static final String KEY_UUID = "deviceuuid";
    private static String IMEI = null;// 唯一的设备ID，如果是GSM网络的就是IMEI，CDMA网络返回MEID或者ESN。
    private static String MAC = null;// 无线局域网mac地址

    /**
     * 获取IMEI 如果IMEI为空,则返回MAC地址的MD5值，仍为空则返回本地保存的UUID
     */
    public static String getIMEI(Context context) {
        // Any exception from the system services, such as a SecurityException when phone-state
        // permission is missing, is swallowed and leads to the UUID fallback below.
        try {
            if (TextUtils.isEmpty(IMEI)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                IMEI = tm.getDeviceId();
                if (TextUtils.isEmpty(IMEI)) {
                    // Runs only when the device id is null or empty. Newer systems report the same
                    // placeholder MAC on every device, which leaves the UUID to identify it.
                    String mac = getMac(context);
                    IMEI = "02:00:00:00:00:00".equals(mac) ? null : Utils.MD5(mac);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after an exception. The UUID is then cached in IMEI, so later calls return
        // it without reading preferences again.
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = getUUID(context);
        }
        return IMEI;
    }

    /**
     * 获取设备mac地址
     */
    public static String getMac(Context context) {
        // Only a non-empty MAC is cached, so a null or empty result is queried again on the next
        // call.
        if (TextUtils.isEmpty(MAC)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            MAC = wifiManager.getConnectionInfo().getMacAddress();
        }
        return MAC;
    }

    public static String getUUID(Context context) {
        String uuid = null;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(LEJU_DEVICE_DATA_UUID, Context.MODE_PRIVATE);
            // The empty default makes a missing key fall into the generation branch below.
            uuid = prefs.getString(KEY_UUID, "");
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences(LEJU_DEVICE_DATA_UUID, Context.MODE_PRIVATE);
                // commit() writes synchronously, so the UUID is stored before it is returned and
                // later calls read back the same value.
                prefs.edit().putString(KEY_UUID, uuid).commit();
            }
        }

        return uuid;
    }

}
