package com.prilania.mobile.leju.newoverseas.lib.apkupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.lib.R;
import com.prilania.mobile.leju.newoverseas.lib.util.FileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    private final byte[] apk = new byte[100 * 1024];
    private final CountDownLatch secondHalf = new CountDownLatch(1);
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private NotificationManager notificationManager;
    private HttpServer server;

    @Before
    public void serveApk() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/leju.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream body = exchange.getResponseBody();
            body.write(apk, 0, apk.length / 2);
            body.flush();
            try {
                secondHalf.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            body.write(apk, apk.length / 2, apk.length / 2);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        secondHalf.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private View shownNotification() {
        Notification notification = shadowOf(notificationManager).getNotification(123456);
        return notification == null ? null : notification.contentView.apply(activity, new FrameLayout(activity));
    }

    @Test
    public void downloadsWithProgressAndOpensTheInstaller() throws Exception {
        final boolean[] finished = new boolean[1];
        ApkDownloader downloader = new ApkDownloader(activity, url("/app/leju.apk"), R.drawable.ic_launcher, "乐居");
        downloader.setLoadState(new ApkDownloader.DownLoadState() {
            @Override
            public void onFinish(boolean finshed) {
                finished[0] = finshed;
            }
        });
        downloader.downLoadApp();
        idleUntil(() -> shownNotification() != null
                && ((ProgressBar) shownNotification().findViewById(R.id.notice_view_progress)).getProgress() == 50);
        View half = shownNotification();
        assertEquals(50, ((ProgressBar) half.findViewById(R.id.notice_view_progress)).getProgress());
        assertEquals("正在下载乐居", ((TextView) half.findViewById(R.id.notice_view_text)).getText().toString());

        secondHalf.countDown();
        idleUntil(() -> finished[0]);
        assertTrue(finished[0]);
        assertEquals(0, shadowOf(notificationManager).size());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.prilania.mobile.leju.platform.fileprovider", install.getData().getAuthority());
        File saved = new File(new FileUtils(activity).creatSDDir(
                "Android/data/" + activity.getPackageName() + "/apkdownload"), "leju.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aMissingApkIsReportedAndNothingIsInstalled() throws Exception {
        new ApkDownloader(activity, url("/app/missing.apk"), R.drawable.ic_launcher, "乐居").downLoadApp();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("404"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
