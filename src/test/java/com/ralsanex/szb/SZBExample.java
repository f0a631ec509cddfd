/*
 * Walks through the szb library in one run: push, record, play, edit, join and titles, one after
 * another. Each step gets a listener built by printer, which prints every callback and appends it
 * to calls. A step that finishes asynchronously blocks in SZBTestSupport.waitFor until called
 * finds its completion entry. The recording made early on is the input for play, edit, join and
 * titles, and the edited file is also joined. Time on the main looper is moved forward by hand
 * with elapse.
 */
package com.ralsanex.szb;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralsanex.szb.pull.SZBCloudPlayerView;
import com.ralsanex.szb.pull.impl.ISZBPlayStatusListener;
import com.ralsanex.szb.push.SZBCloudVideoView;
import com.ralsanex.szb.push.impl.ISZBPushStatusChange;
import com.ralsanex.szb.push.presenter.SZBLivePushConfig;
import com.ralsanex.szb.videoeditor.SZBVideoEditor;
import com.ralsanex.szb.videoeditor.SZBVideoTitlesCreator;
import com.ralsanex.szb.videoeditor.util.SZBVideoEditConstants;
import com.ralsanex.szb.videojoiner.SZBVideoJoiner;
import com.ralsanex.szb.videorecord.util.SZBRecordCommon;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * README example: drives push, play, edit, join and titles of com.ralsanex.szb on the Tencent
 * stand-in and prints every callback. Run: mvn -o test -Dtest=SZBExample (it runs under
 * Robolectric, like the app).
 */
@RunWith(RobolectricTestRunner.class)
public class SZBExample {
    /**
     * Every printer proxy appends to this one list as "job method args"; called searches it, and
     * waitFor polls it through called.
     */
    private final List<String> calls = new ArrayList<>();

    public static void main(String[] args) {
        // Runs the class through JUnit so it works outside a test runner; the process exits with 0
        // on success and 1 on any failure.
        System.exit(JUnitCore.runClasses(SZBExample.class).wasSuccessful() ? 0 : 1);
    }

