/*
 * Base service for registering with a push channel. A receiver calls runIntentInService, which
 * takes a shared partial wake lock and starts the subclass. onHandleIntent then handles the
 * registration result or a retry and releases the lock. A successful result resets the backoff and
 * reports the id to onRegistered. A failed one, if onRecoverableError allows, schedules a retry
 * broadcast with a randomized, doubling delay, honoured only while it carries this process's
 * token.
 */
package com.ralsanex.chat.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import com.ralsanex.chat.util.LCMRegister;
import com.ralsanex.comm.CommonUtil;
import com.ralsanex.comm.LogUtil;

import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public abstract  class LCMBasicIntentService extends IntentService {
    private static final Object LOCK = LCMBasicIntentService.class;
    private static final String WAKELOCK_KEY = "LCM_LIB";

    /**
     * One lock serves all intents; wake locks count acquisitions by default, so each acquire in
     * runIntentInService is matched by one release in onHandleIntent.
     */
    private static PowerManager.WakeLock mLock ;

    private static final Random mRandom = new Random();
    /**
     * One hour in milliseconds, 3,600,000.
     */
    private static final int MAX_BACKOFF_MS = (int) TimeUnit.SECONDS.toMillis(60*60);
    /**
     * Regenerated on every process start, so a retry alarm set by an earlier process no longer
     * matches and is ignored.
     */
    private static final String TOKEN = Long.toBinaryString( new SecureRandom().nextLong());

    private static final String EXTRA_TOKEN = "ext_token";

    private final String mSenderId;

    /**
     * The sender id also names the IntentService worker thread.
     */
    protected LCMBasicIntentService( String senderId ){
        super(senderId);
        mSenderId = senderId;
    }

    static void runIntentInService( Context context , Intent intent , String className ){

        synchronized (LOCK){
            if( mLock == null ){
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mLock = powerManager.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK , WAKELOCK_KEY );
            }
        }

        // Acquired before startService so the device stays awake until onHandleIntent's finally
        // block releases it.
        mLock.acquire();
        intent.setClassName( context , className );
        context.startService( intent );
    }

    protected abstract void onUnregistered( Context context , Intent intent );


    protected abstract void onRegistered(Context context, String senderId , String uid );

    private void handleRegistration(Context context, Intent intent) {
        String packageName = context.getPackageName();
        String registrationId = intent.getStringExtra("clientToken");
        String uid = intent.getStringExtra("uid");

        int errorCode = intent.getIntExtra("err_code", 0);
        String errorMessage = intent.getStringExtra("err_message");

        // Success needs a non-empty clientToken and no err_message; err_code alone does not make a
        // result a failure.
        if ( !CommonUtil.isNullOrEmpty(registrationId) && errorMessage == null ) {
            LCMRegister.resetBackOff( context );
            onRegistered(context, registrationId , uid);
            LCMRegister.unregisterNetworkReceiver( context );
            LCMRegister.syncRelation( context,uid,"0","0" );
        } else if (onRecoverableError(context, errorCode, errorMessage)) {
            int backoff = LCMRegister.getBackoff( context );
            // The delay falls between half and one and a half times the backoff: with a backoff of
            // 2,000 ms it is 1,000 plus a value below 2,000. nextInt throws unless the stored
            // backoff is positive.
            int retryDelay = (backoff / 2) + mRandom.nextInt(backoff);
            LogUtil.debug(" retry backoff= "+ retryDelay + " ( " + backoff +" ) ");
            Intent retryIntent = new Intent(packageName +
                    ".intent.RETRY");
            retryIntent.putExtra("internalToken", TOKEN);
            retryIntent.setPackage(packageName);
            // The same action, package and request code yield the same PendingIntent, so am.set
            // replaces an earlier pending retry instead of adding a second one.
            PendingIntent retryPendingIntent = PendingIntent.getBroadcast( context , 0 , retryIntent , PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME does not wake the device, so the retry fires once it is awake.
            am.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + retryDelay,
                    retryPendingIntent);
            // Doubling stops only after the value reaches the limit, so it can pass it once:
            // 3,000,000 becomes 6,000,000 and then stays.
            if (backoff < MAX_BACKOFF_MS) {
                LCMRegister.setBackOff( context, backoff * 2 );
            }
        }
    }

    /**
     * Returning false stops retries for a failed result; by default every failure is retried.
     */
    protected boolean onRecoverableError(Context context, int errorCode, String errorMessage) {
        return true;
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        try {
            Context context = getApplicationContext();
            String action = intent.getAction();

            String packageName = context.getPackageName();

            String registrationAction = packageName + ".intent.REGISTRATION";

            if (registrationAction.equals(action)) {
                handleRegistration(context, intent);
            } else if ((packageName + ".intent.RETRY").equals(action)) {
                final String token = intent.getStringExtra("internalToken");
                // Check if the token matches
                if (TOKEN.equals(token)) {
                    // Retry the registration
                    String senderId = intent.getStringExtra("senderId");
                    String lastSenderId = intent.getStringExtra("lastSenderId");
                    String ano = intent.getStringExtra("ano");
                    String usrType = intent.getStringExtra("usrType");
                    String os = intent.getStringExtra("os");
                    LCMRegister.internalGetToken(context, senderId, lastSenderId,ano,usrType,os);
                }
            }
        } finally {
            synchronized(LOCK) {
                if (mLock != null) {
                    if (mLock.isHeld()) {
                        mLock.release();
                    }
                }
            }
        }
    }
}
