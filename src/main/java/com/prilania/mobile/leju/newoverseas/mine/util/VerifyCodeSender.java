/*
 * Asks the server, through AppApiRequest, to send a check code to a phone number, and ignores the
 * response.
 */
package com.prilania.mobile.leju.newoverseas.mine.util;

import android.content.Context;

import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.http.ResponseCallback2;

import org.json.JSONObject;

/**
 * 获取验证码
 */
public class VerifyCodeSender {


    public static void sendCheckCode(final Context context, String phoneNumber, String verifyCode) {
        //获取验证码
        AppApiRequest request = new AppApiRequest(context, new ResponseCallback2() {
            @Override
            public void onSuccess(JSONObject jsonObject) {


            }

            @Override
            public boolean onError(String errorCode, String errorMsg) {
                return false;
            }

            @Override
            public void onFinish() {

            }
        });
        // Only the module name and the phone number are sent as parameters, and the callbacks
        // above do nothing, so the caller gets no result back.
        request.putParam("module", "sendCheckCode");
        request.putParam("mobile", phoneNumber);//手机号
        request.execute();


    }

}
