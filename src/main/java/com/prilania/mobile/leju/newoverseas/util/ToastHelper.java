package com.prilania.mobile.leju.newoverseas.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastHelper {

    private static final ToastHelper instance = new ToastHelper();

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        return instance;
    }

    public void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, String message) {
        show(context, message);
    }
}