    /** A listener that prints each callback as "[job] method args". */
    private <T> T printer(final String job, Class<T> type) {
        // One proxy serves any listener interface. Every method call, including Object methods
        // such as toString, goes through invoke.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // args is null for a method with no parameters, so nothing follows the method
                // name.
                String call = method.getName() + (args == null ? "" : " " + describe(args));
                System.out.println("[" + job + "] " + call);
                calls.add(job + " " + call);
                // Boolean callbacks answer false; every other return type gets null.
                return method.getReturnType() == boolean.class ? (Object) false : null;
            }
        }));
    }

    /** Arguments as text; the library's result objects as their public fields. */
    private static String describe(Object[] args) {
        List<String> texts = new ArrayList<>();
        for (Object arg : args) {
            // Objects from the library's own packages print their public fields, e.g.
            // "{videoPath=a.mp4, descMsg=ok}"; anything else prints through String.valueOf.
            if (arg != null && arg.getClass().getName().startsWith("com.ralsanex")) {
                StringBuilder text = new StringBuilder("{");
                for (java.lang.reflect.Field field : arg.getClass().getFields()) {
                    try {
                        // No separator comes before the first field, because the builder still
                        // holds only "{".
                        text.append(text.length() > 1 ? ", " : "").append(field.getName()).append('=').append(field.get(arg));
                    } catch (IllegalAccessException e) {
                        // getFields yields only public fields, so a failed read is rethrown
                        // unchecked instead of being declared.
                        throw new IllegalStateException(e);
                    }
                }
                texts.add(text.append('}').toString());
            } else {
                texts.add(String.valueOf(arg));
            }
        }
        // The list's toString wraps the parts, so arguments 3 and "x" print as "[3, x]".
        return texts.toString();
    }

    private boolean called(String prefix) {
        for (String call : calls) {
            // Matches by prefix, so "play playBegin" finds the entry whatever arguments followed
            // it.
            if (call.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starts the shared local server on first use and points the Constant URLs at it before
        // any view needs them.
        SZBTestSupport.server();
        File dir = new File("target/szb-example");
        // Creates the output folder if it is missing; edited.mp4 and joined.mp4 are written here.
        dir.mkdirs();

        // push: camera preview, start, a status, stop
        SZBCloudVideoView pushView = new SZBCloudVideoView(context);
        pushView.setISZBPushStatusChange(printer("push", ISZBPushStatusChange.class));
        pushView.setSZBPushConfig(new SZBLivePushConfig());
        pushView.startPush("rtmp://localhost/live/example", "example-live");
        // Moves the main looper's clock on by 2.5 s so the push's timed status callbacks run
        // before the stop.
        SZBTestSupport.elapse(2500);
        pushView.stopPush();
        System.out.println("[push] stopped, pushing=" + pushView.isPushing());

        // a recording to work on
        SZBRecordCommon.SZBRecordResult recording = SZBTestSupport.record(context, dir, 4000);
        System.out.println("[record] " + recording.videoPath + " " + recording.descMsg);

        // play: begin, progress, end
        SZBCloudPlayerView player = new SZBCloudPlayerView(context);
        player.setPlayStatusListener(printer("play", ISZBPlayStatusListener.class));
        player.startPlay(recording.videoPath, false, 5);
        // Waits for playBegin before driving the clock, so progress ticks happen only after
        // playback has started.
        SZBTestSupport.waitFor(() -> called("play playBegin"));
        for (int second = 0; second < 5; second++) {
            Thread.sleep(500); // the view passes progress on at most every 500 ms of real time
            // Each round moves looper time on by 1 s after a real 500 ms pause, so every round can
            // pass a progress report through the view's real-time limit.
            SZBTestSupport.elapse(1000);
        }

        // edit: cut 1 s..3 s into a 540p file
        SZBVideoEditor editor = new SZBVideoEditor(context);
        editor.setVideoGenerateListener(printer("edit", SZBVideoEditor.SZBVideoGenerateListener.class));
        editor.setVideoPath(recording.videoPath);
        // Keeps the span from 1000 ms to 3000 ms of the recording.
        editor.setCutFromTime(1000, 3000);
        String edited = new File(dir, "edited.mp4").getPath();
        editor.generateVideo(SZBVideoEditConstants.VIDEO_COMPRESSED_540P, edited);
        SZBTestSupport.waitFor(() -> called("edit onGenerateComplete"));
        // Released only once onGenerateComplete has arrived, so generation is no longer in
        // progress.
        editor.release();
        System.out.println("[edit] wrote " + edited);

        // join: the recording and the edited clip
        SZBVideoJoiner joiner = new SZBVideoJoiner(context);
        joiner.setVideoJoinerListener(printer("join", SZBVideoJoiner.SZBVideoJoinerListener.class));
        // The list order gives the join order: the full recording first, then the edited clip.
        joiner.setVideoPathList(Arrays.asList(recording.videoPath, edited));
        String joined = new File(dir, "joined.mp4").getPath();
        joiner.joinVideo(SZBVideoEditConstants.VIDEO_COMPRESSED_540P, joined);
        SZBTestSupport.waitFor(() -> called("join onJoinComplete"));
        System.out.println("[join] wrote " + joined);

        // titles: a 2 s title clip before the recording
        new SZBVideoTitlesCreator(context).createVideoTitles(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888),
                recording.videoPath, 2000, printer("titles", SZBVideoTitlesCreator.ISZBVideoTitlesCreatorListener.class));
        // Titles report completion through onJoinVideoTitlesComplete, so the run ends only once
        // that callback has been printed.
        SZBTestSupport.waitFor(() -> called("titles onJoinVideoTitlesComplete"));
    }
}
