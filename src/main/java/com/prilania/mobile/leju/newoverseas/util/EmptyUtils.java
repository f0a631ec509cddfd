/*
 * Emptiness checks for strings, collections and JSONObject. The two string checks are exact
 * opposites: each treats null, the literal text "null", and text made only of whitespace or
 * non-breaking spaces as empty.
 */
package com.prilania.mobile.leju.newoverseas.util;

import java.util.Collection;
import java.util.Random;

import org.json.JSONObject;

public class EmptyUtils {
    public static final String TAG = EmptyUtils.class.getSimpleName();
    private static Random random = new Random();
    private static char[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();



    public static boolean isNotEmpty(String s) {
        if (s != null && !"null".equals(s) && s.replace("\u00a0", "").trim().length() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public static <T> boolean isNotEmpty(Collection<T> collection) {
        return collection != null && collection.size() > 0;
    }

    public static boolean isEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }

    /**
     * 字符串是否为空
     *
     * @param s
     * @return
     */
    public static boolean isEmpty(String s) {
        if (s == null || "null".equals(s) || s.replace("\u00a0", "").trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

}
