/*
 * Tells the base push receiver which intent service to start, by returning LCMIntentService's
 * canonical class name.
 */
package com.prilania.mobile.leju.newoverseas.message.receiver;

import android.content.Context;

import com.prilania.mobile.leju.newoverseas.message.LCMIntentService;
import com.ralsanex.chat.service.LCMBroadCastReceiver;

public class SubLCMBroadCastReceiver extends LCMBroadCastReceiver {
    @Override
    public String getIntentServiceName(Context context) {
        return LCMIntentService.class.getCanonicalName();
    }
}
