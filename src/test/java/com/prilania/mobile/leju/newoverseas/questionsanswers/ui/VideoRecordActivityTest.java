/*
 * Drives VideoRecordActivity with the extras the question screens send: a 5000 ms minimum, a
 * 180000 ms maximum and question 1002. One test records across two timed spans, finishes, and
 * checks that the preview intent carries both files, the added-up duration and the question id.
 * The other test taps done too early and expects a toast and no preview.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prilania.mobile.leju.newoverseas.R;
import com.ralsanex.szb.SZBTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy. Every test must call
     * start first, or tearDown throws on null.
     */
    private ActivityController<VideoRecordActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** As the question detail screens' movie button starts it. */
    private VideoRecordActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRecordActivity.class);
        intent.putExtra("record_config_min_duration", 5000);
        intent.putExtra("record_config_max_duration", 180000);
        intent.putExtra("record_config_aspect_ratio", 0);
        intent.putExtra("record_config_recommend_quality", 1);
        intent.putExtra(QuestionAlreadyAnswerFragment.EXTRA_QID, "1002");
        controller = Robolectric.buildActivity(VideoRecordActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void recordingOpensThePreviewWithTheFile() throws Exception {
        final VideoRecordActivity activity = start();
        activity.findViewById(R.id.record_start).performClick();
        // The 4000 ms and 2000 ms spans add up to the 6000 ms duration asserted below. The two
        // clicks between them add no time.
        SZBTestSupport.elapse(4000);
        activity.findViewById(R.id.record_start).performClick();
        activity.findViewById(R.id.record_start).performClick();
        SZBTestSupport.elapse(2000);
        activity.findViewById(R.id.record_done).performClick();
        // Done ends with the activity finishing once the preview has been started.
        SZBTestSupport.waitFor(activity::isFinishing);

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(new File(preview.getStringExtra("path")).isFile());
        assertTrue(new File(preview.getStringExtra("coverpath")).isFile());
        // the main thread's clock also moves a frame or so while the screen starts
        assertEquals(6000, preview.getIntExtra("duration", 0), 50);
        // The question id given to the recording screen must be forwarded to the preview.
        assertEquals("1002", preview.getStringExtra("question_qid"));
    }

    @Test
    public void doneBeforeTheMinimumKeepsRecording() {
        VideoRecordActivity activity = start();
        activity.findViewById(R.id.record_start).performClick();
        // 2000 ms is below the 5000 ms minimum set in start(), so done shows the toast instead of
        // starting the preview.
        SZBTestSupport.elapse(2000);
        activity.findViewById(R.id.record_done).performClick();

        assertEquals("至少录制5秒", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
