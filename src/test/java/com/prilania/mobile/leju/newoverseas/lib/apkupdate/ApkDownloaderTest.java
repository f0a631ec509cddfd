/*
 * Serves a 100 KiB byte pattern through AppApiServer and runs ApkDownloader against it. The first
 * test checks the progress notification while the download runs, then the install intent it starts
 * and the bytes it saved. The second test checks that a 404 is shown in a toast and that no
 * installer is started. Results reach the main looper asynchronously, so both tests poll that
 * looper with short sleeps.
 */
package com.prilania.mobile.leju.newoverseas.lib.apkupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.lib.R;
import com.prilania.mobile.leju.newoverseas.lib.util.FileUtils;
import com.prilania.mobile.leju.newoverseas.server.AppApiServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    /**
     * The array holds 100 * 1024 = 102400 bytes, and each byte is its index cast to byte, so the
     * pattern repeats every 256 bytes and a shifted or truncated copy fails the final comparison.
     */
    private final byte[] apk = new byte[100 * 1024];
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private NotificationManager notificationManager;

    @Before
    public void serveApk() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // The file name matches the /files/leju.apk path requested in the first test.
        Files.write(new File(served.getRoot(), "leju.apk").toPath(), apk);
        // The server is started before each test and stopped in the @After method.
        AppApiServer.start();
        AppApiServer.serveFiles(served.getRoot());
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stopServer() {
        AppApiServer.stop();
    }

    /**
     * This reads the notification posted under id 123456 and inflates its RemoteViews into a fresh
     * FrameLayout, so its progress bar and text can be looked up. It returns null while no
     * notification is posted.
     */
    private View shownNotification() {
        Notification notification = shadowOf(notificationManager).getNotification(123456);
        return notification == null ? null : notification.contentView.apply(activity, new FrameLayout(activity));
    }

    @Test
    public void downloadsWithProgressAndOpensTheInstaller() throws Exception {
        final boolean[] finished = new boolean[1];
        // The title "乐居" given here is what the notification text "正在下载乐居" checked below is built
        // around.
        ApkDownloader downloader = new ApkDownloader(activity, AppApiServer.baseUrl() + "/files/leju.apk", R.drawable.ic_launcher, "乐居");
        downloader.setLoadState(new ApkDownloader.DownLoadState() {
            @Override
            public void onFinish(boolean finshed) {
                finished[0] = finshed;
            }
        });
        downloader.downLoadApp();
        // the main thread's tasks one at a time, reading the notification's bar after each
        List<Integer> progress = new ArrayList<>();
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // The loop makes up to 400 passes. A pass on an idle looper costs a 25 ms sleep, so the
        // wait is bounded at about 10 s, and the loop stops early once onFinish reports true.
        for (int i = 0; i < 400 && !finished[0]; i++) {
            if (mainLooper.isIdle()) {
                Thread.sleep(25);
                continue;
            }
            // Running one task at a time lets each progress update be read before a later one
            // replaces it.
            mainLooper.runOneTask();
            View shown = shownNotification();
            if (shown != null && !finished[0]) {
                int value = ((ProgressBar) shown.findViewById(R.id.notice_view_progress)).getProgress();
                // Only changed values are recorded, so a sequence such as 0, 0, 25, 25, 100 is
                // kept as [0, 25, 100].
                if (progress.isEmpty() || progress.get(progress.size() - 1) != value) {
                    progress.add(value);
                }
                // The text is checked only once progress is above zero, so the first state the
                // notification shows is not held to that text.
                if (value > 0) {
                    assertEquals("正在下载乐居", ((TextView) shown.findViewById(R.id.notice_view_text)).getText().toString());
                }
            }
        }
        assertTrue(finished[0]);
        // At least four distinct progress values are required, ending at 100. The recorded list is
        // used as the failure message.
        assertTrue(progress.toString(), progress.size() > 3 && progress.get(progress.size() - 1) == 100);
        // After the download finishes, no notification is left posted.
        assertEquals(0, shadowOf(notificationManager).size());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install data is a content URI under this FileProvider authority, not a plain file
        // URI.
        assertEquals("com.prilania.mobile.leju.platform.fileprovider", install.getData().getAuthority());
        // The expected save path is rebuilt as the apkdownload folder under
        // Android/data/<package>, obtained through FileUtils.createSDDir, holding a file with the
        // served file's name.
        File saved = new File(new FileUtils(activity).createSDDir(
                "Android/data/" + activity.getPackageName() + "/apkdownload"), "leju.apk");
        // Only the end of the URI path is compared, since it may carry a prefix before the
        // absolute file path.
        assertTrue(install.getData().getPath().endsWith(saved.getAbsolutePath()));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aMissingApkIsReportedAndNothingIsInstalled() throws Exception {
        // The two-argument constructor is used here, so no icon or title is given.
        new ApkDownloader(activity, AppApiServer.baseUrl() + "/files/missing.apk").downLoadApp();
        // a downloader given no icon still posts its notification with a small icon
        assertNotEquals(0, shadowOf(notificationManager).getNotification(123456).icon);
        // The test polls until a toast appears, for up to 200 rounds of 25 ms, idling the main
        // looper each round so posted work runs.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // The toast text must mention the 404 status, and it also serves as the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("404"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
