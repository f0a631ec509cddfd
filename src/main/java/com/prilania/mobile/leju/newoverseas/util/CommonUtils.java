/*
 * Static Android helpers that convert dp to pixels, read the default display's metrics and test
 * whether a string parses as JSON with Gson; the methods share no state.
 */
package com.prilania.mobile.leju.newoverseas.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;

public class CommonUtils {

    private static SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat dashDateTimeFormat = new SimpleDateFormat("yyyy-MM--dd HH:mm:ss");

    //dp --》px
    public static int dp2px(Context context, float dpValue) {
        // Density is pixels per dp. Adding 0.5 before the int cast rounds positive results to the
        // nearest pixel: density 2.0 and 10.3 dp give 20.6 + 0.5 = 21.1, which becomes 21.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * dpValue + 0.5f);
    }

    //得到屏幕尺寸
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static boolean isJson(String str) {
        boolean result = false;
        // Null or empty text returns false without parsing, and text the parser rejects also
        // yields false.
        if (!TextUtils.isEmpty(str)) {
            try {
                JsonParser parser = new JsonParser();
                parser.parse(str);
                result = true;
            } catch (JsonParseException e) {
                result = false;
            }
        }
        return result;
    }
}
