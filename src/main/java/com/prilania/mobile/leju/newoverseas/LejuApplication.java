package com.prilania.mobile.leju.newoverseas;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.prilania.mobile.leju.newoverseas.lib.db.ContentDB;
import com.prilania.mobile.leju.newoverseas.lib.image.ImageLoader;
import com.prilania.mobile.leju.newoverseas.lib.util.PhoneStateUtils;
import com.prilania.mobile.leju.newoverseas.util.PrefsUtils;
import com.ralsanex.szb.SZBLiveInit;

/**
 * The application: keeps the app's version, device id and share icon name, and sets up once what
 * the rest of the code expects to be set up.
 */
public class LejuApplication extends Application {

    /** Client id of the live-video library. */
    public static final String SZB_CLIENT_ID = "leju-overseas";

    public static String version = "";
    public static String imei = "";
    public static String iconName = "leju_overseas_icon.png";

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is the application context, so getContext holds no activity; it stays null until
        // this onCreate runs.
        context = getApplicationContext();
        try {
            // If this throws, getIMEI is skipped and imei stays ""; either failure leaves its own
            // field at "".
            version = PhoneStateUtils.getAppVersion(this);
            imei = PhoneStateUtils.getIMEI(this);
        } catch (PackageManager.NameNotFoundException | SecurityException e) {
            // newer systems keep the device id from ordinary apps
            e.printStackTrace();
        }
        // These run after the catch, so the set-up happens even when the version or device id
        // could not be read.
        PrefsUtils.init(this);
        ImageLoader.init(this);
        ContentDB.init(this);
        SZBLiveInit.init(this, SZB_CLIENT_ID);
    }
}
