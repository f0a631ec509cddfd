/*
 * Runs SZBVideoEditor under Robolectric against a synthetic MP4 that setUp writes into a temporary
 * folder before each test. Listener callbacks are recorded as strings into the calls list. Each
 * test drives the editor, waits for or advances to the callbacks it needs, then compares them and
 * any written file with expected values. The previewer tests also read the editor's private
 * previewer by reflection to follow its frame thread and settings across seek, stop and restart.
 */
package com.ralsanex.szb.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.ralsanex.szb.SZBTestSupport;
import com.ralsanex.szb.util.SZBVideoInfoReader;
import com.ralsanex.szb.videoeditor.util.SZBVideoEditConstants;
import com.tencent.liteav.basic.util.MediaFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SZBVideoEditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     * Entries read as the method name, then its bracketed arguments when it has any, such as
     * "onGenerateProgress [1.0]" or "onPreviewFinished".
     */
    private final List<String> calls = new ArrayList<>();
    private String source;

    @Before
    public void setUp() throws Exception {
        source = new File(folder.getRoot(), "source.mp4").getPath();
        new MediaFile(6000, 720, 1280).write(source);
    }

    @Test
    public void editWritesTheCutSpedUpVideo() throws Exception {
        SZBVideoEditor editor = new SZBVideoEditor(context);
        editor.setVideoGenerateListener(SZBTestSupport.listener(SZBVideoEditor.SZBVideoGenerateListener.class, calls));
        assertEquals(0, editor.setVideoPath(source));
        // Cuts 1000–5000 ms, which is 4000 ms of source. The speed entry below then covers the
        // first 2000 ms of that cut.
        editor.setCutFromTime(1000, 5000);
        SZBVideoEditConstants.SZBSpeed speed = new SZBVideoEditConstants.SZBSpeed();
        speed.speedLevel = 3;
        speed.startTime = 1000;
        speed.endTime = 3000;
        editor.setSpeedList(Collections.singletonList(speed));
        String output = new File(folder.getRoot(), "edited.mp4").getPath();
        // The expected 540x960 keeps the source's shape: 720x1280 scaled by 540/720 = 0.75 gives
        // 540x960.
        editor.generateVideo(SZBVideoEditConstants.VIDEO_COMPRESSED_540P, output);
        // Completion is expected as the last call, so once it appears every progress call before
        // it is already in the list.
        SZBTestSupport.waitFor(() -> calls.size() > 0 && calls.get(calls.size() - 1).startsWith("onGenerateComplete"));
        editor.release();

        assertEquals("onGenerateProgress [1.0]", calls.get(calls.size() - 2));
        SZBVideoEditConstants.SZBVideoInfo info = SZBVideoInfoReader.getInstance().getVideoFileInfo(output);
        // The untouched 3000–5000 stretch keeps its 2000 ms, and the test expects the sped
        // 1000–3000 stretch to take 1000 ms, half its source length.
        assertEquals(1000 + 2000, info.duration);
        assertEquals(540, info.width);
        assertEquals(960, info.height);
    }

    @Test
    public void previewRunsThroughThePreviewer() throws Exception {
        SZBVideoEditor editor = new SZBVideoEditor(context);
        SZBVideoEditConstants.SZBPreviewParam param = new SZBVideoEditConstants.SZBPreviewParam();
        param.videoView = new FrameLayout(context);
        editor.initWithPreview(param);
        editor.setSZBVideoPreviewListener(SZBTestSupport.listener(SZBVideoEditor.SZBVideoPreviewListener.class, calls));
        editor.setVideoPath(source);
        // Relies on the editor having put its TextureView as the first child of the container it
        // was given.
        TextureView surfaceView = (TextureView) param.videoView.getChildAt(0);
        // The container is never attached to a window, so the test calls the listener itself to
        // hand the previewer a surface at the source's size.
        surfaceView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        editor.startPlayFromTime(4000, 5000);
        SZBTestSupport.elapse(2000);

        assertEquals("onPreviewProgress [4000]", calls.get(0));
        // Progress calls at 4000, 4040, up to 4960 make 25 calls, one every 40 ms, and the
        // finishing call adds one.
        assertEquals(25 + 1, calls.size());
        assertTrue(calls.contains("onPreviewProgress [4960]"));
        assertEquals("onPreviewFinished", calls.get(calls.size() - 1));
        editor.release();
    }

    @Test
    public void generateAllOfAnUnreadableFileEndsInItsResult() throws Exception {
        SZBTestSupport.server();
        SZBVideoEditor editor = new SZBVideoEditor(context);
        editor.setVideoGenerateListener(SZBTestSupport.listener(SZBVideoEditor.SZBVideoGenerateListener.class, calls));
        editor.setVideoPath(new File(folder.getRoot(), "missing.mp4").getPath());
        editor.generateAllVideo(SZBVideoEditConstants.VIDEO_COMPRESSED_540P, new File(folder.getRoot(), "all.mp4").getPath());
        // Any first call ends the wait, and the assertion then requires that call to be
        // completion, with no progress before it.
        SZBTestSupport.waitFor(() -> calls.size() > 0);

        assertTrue(calls.get(0), calls.get(0).startsWith("onGenerateComplete"));
        editor.release();
    }

    @Test
    public void seekAndRestartKeepRenderModeAndSubtitlesAndStopEndsTheFrameThread() throws Exception {
        SZBVideoEditor editor = new SZBVideoEditor(context);
        SZBVideoEditConstants.SZBPreviewParam param = new SZBVideoEditConstants.SZBPreviewParam();
        param.videoView = new FrameLayout(context);
        param.renderMode = 2;
        editor.initWithPreview(param);
        editor.setVideoPath(source);
        editor.setSubtitleList(Collections.singletonList(new SZBVideoEditConstants.SZBSubtitle()));
        editor.previewAtTime(500);
        ((TextureView) param.videoView.getChildAt(0)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        editor.previewAtTime(1000);
        // The thread object is captured now because restarting the preview puts a new thread in
        // this field.
        Thread frames = field(editor, "frameThread");

        assertTrue(frames.isAlive());
        editor.stopPlay();
        frames.join(1000);
        assertFalse(frames.isAlive());
        editor.previewAtTime(1500);
        // The field is read again here since the restarted preview holds a different thread from
        // the one joined above.
        assertTrue(((Thread) field(editor, "frameThread")).isAlive());
        editor.startPlayFromTime(0, 1000);
        // The renderMode of 2 set on the preview param must survive both a restart and a seek.
        assertEquals(2, (int) field(editor, "videoProcess", "renderMode"));
        editor.previewAtTime(2000);
        assertEquals(2, (int) field(editor, "videoProcess", "renderMode"));
        assertEquals(1, ((List<?>) field(editor, "videoProcess", "subtitles")).size());
        editor.release();
    }

    /** A field of the editor's previewer, or of its value. */
    @SuppressWarnings("unchecked")
    private static <T> T field(SZBVideoEditor editor, String... names) {
        // Walks from the editor's mTXVideoEditer to its previewer, then down each name in turn, so
        // ("videoProcess", "renderMode") reads previewer.videoProcess.renderMode. The cast is
        // unchecked, so a wrong T only fails where the caller uses the value.
        Object value = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "mTXVideoEditer"), "previewer");
        for (String name : names) {
            value = ReflectionHelpers.getField(value, name);
        }
        return (T) value;
    }
}
