/*
 * Prepends a title clip, built from a 4x4 bitmap, to a 4000 ms 540x960 source and checks the
 * completion result. That result must have return code 0, a duration of 1500 + 4000 ms and the
 * source width, and no file named with the SZBVideoTitles_ prefix may remain in the output's
 * folder.
 */
package com.ralsanex.szb.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.ralsanex.szb.SZBTestSupport;
import com.ralsanex.szb.util.SZBVideoInfoReader;
import com.ralsanex.szb.videoeditor.util.SZBVideoEditConstants;
import com.tencent.liteav.basic.util.MediaFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SZBVideoTitlesCreatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SZBVideoEditConstants.SZBGenerateResult result;

    @Test
    public void titlesPutTheTitleClipBeforeTheVideo() throws Exception {
        String source = new File(folder.getRoot(), "answer.mp4").getPath();
        new MediaFile(4000, 540, 960).write(source);
        // The third argument is the title clip's length in ms, as the duration check adds it to
        // the source's 4000.
        new SZBVideoTitlesCreator(RuntimeEnvironment.getApplication()).createVideoTitles(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                source, 1500, new SZBVideoTitlesCreator.ISZBVideoTitlesCreatorListener() {
                    @Override
                    public void onJoinVideoTitlesProgress(float progress) {
                    }

                    @Override
                    public void onJoinVideoTitlesComplete(SZBVideoEditConstants.SZBGenerateResult generateResult) {
                        result = generateResult;
                    }

                    @Override
                    public void onJoinVideoTitlesError(int errorCode, String errorMsg) {
                    }
                });
        // Only the completion callback sets result, so an error reported through
        // onJoinVideoTitlesError does not end this wait.
        SZBTestSupport.waitFor(() -> result != null);

        assertEquals(0, result.retCode);
        SZBVideoEditConstants.SZBVideoInfo info = SZBVideoInfoReader.getInstance().getVideoFileInfo(result.videoOutputPath);
        assertEquals(1500 + 4000, info.duration);
        assertEquals(540, info.width);
        // Scans the output's folder for names starting with SZBVideoTitles_, and any match fails
        // the test with that name as its message.
        for (String name : new File(result.videoOutputPath).getParentFile().list()) {
            assertFalse(name, name.startsWith("SZBVideoTitles_"));
        }
    }
}
