/*
 * Static helpers for screens: typed view lookup, display size and status bar height, posting to
 * the main thread and checking whether a fragment's activity can still take results.
 */
package com.prilania.mobile.leju.newoverseas.lib.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;

public class ActivityUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * T comes from the caller's assignment, so a wrong type fails with ClassCastException at the
     * caller, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        // getIdentifier returns 0 when the platform has no such dimen, and then the height is 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** Runs the runnable on the main thread, after what is already queued there. */
    public static void postDelayed(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /** Whether the fragment's activity is gone or finishing, so results must not reach its views. */
    public static boolean isActivityFinishing(Fragment fragment) {
        Activity activity = fragment.getActivity();
        return activity == null || activity.isFinishing();
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fresh metrics are read on every call, so width and height follow a rotation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
