/*
 * Runs the whole app locally for a look at it. Three local servers are started (app API, IM and
 * live video) and the app's static urls are pointed at them. Then the package's launcher activity
 * is launched and its main looper runs in real time, and the visible view tree is printed and the
 * screen saved as a PNG. The servers are stopped at the end of the run.
 */
package com.prilania.mobile.leju.newoverseas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.server.AppApiServer;
import com.ralsanex.comm.LeimConfig;
import com.ralsanex.imserver.ImServer;
import com.ralsanex.szb.Constant;
import com.ralsanex.szb.server.SZBServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the replacement servers from stubs/ on this machine, then
 * launches the app as its host does: Robolectric creates the application and the manifest's
 * launcher activity, and they run for a few seconds (-Dstart.seconds). Prints what the screen
 * holds and saves it as target/start-app.png. Not a test: run with mvn -o test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppApiServer.start();
        AppApiRequest.setApiUrl(AppApiServer.apiUrl());
        System.out.println("API server: " + AppApiServer.apiUrl());
        // The IM server takes the base url and port that LeimConfig already holds, so the app's IM
        // settings need no change.
        ImServer imServer = ImServer.start(LeimConfig.httpBaseUrl, LeimConfig.socketPort);
        System.out.println("IM server: " + LeimConfig.httpBaseUrl + ", socket " + LeimConfig.socketHost + ":" + LeimConfig.socketPort);
        SZBServer szbServer = new SZBServer(new File("target/szb-server"), "leju");
        // start returns the base url that the Constant fields below are set to.
        String szbUrl = szbServer.start();
        // the application has loaded the live-video library's settings already: point them at it
        Constant.JAVA_URL = szbUrl;
        Constant.TEST_JAVA_URL = szbUrl;
        // The picture upload path hangs off the same base url.
        Constant.UPDATE_IMAGE = szbUrl + "/files/v2/YOUR_APP_ID/shoubopro/pic/";
        System.out.println("Live-video server: " + szbUrl);

        Context context = RuntimeEnvironment.getApplication();
        // Reads the launcher activity from the manifest, as a device launcher does, instead of
        // naming a class. asSubclass fails at once if that class is not an Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs for the start.seconds system property, 5 by default. Each round advances the main
        // looper's clock by 50 ms and then sleeps 50 ms of real time. That way both delayed posts
        // and answers from server threads get handled: with the default, about 100 rounds.
        for (long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 5); System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + context.getClass().getSimpleName() + " / " + launcher.getSimpleName() + ":");
        print(screen, "");
        // Native graphics mode makes draw produce real pixels. The bitmap takes the decor view's
        // laid-out size, which the line after the save prints.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        AppApiServer.stop();
        szbServer.stop();
        imServer.stop();
    }

    /** The shown views on screen, one a line: class, id and text. */
    private static void print(View view, String indent) {
        // A view that is not VISIBLE, has no size, or is clipped completely by its parents (empty
        // local visible rect) is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0 || !view.getLocalVisibleRect(new Rect())) {
            return;
        }
        // getId() > 0 leaves out views with no id, since NO_ID is -1.
        String id = view.getId() > 0 ? " #" + idName(view) : "";
        // TextViews with empty text print no quotes.
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids made at runtime have no resource entry. There getResourceEntryName throws
            // Resources.NotFoundException, a RuntimeException, and the number is printed instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
