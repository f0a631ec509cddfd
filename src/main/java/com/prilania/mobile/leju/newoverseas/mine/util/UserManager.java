/*
 * Holds the signed-in user's info in a static field behind a singleton, backed by the full login
 * response saved as JSON under the preference usermanager_json_data. handleLoginResult checks,
 * saves and parses a response, and getInstance reloads the field from the saved preference while
 * it is null. The getters return an empty string, or false, when no one is signed in.
 */
package com.prilania.mobile.leju.newoverseas.mine.util;

import android.content.Context;
import android.text.TextUtils;

import com.prilania.mobile.leju.newoverseas.mine.bean.LoginBean;
import com.prilania.mobile.leju.newoverseas.util.CommonUtils;
import com.prilania.mobile.leju.newoverseas.util.PrefsUtils;
import com.prilania.mobile.leju.newoverseas.util.ToastHelper;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class UserManager implements Serializable {
    private static LoginBean.UserinfoBean userInfo;
    private static UserManager instance = new UserManager();

    private UserManager() {

    }

    public static UserManager getInstance() {
        String prefsJsonData;
        // The preference is read only while the field is null, so each call made while logged out
        // reads it again.
        if (null == userInfo) {
            prefsJsonData = PrefsUtils.getPref("usermanager_json_data", "");
            if (TextUtils.isEmpty(prefsJsonData) || !CommonUtils.isJson(prefsJsonData))
                return instance;
            if (parseUserInfo(prefsJsonData)) {
                return instance;
            } else {
                return instance;
            }
        }
        return instance;
    }


    /**
     * Returns true only when the response and its data field are JSON and the whole response
     * parses. A non-empty server msg replaces the default text on both success and error; with msg
     * empty and valid data, defaultSuccessMsg is shown.
     */
    public static boolean handleLoginResult(Context context, JSONObject jsonObject, String defaultSuccessMsg, String defaultErrorMsg) {
        boolean result = false;
        if (jsonObject != null && CommonUtils.isJson(jsonObject.toString())) {
            String msg = jsonObject.optString("msg");
            String data = jsonObject.optString("data");
            if (TextUtils.isEmpty(data) || !CommonUtils.isJson(data)) {
                ToastHelper.getInstance().show(context, TextUtils.isEmpty(msg) ? defaultErrorMsg : msg);
            } else {
                // The whole response, not just data, is stored before parsing; if parsing throws,
                // parseUserInfo removes it again.
                PrefsUtils.putPref("usermanager_json_data", jsonObject.toString());
                if (parseUserInfo(jsonObject.toString())) {
                    ToastHelper.getInstance().show(context, TextUtils.isEmpty(msg) ? defaultSuccessMsg : msg);
                    result = true;
                } else {
                    ToastHelper.getInstance().show(context, TextUtils.isEmpty(msg) ? defaultErrorMsg : msg);
                }
            }
        } else {

            ToastHelper.getInstance().show(context, defaultErrorMsg);
        }
        return result;
    }

    private static boolean parseUserInfo(String userJson) {
        try {
            Gson gson = new Gson();
            LoginBean bean = gson.fromJson(userJson, LoginBean.class);
            if (null == bean)
                return false;


            // A bean without user info sets the field to null and still returns true, so isLogin
            // stays false.
            userInfo = bean.getUserinfo();
            return true;
        } catch (Exception e) {
            // Removing the stored JSON keeps getInstance from parsing the same bad data again on
            // later calls.
            PrefsUtils.removePref("usermanager_json_data");
        }
        return false;
    }

    public void logout() {
        userInfo = null;
        PrefsUtils.removePref("usermanager_json_data");
    }

    /**
     * Reads the login state again from the saved preference (none saved: logged out).
     */
    public void refreshLoginState() {
        // Clearing first is needed because getInstance reads the preference only while the field
        // is null.
        userInfo = null;
        getInstance();
    }

    public boolean isLogin() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getuId());
    }

    public String getUserId() {
        return userInfo != null ? userInfo.getuId() : "";
    }

    public String getUserPic() {
        return userInfo != null ? userInfo.getuPic() : "";
    }

    public String getUserType() {
        return userInfo != null ? userInfo.getuType() : "";
    }
    public String getUserMobile() {
        return userInfo != null ? userInfo.getuMobile() : "";
    }

    public String getUserIdMd5() {
        return userInfo != null ? userInfo.getuId_md5() : "";
    }


    public String getImId() {
        return userInfo != null ? userInfo.getImId() : "";
    }

    public boolean isNewUser() {
        // Only the exact text true counts; null, empty or any other value gives false.
        return "true".equals(userInfo != null ? userInfo.getIsNewUser() : "");
    }
}
