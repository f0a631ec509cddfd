package com.prilania.mobile.leju.newoverseas.lib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Activity 相关工具
 */
public class ActivityUtil {

    /**
     * 在主线程中执行: the action runs later from the main queue, never inline
     */
    public static void postDelayed(Runnable action) {
        new Handler(Looper.getMainLooper()).postDelayed(action, 0);
    }
}
