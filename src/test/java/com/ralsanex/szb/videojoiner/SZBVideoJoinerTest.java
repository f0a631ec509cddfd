/*
 * Joins a 2000 ms 720x1280 video and a 3000 ms 540x960 video with SZBVideoJoiner. It checks the
 * progress calls, the 2000 + 3000 = 5000 ms total and the 480 width of the output.
 */
package com.ralsanex.szb.videojoiner;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralsanex.szb.SZBTestSupport;
import com.ralsanex.szb.util.SZBVideoInfoReader;
import com.tencent.liteav.basic.util.MediaFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SZBVideoJoinerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void joinWritesOneVideoOfBoth() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String first = new File(folder.getRoot(), "first.mp4").getPath();
        String second = new File(folder.getRoot(), "second.mp4").getPath();
        new MediaFile(2000, 720, 1280).write(first);
        new MediaFile(3000, 540, 960).write(second);
        List<String> calls = new ArrayList<>();
        SZBVideoJoiner joiner = new SZBVideoJoiner(context);
        joiner.setVideoJoinerListener(SZBTestSupport.listener(SZBVideoJoiner.SZBVideoJoinerListener.class, calls));
        joiner.setVideoPathList(Arrays.asList(first, second));
        String output = new File(folder.getRoot(), "joined.mp4").getPath();
        joiner.joinVideo(1, output);
        // Three calls are expected: two progress reports and then completion.
        SZBTestSupport.waitFor(() -> calls.size() == 3);

        // The first 59 characters end right after onJoinComplete (1 + 20 + 2 + 20 + 2 + 14 = 59),
        // so the completion's own arguments are not compared.
        assertEquals("[onJoinProgress [0.5], onJoinProgress [1.0], onJoinComplete", calls.toString().substring(0, 59));
        assertEquals(5000, SZBVideoInfoReader.getInstance().getVideoFileInfo(output).duration);
        assertEquals(480, SZBVideoInfoReader.getInstance().getVideoFileInfo(output).width);
    }
}
