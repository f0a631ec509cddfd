/*
 * Drives VideoPreviewActivity against a local API server and the server from SZBTestSupport. setUp
 * starts the API server, points AppApiRequest at it, logs an account in through a real request and
 * records a 3000 ms clip into a per-test temporary folder. Each test opens the preview with that
 * clip, as the recording screen would, and checks one outcome of the send, delete or preview
 * buttons. Publishing is followed through to the question's detail screen, where the answer's
 * video is downloaded and compared with the file the server stored. Toasts are reset before a
 * send, so the wait that follows only sees the toast that send produced.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.http.ResponseCallback2;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.server.AppApiServer;
import com.ralsanex.chat.util.IMDeviceInfo;
import com.ralsanex.szb.SZBLiveInit;
import com.ralsanex.szb.SZBTestSupport;
import com.ralsanex.szb.server.SZBServer;
import com.ralsanex.szb.videorecord.util.SZBRecordCommon;
import com.tencent.ugc.TXVideoInfoReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {
    /**
     * The rule creates a fresh folder before each test and deletes it afterwards, so neither the
     * recording nor the downloaded answer outlives a test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private SZBServer server;
    /**
     * Set by setUp. Its video and cover paths feed the preview intent, and the delete test checks
     * that the video file goes away.
     */
    private SZBRecordCommon.SZBRecordResult recording;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before its URL is handed to AppApiRequest, and both have to
        // be in place before the login request below.
        AppApiServer.start();
        AppApiRequest.setApiUrl(AppApiServer.apiUrl());
        server = SZBTestSupport.server();
        JSONObject login = call("module", "login", "account", "expert_li", "password",
                IMDeviceInfo.MD5("654321" + "PASSWORD_SALT"), "type", "normal");
        // setUp fails here at once if the login response is not accepted, rather than letting a
        // test fail later with a less clear cause.
        assertTrue(UserManager.handleLoginResult(context, login, "", ""));
        // The publish test's duration check builds on this 3000 ms clip length.
        recording = SZBTestSupport.record(context, folder.getRoot(), 3000);
    }

    @After
    public void tearDown() {
        AppApiServer.stop();
        // Re-initialising SZBLiveInit undoes the stranger-1 init made by
        // refusedSignatureShowsItsError, so that setting does not carry into the next test.
        SZBLiveInit.init(context, "leju-overseas");
    }

    /**
     * Sends one API request with the given keys and values and blocks until it finishes. It
     * returns the response body, or null when the request ends without onSuccess being called.
     */
    private JSONObject call(Object... keysAndValues) throws InterruptedException {
        // One-element arrays let the anonymous callback write results that this method reads after
        // the wait.
        final JSONObject[] body = new JSONObject[1];
        final boolean[] finished = new boolean[1];
        AppApiRequest request = new AppApiRequest(context, new ResponseCallback2() {
            @Override
            public void onSuccess(JSONObject response) {
                body[0] = response;
            }

            @Override
            public boolean onError(String code, String message) {
                return false;
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        // Arguments are read as key, value pairs, so keys must be Strings at even positions. An
        // odd count throws when the missing last value is read.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.putParam((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        request.execute();
        // onFinish sets the flag. Without this wait the method would return before the response
        // arrives.
        SZBTestSupport.waitFor(() -> finished[0]);
        return body[0];
    }

    /** As VideoRecordActivity opens it. */
    private VideoPreviewActivity start() {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        // The duration extra matches the 3000 ms clip recorded in setUp.
        intent.putExtra("type", 4);
        intent.putExtra("path", recording.videoPath);
        intent.putExtra("coverpath", recording.coverPath);
        intent.putExtra("duration", 3000);
        intent.putExtra("resolution", 1);
        intent.putExtra(QuestionAlreadyAnswerFragment.EXTRA_QID, "1002");
        return Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void publishedVideoBecomesTheQuestionsAnswer() throws Exception {
        final VideoPreviewActivity activity = start();
        // Sending publishes the clip, and the activity finishing marks the end of the publish.
        activity.findViewById(R.id.record_send_video).performClick();
        SZBTestSupport.waitFor(activity::isFinishing);

        // the answered question's detail, as its list opens it, shows the video answer
        Intent open = new Intent(context, QuestionAnswerActivity.class).putExtra("question_qid", "1002");
        QuestionAnswerActivity detail = Robolectric.buildActivity(QuestionAnswerActivity.class, open).setup().get();
        ListView answers = (ListView) detail.findViewById(R.id.question_answer_lv);
        // Rows arrive asynchronously, so the test waits for the first one before looking at the
        // last row, where the new answer is expected.
        SZBTestSupport.waitFor(() -> answers.getChildCount() > 0);
        View play = answers.getChildAt(answers.getChildCount() - 1).findViewById(R.id.item_video_expert_play);
        assertTrue(play.isShown());
        play.performClick();
        // The play click starts the player screen. Its intent carries the video and cover URLs
        // that are checked against the server below.
        Intent player = shadowOf(detail).getNextStartedActivity();
        File video = folder.newFile("answer.mp4");
        try (InputStream in = new URL(player.getStringExtra("video_url")).openStream()) {
            Files.copy(in, video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The bytes fetched through the URL must equal the server's stored file, which shows the
        // URL points at the uploaded answer.
        assertArrayEquals(Files.readAllBytes(server.fileFor(player.getStringExtra("video_url")).toPath()), Files.readAllBytes(video.toPath()));
        // The served video reports 5000 ms, which is 2000 ms more than the 3000 ms clip recorded
        // in setUp.
        assertEquals(2000 + 3000, TXVideoInfoReader.getInstance().getVideoFileInfo(video.getPath()).duration);
        assertTrue(server.fileFor(player.getStringExtra("video_cover_url")).isFile());
    }

    @Test
    public void refusedSignatureShowsItsError() throws Exception {
        // A different value passed to SZBLiveInit makes the signature refused. tearDown restores
        // the value.
        SZBLiveInit.init(context, "stranger-1");
        VideoPreviewActivity activity = start();
        ShadowToast.reset();
        activity.findViewById(R.id.record_send_video).performClick();
        SZBTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The assertion message is the toast text itself, so a failure shows what was displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("onPublishError..code:40301"));
        // the user can send again
        assertTrue(activity.canSend);
        // The send progress overlay must be hidden again after the error.
        assertEquals(View.GONE, activity.findViewById(R.id.movie_send_progress_layout).getVisibility());
    }

    @Test
    public void refusedUploadShowsItsError() throws Exception {
        // A 10-byte limit makes the server reject the upload. This surfaces as code 1002, with the
        // HTTP 413 status, in the toast.
        server.setMaxUploadBytes(10);
        VideoPreviewActivity activity = start();
        ShadowToast.reset();
        activity.findViewById(R.id.record_send_video).performClick();
        SZBTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("onPublishError..code:1002msg:upload video failed: HTTP 413"));
    }

    @Test
    public void deleteButtonRemovesTheRecordingAndCloses() {
        VideoPreviewActivity activity = start();
        activity.findViewById(R.id.record_delete).performClick();

        // Deleting removes the recorded file from the temporary folder before the screen closes.
        assertTrue(!new File(recording.videoPath).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewButtonPlaysAndPauses() {
        VideoPreviewActivity activity = start();
        activity.findViewById(R.id.record_preview).performClick();
        // Idling runs what the click posted to the main looper before the icon is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.preview_video_pause, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.record_preview)).getDrawable()).getCreatedFromResId());
        // There is no idle here, so the switch back to the play icon has to happen within the
        // click itself for this check to pass.
        activity.findViewById(R.id.record_preview).performClick();
        assertEquals(R.mipmap.preview_video_paly, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.record_preview)).getDrawable()).getCreatedFromResId());
    }
}
