/*
 * Tests the push side. SZBCloudVideoView must emit status callbacks in order while pushing and
 * none after stopPush. Uploading a room picture must return a URL the local server maps back to
 * the same bytes. HttpUtil must send a form body and multipart fields unchanged. Negative push
 * event codes must each produce one callback. The push status log sent to the server must pair
 * each key with its value. Each test gets a new view wired to a recording listener and a default
 * push config, while the server itself is shared.
 */
package com.ralsanex.szb.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ralsanex.szb.SZBTestSupport;
import com.ralsanex.szb.push.impl.ISZBPushStatusChange;
import com.ralsanex.szb.push.presenter.SZBLivePushConfig;
import com.ralsanex.szb.push.utils.HttpUtil;
import com.ralsanex.szb.server.SZBServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SZBCloudVideoViewTest {
    private final List<String> calls = new ArrayList<>();
    private SZBServer server;
    private SZBCloudVideoView view;

    @Before
    public void setUp() throws Exception {
        // The same server instance serves every test in the sandbox, so log checks count only
        // entries added after their own push starts.
        server = SZBTestSupport.server();
        view = new SZBCloudVideoView(RuntimeEnvironment.getApplication());
        view.setISZBPushStatusChange(SZBTestSupport.listener(ISZBPushStatusChange.class, calls));
        view.setSZBPushConfig(new SZBLivePushConfig());
    }

    @Test
    public void pushStartsAndStopsWithStatusEvents() throws Exception {
        view.startPush("rtmp://localhost/live/room1", "live-1");
        // Moves the main looper on by 2.5 s so the push reaches streaming and sends at least one
        // network status.
        SZBTestSupport.elapse(2500);

        assertEquals("openCameraSucc", calls.get(0));
        assertEquals("preparing", calls.get(1));
        assertEquals("streaming", calls.get(2));
        // Only the start of the status text is pinned; later fields are left free.
        assertTrue(calls.get(3), calls.get(3).startsWith("pushNetStatus [pushKB:1264Kbps|audio:64Kbps|video:1200Kbps"));
        assertTrue(view.isPushing());

        view.stopPush();
        int count = calls.size();
        SZBTestSupport.elapse(5000);
        // Another 5 s of looper time after stopPush must add no callbacks, so every timer the push
        // started has been cancelled.
        assertEquals(count, calls.size());
        assertTrue(!view.isPushing());
    }

    @Test
    public void pictureUploadAnswersTheUrlThatServesIt() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4, 5});
        final String[] url = new String[1];
        view.livePushPresenter.uploadPic(picture.getPath(), new HttpUtil.ConnectListener() {
            @Override
            public void onError(int code, String response) {
                // An error is stored as text too, so the wait below ends on failure as well as
                // success.
                url[0] = "error " + code;
            }

            @Override
            public void onSuccess(String response) {
                url[0] = response;
            }
        });
        SZBTestSupport.waitFor(() -> url[0] != null);

        // fileFor turns the answered URL back into the stored file, proving the URL points at
        // exactly the uploaded bytes.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(server.fileFor(url[0]).toPath()));
    }

    @Test
    public void formPostAndFileUploadSendTheirFields() throws Exception {
        final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        // Binds to loopback with port 0 so the system picks a free port; every request body is
        // stored in arrival order.
        HttpServer capture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        capture.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 status with an empty body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        capture.start();
        String url = "http://localhost:" + capture.getAddress().getPort() + "/";
        HttpUtil.sendPost(url, "liveId=live-1&data=%5B%5D");
        // The post may finish on another thread, so the test waits for its body before the upload
        // is sent.
        SZBTestSupport.waitFor(() -> !bodies.isEmpty());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_attr", "room");
        HttpUtil.upLoadFile(url, "sign", picture.getPath(), SZBTestSupport.listener(HttpUtil.ConnectListener.class, calls), params);
        // The server stops right after upLoadFile returns, so the second body must already have
        // been received by then.
        capture.stop(0);

        assertEquals("liveId=live-1&data=%5B%5D", bodies.get(0));
        // The extra field must arrive as its own multipart part, with the name header, a blank
        // CRLF line, then the value.
        assertTrue(bodies.get(1), bodies.get(1).contains("name=\"biz_attr\"\r\n\r\nroom\r\n"));
    }

    @Test
    public void negativeCodeIsReportedOnce() {
        view.livePushPresenter.onPushEvent(-1307, new Bundle());
        view.livePushPresenter.onPushEvent(-1399, new Bundle());

        // Each event gives exactly one callback: -1307 is expected as disconnected, and an
        // unlisted code falls through to unknown with the code as its argument.
        assertEquals("[disconnected, unknown [-1399]]", calls.toString());
    }

    @Test
    public void pushStatusLogPairsEachKeyWithItsValue() throws Exception {
        view.startPush("rtmp://localhost/live/room2", "live-2");
        // Counts the existing logs first so only those added by this push are scanned below.
        final int logs = server.getPushLogs().size();
        SZBTestSupport.elapse(2500);
        final String[] status = new String[1];
        SZBTestSupport.waitFor(() -> {
            for (String log : server.getPushLogs().subList(logs, server.getPushLogs().size())) {
                // The last matching entry wins if several status logs arrived.
                if (log.contains("\"action\":8")) {
                    status[0] = log;
                }
            }
            return status[0] != null;
        });

        // The keys end with a colon inside the quotes, e.g. "RES:" paired with "540*960".
        assertTrue(status[0], status[0].contains("\"RES:\":\"540*960\""));
        assertTrue(status[0], status[0].contains("\"VRA:\":\"1200Kbps\""));
        // Stops the push so its status timer does not keep running into later tests.
        view.stopPush();
    }
}
