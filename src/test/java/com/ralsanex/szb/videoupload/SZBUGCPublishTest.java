/*
 * Checks SZBUGCPublish against a local test server that each setUp starts, together with a 3000 ms
 * recording to publish. A listener stores the last progress, the completion result or the error
 * text into fields, and each test waits until one of those is set before asserting. Tests cover
 * publishing with a title clip, a refused signature, a refused upload and its report, failures fed
 * straight into the callbacks, and failed picture uploads.
 */
package com.ralsanex.szb.videoupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralsanex.szb.Constant;
import com.ralsanex.szb.SZBLiveInit;
import com.ralsanex.szb.SZBTestSupport;
import com.ralsanex.szb.push.utils.HttpUtil;
import com.ralsanex.szb.server.SZBServer;
import com.ralsanex.szb.videorecord.util.SZBRecordCommon;
import com.ralsanex.szb.videoupload.impl.ISZBVideoPublishListener;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SZBUGCPublishTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SZBServer server;
    private Context context;
    private SZBRecordCommon.SZBRecordResult recording;
    private SZBUGCPublish.SZBPublishResult result;
    private String error;
    /**
     * Holds the uploadBytes of the latest progress call, which the first test compares with the
     * size of both uploaded files.
     */
    private long uploaded;

    @Before
    public void setUp() throws Exception {
        server = SZBTestSupport.server();
        context = RuntimeEnvironment.getApplication();
        recording = SZBTestSupport.record(context, folder.getRoot(), 3000);
    }

    @After
    public void tearDown() {
        // One test switches the partner id, so this sets it back after every test and each test
        // starts from the same setting.
        SZBLiveInit.init(context, "leju-overseas");
    }

    private SZBUGCPublish publisher() {
        SZBUGCPublish publisher = new SZBUGCPublish(context);
        publisher.setListener(new ISZBVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                uploaded = uploadBytes;
            }

            @Override
            public void onPublishComplete(SZBUGCPublish.SZBPublishResult publishResult) {
                result = publishResult;
            }

            @Override
            public void onPublishError(int code, String msg) {
                // Stored as code, a space, then the message, so the expected strings below follow
                // that form, trailing space included.
                error = code + " " + msg;
            }

            @Override
            public void onJoinVideoTitlesProgress(float progress) {
            }
        });
        return publisher;
    }

    @Test
    public void publishWithTitlesUploadsTheJoinedVideoAndCover() throws Exception {
        publisher().publishVideo(recording.videoPath, recording.coverPath, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        SZBTestSupport.waitFor(() -> result != null || error != null);

        assertEquals(0, result.retCode);
        File video = server.fileFor(result.videoURL);
        // The stored video is expected to be 2000 ms longer than the 3000 ms recording, which is
        // the part the title clip from the bitmap adds.
        assertEquals(2000 + 3000, TXVideoInfoReader.getInstance().getVideoFileInfo(video.getPath()).duration);
        assertTrue(Files.readAllBytes(server.fileFor(result.coverURL).toPath()).length > 0);
        // The last progress must equal the stored video's bytes plus the cover's, so both files
        // count toward the reported total.
        assertEquals(video.length() + new File(recording.coverPath).length(), uploaded);
    }

    @Test
    public void signatureRefusedForAnUnknownPartner() throws Exception {
        SZBLiveInit.init(context, "stranger-1");
        publisher().publishVideo(recording.videoPath, recording.coverPath);
        SZBTestSupport.waitFor(() -> error != null || result != null);

        assertTrue(error, error.startsWith("40301 unknown partner stranger"));
    }

    @Test
    public void refusedUploadEndsWithItsErrorAndIsReported() throws Exception {
        // The server refuses bodies above 10 bytes, so the upload is expected to fail with HTTP
        // 413 and arrive as a result with an error code, not through onPublishError.
        server.setMaxUploadBytes(10);
        // Counted before publishing, so the wait below only ends on a report sent after this
        // publish.
        int reports = server.getReports().size();
        publisher().publishVideo(recording.videoPath, recording.coverPath);
        SZBTestSupport.waitFor(() -> result != null || error != null);

        assertEquals(TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_RESPONSE_ERROR, result.retCode);
        assertTrue(result.descMsg, result.descMsg.contains("413"));
        SZBTestSupport.waitFor(() -> server.getReports().size() > reports);
        assertTrue(server.getReports().get(reports).contains("\"type\":\"publish\""));
    }

    @Test
    public void publishWithTitlesAsksTheGivenSignAddressWithoutArguments() throws Exception {
        // With the sign address passed in, the expected "40001 partner is missing" shows the
        // request reaches the server with no partner argument.
        publisher().publishVideo(Constant.HttpUrl.GET_FILE_SIGN, recording.videoPath, recording.coverPath, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        SZBTestSupport.waitFor(() -> result != null || error != null);

        assertEquals("40001 partner is missing", error);
    }

    @Test
    public void failedTitleClipJoinOrSignReplyEndsInItsError() throws Exception {
        SZBUGCPublish publisher = publisher();
        TXVideoEditConstants.TXGenerateResult generated = new TXVideoEditConstants.TXGenerateResult();
        generated.retCode = -1;
        generated.descMsg = "no sound";
        // Feeds failures straight into the callbacks, with no upload. Each one must reach
        // onPublishError with its own code and message.
        publisher.onGenerateComplete(generated);
        assertEquals("-1 no sound", error);
        TXVideoEditConstants.TXJoinerResult joined = new TXVideoEditConstants.TXJoinerResult();
        joined.retCode = -2;
        joined.descMsg = "no title clip";
        publisher.onJoinComplete(joined);
        assertEquals("-2 no title clip", error);
        // A reply holding only code 0 must fail to parse as a signature, which gives code 10000.
        publisher.onSuccess("{\"code\":0}");
        assertEquals("10000 get signature parse error! ", error);
    }

    @Test
    public void pictureUploadFailuresReachTheCaller() throws Exception {
        List<String> calls = new ArrayList<>();
        String upload = Constant.UPDATE_IMAGE;
        // Points the static picture upload address at a path that does not take pictures, and the
        // finally block restores it so later tests see the original.
        Constant.UPDATE_IMAGE = server.getBaseUrl() + "/mrp-platform/v1/platform/report?pid=";
        try {
            new SZBUGCPublish(context).uploadPic(recording.coverPath, SZBTestSupport.listener(HttpUtil.ConnectListener.class, calls));
            SZBTestSupport.waitFor(() -> calls.size() == 1);
        } finally {
            Constant.UPDATE_IMAGE = upload;
        }
        // The port is kept so the server restarts where getBaseUrl still points, and while it is
        // stopped the second upload cannot connect.
        int port = URI.create(server.getBaseUrl()).getPort();
        server.stop();
        try {
            new SZBUGCPublish(context).uploadPic(recording.coverPath, SZBTestSupport.listener(HttpUtil.ConnectListener.class, calls));
            SZBTestSupport.waitFor(() -> calls.size() == 2);
        } finally {
            server.start(port);
        }

        // The wrong endpoint must give code 10086 and the failed connection code 10000.
        assertTrue(calls.get(0), calls.get(0).startsWith("onError [10086, "));
        assertTrue(calls.get(1), calls.get(1).startsWith("onError [10000, "));
    }
}
