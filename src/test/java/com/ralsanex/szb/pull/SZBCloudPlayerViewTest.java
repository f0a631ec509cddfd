/*
 * Tests playback at two levels: SZBCloudPlayerView directly, and LivePullPresenter behind a
 * minimal ILivePullView. Listeners from SZBTestSupport.listener append each callback to calls, and
 * the assertions compare that list with the expected sequence. Each test writes its clip through
 * MediaFile, either to a temporary folder or under the shared server's directory. A last test
 * checks that phone-state listening ends when the view is destroyed and when the presenter is
 * detached.
 */
package com.ralsanex.szb.pull;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ralsanex.szb.SZBTestSupport;
import com.ralsanex.szb.pull.impl.ILEJUBackEvent;
import com.ralsanex.szb.pull.impl.ILivePullView;
import com.ralsanex.szb.pull.impl.ISZBPlayStatusListener;
import com.ralsanex.szb.pull.presenter.LivePullPresenter;
import com.tencent.liteav.basic.util.MediaFile;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SZBCloudPlayerViewTest {
    /**
     * JUnit gives each test a new folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private String url;

    @Before
    public void setUp() throws Exception {
        File video = new File(folder.getRoot(), "clip.mp4");
        new MediaFile(2500, 540, 960).write(video.getPath());
        SZBTestSupport.server();
        url = "file://" + video.getPath();
    }

    @Test
    public void playReportsBeginProgressAndEnd() throws Exception {
        SZBCloudPlayerView player = new SZBCloudPlayerView(context);
        player.setPlayStatusListener(SZBTestSupport.listener(ISZBPlayStatusListener.class, calls));
        player.startPlay(url.substring(7), false, 5);
        SZBTestSupport.waitFor(() -> calls.contains("playBegin"));
        SZBTestSupport.elapse(4000);

        // progress reaches the listener at most every 500 ms of real time
        assertEquals("[playConnectSucc, playRcvFirstIFrame, playBegin, playProgress [0, 3]]", calls.subList(0, 4).toString());
        // Whatever progress calls come between, the sequence must finish with playEnd.
        assertEquals("playEnd", calls.get(calls.size() - 1));
    }

    /** A pull view that shows the player in view. */
    private ILivePullView pullView(final TXCloudVideoView view) {
        return new ILivePullView() {
            @Override
            public TXCloudVideoView getTXCloudVideoView() {
                return view;
            }

            @Override
            public Context getLEJUCloudVideoViewContext() {
                return context;
            }
        };
    }

    @Test
    public void presenterPlaysTheUrlItIsGiven() throws Exception {
        final TXCloudVideoView view = new TXCloudVideoView(context);
        LivePullPresenter<ILivePullView> presenter = new LivePullPresenter<>();
        presenter.attachView(pullView(view), context);
        presenter.setIlejubackEventListener(SZBTestSupport.listener(ILEJUBackEvent.class, calls));
        // Written under the server's root folder, so the URL below, /files/pull/clip.mp4, serves
        // this file.
        File served = new File("target/szb-test-server/pull/clip.mp4");
        new MediaFile(2500, 540, 960).write(served.getPath());
        presenter.setPlayerURL(SZBTestSupport.server().getBaseUrl() + "/files/pull/clip.mp4", false);
        presenter.startPlay();
        SZBTestSupport.waitFor(() -> calls.contains("playBegin"));
        // The seek goes in after playBegin, while the clip is still playing.
        presenter.seekTo(2);
        SZBTestSupport.elapse(1000);

        // Compares the whole list, so one extra or missing callback fails the test, including the
        // single network status line.
        assertEquals("[playConnectSucc, playRcvFirstIFrame, playBegin, pullNetStatus [pushKB:1Kbps|audio:0Kbps|video:1Kbps|netJitter:0|cacheSize:0], "
                + "playProgress, playProgress, playEnd]", calls.toString());
    }

    @Test
    public void callListenersStopAtDestroyAndDetach() {
        // The shadow exposes which phone-state events are currently registered.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        new SZBCloudPlayerView(context).onDestroy();
        // LISTEN_NONE means destroying the view left no phone-state events registered.
        assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());

        LivePullPresenter<ILivePullView> presenter = new LivePullPresenter<>();
        // Attaching with no video view is still enough to register and then drop the phone
        // listener.
        presenter.attachView(pullView(null), context);
        presenter.detachView();
        assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
    }
}
