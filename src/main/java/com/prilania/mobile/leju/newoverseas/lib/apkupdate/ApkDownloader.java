/*
 * Downloads an APK from a URL through AsyncDownLoadManager while showing a custom progress
 * notification, then asks the system to install the finished file. downLoadApp first builds and
 * posts the notification, then fills a WebResource with the URL, a directory under Android/data
 * and the file name, and queues it with the shared listener. The listener repaints the
 * notification as progress rises. On completion it reports to the optional DownLoadState, opens
 * the installer and removes the notification. The notification fields are set only by
 * showDownLoadNotification, so the progress callbacks depend on it having run first.
 */
package com.prilania.mobile.leju.newoverseas.lib.apkupdate;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.prilania.mobile.leju.newoverseas.lib.R;
import com.prilania.mobile.leju.newoverseas.lib.util.FileUtils;
import com.prilania.mobile.leju.newoverseas.lib.util.Logger;

import java.io.File;

public class ApkDownloader {

    private Context activity = null;
    /**
     * Notification id used by every notify and by the final cancel; call setApkId before
     * downLoadApp so posting, updates and cancel share one id.
     */
    private int apkId = 123456;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private int iconResourceId;
    private String apkUrl;
    private String apkName;
    /**
     * Last progress value seen; only a higher one repaints the notification.
     */
    int currentProgress = 0;
    private DownLoadState loadState;

    public interface DownLoadState {
        void onFinish(boolean finished);
    }

    AsyncDownLoadManager.OnDownLoadListener onDownLoadListener = new AsyncDownLoadManager.OnDownLoadListener() {
        @Override
        public void onError(String error) {
            Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinishDownLoad(WebResource webResource) {
            if (loadState != null) {
                loadState.onFinish(true);
            }
            // filePath always ends with "/" (see downLoadApp), so plain concatenation gives the
            // full path of the saved file.
            openFile(new File(webResource.filePath + webResource.fileName));
            notificationManager.cancel(apkId);
        }

        @Override
        public void onUpdateDownLoadProgress(WebResource webResource,
                                             int progress) {
            // Only a rise repaints, e.g. 40 after 40 is skipped while 41 posts; the value is
            // stored either way, so a drop lowers the mark for the next repaint. The bar is drawn
            // against a maximum of 100.
            if (progress > currentProgress) {
                notification.contentView.setTextViewText(
                        R.id.notice_view_text, "正在下载" + apkName);
                notification.contentView.setProgressBar(R.id.notice_view_progress, 100, progress,
                        false);
                notificationManager.notify(apkId, notification);
            }
            currentProgress = progress;
        }
    };

    public ApkDownloader(Activity activity, String apkUrl) {
        this.activity = activity;
        this.apkUrl = apkUrl;
    }

    public ApkDownloader(Activity activity, String apkUrl, int icon) {
        this.apkUrl = apkUrl;
        this.iconResourceId = icon;
        this.activity = activity;
    }

    public ApkDownloader(Context activity, String apkUrl, int icon,
                         String apkName) {
        this.apkUrl = apkUrl;
        this.iconResourceId = icon;
        this.apkName = apkName;
        this.activity = activity;
    }

    private void showDownLoadNotification() {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.contentView = new RemoteViews(activity.getPackageName(),
                R.layout.notice_view);
        // Zero is the int default left by the two-argument constructor and falls back to the
        // launcher icon, leaving the layout image as defined.
        if (iconResourceId != 0) {
            notification.contentView.setImageViewResource(R.id.notice_view_image,
                    iconResourceId);
            notification.icon = iconResourceId;
        } else {
            notification.icon = R.drawable.ic_launcher;
        }

        notification.tickerText = apkName + "开始下载更新";
        Intent emptyIntent = new Intent();
        PendingIntent pendIntent = PendingIntent.getActivity(activity.getApplicationContext(),
                0, emptyIntent, PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = pendIntent;
        notificationManager.notify(apkId, notification);
    }

    public void downLoadApp() {
        showDownLoadNotification();
        AsyncDownLoadManager asyncManager = AsyncDownLoadManager.getAsyncManager(activity);
        WebResource webResource = new WebResource();
        String downloadDir = "Android/data/" + activity.getPackageName() + "/apkdownload";
        webResource.filePath = new FileUtils(activity.getApplicationContext()).createSDDir(downloadDir).getAbsolutePath() + "/";
        Logger.e(webResource.filePath);
        webResource.url = apkUrl;
        // "a/b/app.apk" gives "app.apk"; a URL with no "/" gives lastIndexOf -1, so the whole URL
        // becomes the name.
        webResource.fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        asyncManager.addDownTask(webResource, onDownLoadListener);
    }

    public DownLoadState getLoadState() {
        return loadState;
    }

    public void setApkId(int apkId) {
        this.apkId = apkId;
    }

    public void setLoadState(DownLoadState loadState) {
        this.loadState = loadState;
    }

    private void openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From API 24 a file URI may not be passed to another app, so a content URI from
        // FileProvider with this authority is used and read access granted; older versions take
        // the file URI directly.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, "com.prilania.mobile.leju.platform.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // Needed because the stored context may be a plain Context from the third constructor
        // rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    private String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        /*
         * extension after the last "."
		 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		/*
         * set MIME types according to file type
		 */
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
		/*
		 * anything but an apk gets "/*", matching any subtype
		 */
        if (end.equals("apk")) {
        } else {
            type += "/*";
        }
        return type;

    }
}
