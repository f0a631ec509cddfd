package com.prilania.mobile.leju.newoverseas;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Share helpers; isAppInstalled tells whether a share target's app is on the device.
 */
public class ShareDialogFragment {

    /** Whether the package is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // NameNotFoundException is how the package manager reports a package it cannot see;
            // flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
