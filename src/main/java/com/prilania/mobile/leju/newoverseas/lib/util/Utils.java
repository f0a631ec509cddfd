package com.prilania.mobile.leju.newoverseas.lib.util;

import android.content.Context;

import com.ralsanex.chat.util.IMDeviceInfo;

public class Utils {

    /** Lowercase hex MD5 of the UTF-8 bytes; null for a null or empty string. */
    public static String MD5(String str) {
        return IMDeviceInfo.MD5(str);
    }

    /** The external storage root, or null unless it is mounted. */
    public static String getExtStorePath() {
        return PhoneStateUtils.getSDCardPath();
    }

    public static class ConnectNetwork {

        /** Whether the device has an active network. */
        public static boolean checkNetwork(Context context) {
            // Any value other than -1 from getNetStates counts as connected.
            return PhoneStateUtils.getNetStates(context) != -1;
        }
    }
}
