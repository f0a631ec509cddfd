/*
 * Supplies a device identifier and a hex MD5 helper. The telephony device id and the Wi-Fi MAC
 * address are cached in static fields, so each system service is queried only until a non-empty
 * value is stored. getIMEI falls back to hashing the MAC address through MD5 when the telephony id
 * is empty.
 */
package com.ralsanex.chat.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IMDeviceInfo {

    /**
     * Cached results; a null or empty value counts as not yet fetched, so the lookup is repeated
     * on the next call.
     */
    private static String IMEI = null;
    private static String MAC = null;

    public static String MD5(String str) {
        MessageDigest md5 = null;
        String md5Str = null;
        // Null or empty input skips hashing and returns null.
        if (!TextUtils.isEmpty(str)) {
            try {

                md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                md5.update(str.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            byte[] md5bytes = md5.digest();
            StringBuffer hexValue = new StringBuffer();
            // Each byte is masked to 0..255 and written as two lowercase hex digits, padded with a
            // leading zero, so 0x0a becomes "0a" and the result is 32 characters long.
            for (int i = 0; i < md5bytes.length; i++) {
                int val = md5bytes[i] & 0xff;
                if (Integer.toHexString(val).length() == 1) {
                    hexValue.append("0").append(Integer.toHexString(val));
                } else {
                    hexValue.append(Integer.toHexString(val));
                }
            }
            md5Str = hexValue.toString();
        }
        return md5Str;
    }

    public static String getIMEI(Context context) {
        if (TextUtils.isEmpty(IMEI)) {
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = phoneManager.getDeviceId();
            if (TextUtils.isEmpty(IMEI)) {
                // If the MAC address is also empty, MD5 returns null, IMEI stays null, and the
                // whole lookup runs again on the next call.
                IMEI = MD5(IMDeviceInfo.getMac(context));
            }
        }
        return IMEI;
    }

    public static String getMac(Context context) {

        if (TextUtils.isEmpty(MAC)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            MAC = info.getMacAddress();
        }

        return MAC;
    }
}
