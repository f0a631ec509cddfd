/*
 * Reads, writes and removes string values in the private "leju_pref" SharedPreferences file
 * through a context stored by init. Until init runs, writes and removals are skipped silently and
 * reads return the given default.
 */
package com.prilania.mobile.leju.newoverseas.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选项保存和读取方法
 */
public class PrefsUtils{

    private static Context appContext;



    public static void init(Context context){
        // Held statically for the life of the process, so passing the application context avoids
        // keeping an Activity alive.
        appContext=context;
    }

    public static void removePref(String key) {
        if (appContext != null) {
            appContext.getSharedPreferences("leju_pref", Context.MODE_PRIVATE).edit().remove(key).commit();
        }
    }
    public static void putPref(String key, String value) {
        if (appContext != null) {
            SharedPreferences.Editor edit = appContext.getSharedPreferences("leju_pref", Context.MODE_PRIVATE).edit();
            edit.putString(key, value);
            // commit() writes synchronously on the calling thread.
            edit.commit();
        }
    }

    public static String getPref(String key, String defaultValue) {
        if (appContext != null) {
            return appContext.getSharedPreferences("leju_pref", Context.MODE_PRIVATE).getString(key, defaultValue);
        }
        return defaultValue;
    }
}
