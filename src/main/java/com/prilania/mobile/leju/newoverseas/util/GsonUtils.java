/*
 * Gson wrappers that return null instead of throwing. Empty input, as EmptyUtils.isEmpty defines
 * it (including "null"), returns null, and so does any parse exception, after its stack trace is
 * printed.
 */
package com.prilania.mobile.leju.newoverseas.util;

import com.google.gson.Gson;

import org.json.JSONObject;

public class GsonUtils {

    public static <T> T fromJson(String json, Class<T> classOfT) {
        T result = null;
        if (!EmptyUtils.isEmpty(json)) {
            try {
                result = new Gson().fromJson(json, classOfT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static <T> T fromJsonObject(JSONObject json, Class<T> classOfT) {
        // A JSONObject is re-serialised with toString() and parsed again.
        return EmptyUtils.isEmpty(json) ? null : fromJson(json.toString(), classOfT);
    }
}
