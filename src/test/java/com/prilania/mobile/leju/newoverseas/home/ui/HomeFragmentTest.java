/*
 * Drives the home tab of MainActivity against the local API server. It covers the sections filling
 * from server data, taps that open WebViewActivity with an item's url and title, and paging at the
 * end of the first list. It also covers destroying the activity during a page load, rebuilding
 * pager pages, and the no-network view with retry. A server is started before each test and
 * stopped after it. Answers come on other threads, so checks wait through idleUntil, which
 * MainActivityTest reuses.
 */
package com.prilania.mobile.leju.newoverseas.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.prilania.mobile.leju.newoverseas.MainActivity;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.WebViewActivity;
import com.prilania.mobile.leju.newoverseas.home.adapter.DiscoveryAdapter;
import com.prilania.mobile.leju.newoverseas.home.bean.DiscoveryBean;
import com.prilania.mobile.leju.newoverseas.home.bean.HomeBannerBean;
import com.prilania.mobile.leju.newoverseas.home.bean.HomeBean;
import com.prilania.mobile.leju.newoverseas.home.view.MyListView;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.server.AppApiServer;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * These three are set only by startHome; the serialization test never sets them.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View home;

    @Before
    public void startServer() {
        AppApiServer.start();
        AppApiRequest.setApiUrl(AppApiServer.apiUrl());
    }

    @After
    public void stopServer() {
        AppApiServer.stop();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 s of real time, idling the main looper and sleeping 10 ms between
        // checks so that server threads can post their results. The last assertTrue checks once
        // more, so a timeout fails the test instead of returning quietly.
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The app's start: MainActivity opens on the home tab. */
    private void startHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The home fragment is found by its tag HOME, and its view exists because setup ran the
        // activity through resume.
        home = activity.getSupportFragmentManager().findFragmentByTag("HOME").getView();
    }

    private ListView firstList() throws Exception {
        final ListView list = (ListView) home.findViewById(R.id.im_mylistview);
        // The adapter may be set only after the data arrives, or set empty before it, so both null
        // and empty are waited out.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadsTheHomeFromTheServer() throws Exception {
        startHome();
        final GridView grid = (GridView) home.findViewById(R.id.home_title_gv);
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(8, grid.getAdapter().getCount());
        TextSwitcher ticker = (TextSwitcher) home.findViewById(R.id.home_text_switcher);
        assertEquals("英国央行维持利率不变，伦敦房价企稳", ((TextView) ticker.getCurrentView()).getText().toString());
        // Three seconds more on the looper clock is enough for the ticker to move to the second
        // headline.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("澳洲留学签证新政解读", ((TextView) ticker.getCurrentView()).getText().toString());
        // two experts and the "more" cell; the immigration section's one tag
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.home_expert_item)).getChildCount());
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.home_immigrant_tag)).getChildCount());
        assertEquals(4, ((TabLayout) home.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals(10, firstList().getAdapter().getCount());

        // the banner's first page shows the picture the server serves: banner.png's blue 2E6FC0, as Glide's RGB_565 keeps it
        final ImageView banner = (ImageView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0)).getChildAt(0);
        idleUntil(() -> banner.getDrawable() != null);
        // One more second on the clock lets the work queued after the drawable is set finish
        // before the pixels are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Bitmap shown = Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888);
        banner.draw(new Canvas(shown));
        int pixel = shown.getPixel(banner.getWidth() / 2, banner.getHeight() / 2);
        // Each channel allows ±8 because RGB_565 drops the low bits. For example, red 0x2E keeps 5
        // bits, 46 >> 3 = 5, and comes back as (5 << 3) | (5 >> 2) = 0x29: off by 5.
        assertEquals(0x2E, Color.red(pixel), 8);
        assertEquals(0x6F, Color.green(pixel), 8);
        assertEquals(0xC0, Color.blue(pixel), 8);
    }

    @Test
    public void aTapOpensThePage() throws Exception {
        startHome();
        ListView list = firstList();
        // The click goes through the list's item click listener. The activity's shadow records the
        // started intent instead of launching it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The item's url is the server's base url with the item's path, and the item's title rides
        // along as the title extra.
        assertEquals(AppApiServer.baseUrl() + "/page/n1", page.getStringExtra("url"));
        assertEquals("2018年英国房产市场展望", page.getStringExtra("title"));

        // The banner's first child holds its pages; a tap on page 0 must open that banner's own
        // page.
        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
        bannerPages.getChildAt(0).performClick();
        assertEquals(AppApiServer.baseUrl() + "/page/banner-1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // the rows get their listener after setAdapter: they are bound at the layout pass
        final RecyclerView experts = (RecyclerView) home.findViewById(R.id.home_expert_item);
        // Three children: two experts and the "more" cell, as the load test counts them.
        idleUntil(() -> experts.getChildCount() == 3);
        experts.getChildAt(0).performClick();
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppApiServer.baseUrl() + "/page/expert-10002", page.getStringExtra("url"));
        RecyclerView houses = (RecyclerView) home.findViewById(R.id.home_fine_estate_recylerview);
        // The last cell of the house list opens the general house page.
        houses.getChildAt(houses.getChildCount() - 1).performClick();
        assertEquals(AppApiServer.baseUrl() + "/page/house", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Selects row 9, the last of the first page of 10. The idle scroll state is then handed
     * straight to the list, as the end of a real scroll would be, and this starts the next-page
     * request.
     */
    private MyListView scrollToTheEnd() throws Exception {
        final MyListView list = (MyListView) firstList();
        list.setSelection(9);
        ShadowLooper.idleMainLooper();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return list;
    }

    @Test
    public void theListEndAsksForTheNextPage() throws Exception {
        startHome();
        final MyListView list = scrollToTheEnd();
        // The footer appears as soon as the next-page load starts.
        assertEquals(1, list.getFooterViewsCount());
        // the load ends (footer gone) after the next pages came in: the second page is added once
        idleUntil(() -> list.getFooterViewsCount() == 0);
        // 13 counts the first page's 10 rows plus the rows that came after them.
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void leavingWhileTheNextPageLoadsIsSafe() throws Exception {
        startHome();
        scrollToTheEnd();
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records an uncaught exception from any thread while the activity is destroyed mid-load.
        // The 3.5 s sleep gives the pending request time to answer after destroy, and the old
        // handler is restored before the assert so a failure does not leave this one installed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        controller.pause().stop().destroy();
        Thread.sleep(3500);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull(crash[0]);
    }

    @Test
    public void aPageMadeAgainShowsItsOwnListOnce() throws Exception {
        startHome();
        firstList();
        FragmentManager pages = activity.getSupportFragmentManager().findFragmentByTag("HOME").getChildFragmentManager();
        // Pager pages live in the home fragment's child manager, under FragmentPagerAdapter's tag
        // "android:switcher:<pager id>:<position>".
        Fragment first = pages.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // Detach and attach rebuild the page's view while the same fragment instance stays. The
        // list must still hold 10 rows, not its data added a second time.
        pages.beginTransaction().detach(first).commit();
        pages.executePendingTransactions();
        pages.beginTransaction().attach(first).commit();
        pages.executePendingTransactions();
        final long end = System.currentTimeMillis() + 1000;
        // Used as a one-second wait that keeps the looper running, so a second load, if one
        // started, would have arrived.
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(10, ((ListView) first.getView().findViewById(R.id.im_mylistview)).getAdapter().getCount());

        // the system makes a page again from its arguments: it shows its type's list
        ListView houses = (ListView) pages.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView().findViewById(R.id.im_mylistview);
        ImFragment house = new ImFragment();
        // The fresh fragment gets only the arguments that newInstance builds, as when the system
        // re-creates a page, so its type must come from the arguments alone.
        house.setArguments(ImFragment.newInstance("house").getArguments());
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_content, house).commit();
        idleUntil(() -> house.getView() != null && ((ListView) house.getView().findViewById(R.id.im_mylistview)).getAdapter().getCount() > 0);
        // Pager page 1's list was loaded in the usual way, so it serves as the reference count for
        // the house type.
        assertEquals(houses.getAdapter().getCount(), ((ListView) house.getView().findViewById(R.id.im_mylistview)).getAdapter().getCount());
    }

    @Test
    public void aBannerHomeSerializesAndARowOfAnUnknownTypeIsEmpty() throws Exception {
        HomeBean.DataBean data = new HomeBean.DataBean();
        data.setTopad(Collections.singletonList(new HomeBannerBean.Banner("url", "img")));
        // writeObject throws NotSerializableException if the data bean or a banner in its list
        // cannot be serialized.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(data);

        DiscoveryBean.DataBean.ListBean ad = new DiscoveryBean.DataBean.ListBean();
        ad.setType("ad");
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // A row whose type the adapter does not handle, here "ad", must still get a view, not
        // null.
        assertNotNull(new DiscoveryAdapter(list.getContext(), Collections.singletonList(ad)).getView(0, null, list));
    }

    @Test
    public void withTheServerDownShowsNoNetworkAndRetryLoads() throws Exception {
        String url = AppApiServer.apiUrl();
        int port = Integer.parseInt(AppApiServer.baseUrl().replaceAll(".*:", ""));
        AppApiServer.stop();
        startHome();
        final View noNetwork = home.findViewById(R.id.no_network_layout);
        idleUntil(() -> noNetwork.getVisibility() == View.VISIBLE);
        home.findViewById(R.id.home_title_bar_search_ll).performClick();
        // While the home screen has no data, a tap on the search bar starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppApiServer.start(port);
        // A tap on the no-network view retries. Once the grid has its adapter, the view must be
        // GONE.
        noNetwork.performClick();
        final GridView grid = (GridView) home.findViewById(R.id.home_title_gv);
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }
}
