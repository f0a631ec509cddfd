/*
 * Records through SZBUGCRecord with the shared test support and checks the reported result and the
 * file it names. A second test checks that deleting recorded parts shortens the total the parts
 * manager reports.
 */
package com.ralsanex.szb.videorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralsanex.szb.SZBTestSupport;
import com.ralsanex.szb.push.SZBCloudVideoView;
import com.ralsanex.szb.videorecord.util.SZBRecordCommon;
import com.tencent.ugc.TXVideoInfoReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SZBUGCRecordTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recordingEndsInTheFileItReports() throws Exception {
        // Records 3000 ms into the temporary folder, and the result must name record.mp4 there,
        // last 3000 ms and come with a cover file that is not empty.
        SZBRecordCommon.SZBRecordResult result = SZBTestSupport.record(context, folder.getRoot(), 3000);

        assertEquals(SZBRecordCommon.RECORD_RESULT_OK, result.retCode);
        assertEquals(new File(folder.getRoot(), "record.mp4").getPath(), result.videoPath);
        assertEquals(3000, TXVideoInfoReader.getInstance().getVideoFileInfo(result.videoPath).duration);
        assertTrue(new File(result.coverPath).length() > 0);
    }

    @Test
    public void deleteLastPartDropsTheLastStretch() {
        SZBUGCRecord record = SZBUGCRecord.getInstance(context);
        record.startCameraSimplePreview(new SZBRecordCommon.SZBUGCSimpleConfig(), new SZBCloudVideoView(context));
        record.startRecord(new File(folder.getRoot(), "parts.mp4").getPath(), new File(folder.getRoot(), "parts.png").getPath());
        SZBTestSupport.elapse(1000);
        record.pauseRecord();
        record.resumeRecord();
        SZBTestSupport.elapse(2000);
        // Two stretches now exist: 1000 ms before the first pause and 2000 ms before the second.
        record.pauseRecord();

        // Dropping the later 2000 ms stretch must leave the 1000 ms one, and deleting all parts
        // then leaves 0.
        record.onDeleteLastPart();
        assertEquals(1000, record.getPartsManager().getDuration());
        record.onDeleteAllParts();
        assertEquals(0, record.getPartsManager().getDuration());
        record.stopCameraPreview();
    }
}
