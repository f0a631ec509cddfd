/*
 * Builds and posts one status-bar notification for a NoticeBean. On Android O and later it first
 * creates a channel named after the app label. Tapping the notification opens the app with the
 * bean attached as the "notice" extra. The sender id's hash code serves as both the notification
 * id and the PendingIntent request code, so a new message from the same sender replaces the old
 * entry and refreshes its tap intent.
 */
package com.ralsanex.app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralsanex.app.bean.NoticeBean;

/**
 * Posts a chat or push message to the status bar; touching it opens the app. One notification per sender.
 */
public class MessageNotification {

    private static final String CHANNEL_ID = "im_message";

    public void notification(Context context, NoticeBean noticeBean) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so running
            // this on every message is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The icon comes from the bean; if it is 0, the app icon is used, and if that is also 0,
        // the system chat icon is used when the icon is set below.
        int icon = noticeBean.icon != 0 ? noticeBean.icon : context.getApplicationInfo().icon;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage gives null when the package has no launcher activity, so a
        // bare intent limited to this package is used instead.
        if (launch == null) {
            launch = new Intent().setPackage(context.getPackageName());
        }
        launch.putExtra("notice", noticeBean);
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(noticeBean.title.length() > 0 ? noticeBean.title
                        : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(noticeBean.content)
                .setTicker(noticeBean.ticker)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, noticeBean.fromId.hashCode(), launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Posting under the same id replaces the earlier notification for this sender.
        // FLAG_UPDATE_CURRENT on the intent above puts the newer bean into the existing
        // PendingIntent.
        manager.notify(noticeBean.fromId.hashCode(), builder.build());
    }
}
