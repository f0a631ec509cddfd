/*
 * Forwards every broadcast it receives, unchanged, under a wake lock, to the service named by the
 * package plus .message.LCMIntentService, then sets the result to OK so ordered broadcasts see
 * success.
 */
package com.ralsanex.chat.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LCMBroadCastReceiver extends BroadcastReceiver {
	
	private static final String TAG = LCMBroadCastReceiver.class.getSimpleName();
	
	public String getIntentServiceName(Context context) {
		 return context.getPackageName() + ".message.LCMIntentService";
	}

    @Override
    public void onReceive(Context context, Intent intent) {
    	String intentServiceName = getIntentServiceName(context);

        LCMBasicIntentService.runIntentInService(context, intent, intentServiceName);
        setResult( Activity.RESULT_OK , null , null );
    }
}
