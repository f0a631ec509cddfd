/*
 * Creates a welcome system message when push registration completes and does nothing on
 * unregistration. On registration with a non-empty uid, it opens the IM database and looks up any
 * stored message whose sender id is the string form of Integer.MIN_VALUE. If neither a sender nor
 * a receiver is found, it fills in that returned entity as a welcome message for the uid and saves
 * it. Three seconds later it sends the entity to the app's own receivers as an ordered broadcast.
 */
package com.prilania.mobile.leju.newoverseas.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.prilania.mobile.leju.newoverseas.lib.util.Logger;
import com.ralsanex.app.bean.OrderEntity;
import com.ralsanex.app.database.IMContentDB;
import com.ralsanex.chat.service.LCMBasicIntentService;
import com.ralsanex.chat.util.ChatUtil;
import com.ralsanex.comm.CommonUtil;

/**
 * 推送服务类
 *
 */
public class LCMIntentService extends LCMBasicIntentService {

    public LCMIntentService() {
        super("lcm_mf");
    }

    @Override
    protected void onRegistered(final Context context, String rid, String uid) {
        Logger.d(" onRegistered " + rid + " uid " + uid);
        // The database is opened before the lookup and the save below, which both run through
        // ChatUtil.
        IMContentDB.init(context);
        // 首次注册时写入一条欢迎的系统消息
        if (!TextUtils.isEmpty(uid)) {
            // Integer.MIN_VALUE, written as "-2147483648", is the fixed sender id for the welcome
            // message. Looking it up is how the code decides whether that message already exists.
            final OrderEntity order = ChatUtil.queryOrderByFromId(context, String.valueOf(Integer.MIN_VALUE));
            // Empty sender and receiver ids on the returned entity mean nothing was stored. The
            // same object is then filled in and saved, so the message is written only once.
            if (TextUtils.isEmpty(order.getFromId()) && TextUtils.isEmpty(order.getToId())) {
                // The id is six random characters followed by the current time in milliseconds.
                order.setId(CommonUtil.randomSixChars() + System.currentTimeMillis());
                order.setBody("欢迎您使用来客，便捷工作从今天开始");
                order.setFromId(String.valueOf(Integer.MIN_VALUE));
                order.setOrderAction("sysmsg");
                order.setOfusr(uid);
                order.setOrderActionState(0);
                order.setFlag("1");
                order.setToId(uid);
                order.setCreateTime(System.currentTimeMillis());
                ChatUtil.saveOrder(order);
                // The Handler is built on the main looper, so the Runnable runs on the main thread
                // after 3000 ms. The order goes under the "data" extra.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent("com.ralsanex.chat.ACTION_RECEIVE_PUSH_ORDER");
                        i.putExtra("data", order);
                        // Only receivers holding the permission named after this app's package get
                        // the broadcast.
                        String receivePermission = context.getPackageName() + ".permission.RECEIVE_BROADCAST";
                        sendOrderedBroadcast(i, receivePermission);
                    }
                }, 3000);
            }
        }
    }

    @Override
    protected void onUnregistered(Context context, Intent intent) {

    }
}
