package com.prilania.mobile.leju.newoverseas.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts through one Toast, so a new message replaces the one still on screen.
 */
public class ToastHelper {

    private static ToastHelper instance;
    private Toast toast;

    public static synchronized ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void show(Context context, String msg) {
        if (toast != null) {
            // Cancelling first makes the new message replace the old one at once instead of
            // queuing behind it.
            toast.cancel();
        }
        // The application context keeps the long-lived singleton's Toast from holding an Activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(Context context, String msg) {
        show(context, msg);
    }
}
