package com.prilania.mobile.leju.newoverseas.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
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
import com.prilania.mobile.leju.newoverseas.home.view.MyListView;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.server.AppApiServer;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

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
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The app's start: MainActivity opens on the home tab. */
    private void startHome() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = activity.getSupportFragmentManager().findFragmentByTag("HOME").getView();
    }

    private ListView firstList() throws Exception {
        final ListView list = (ListView) home.findViewById(R.id.im_mylistview);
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
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Bitmap shown = Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888);
        banner.draw(new Canvas(shown));
        int pixel = shown.getPixel(banner.getWidth() / 2, banner.getHeight() / 2);
        assertEquals(0x2E, Color.red(pixel), 8);
        assertEquals(0x6F, Color.green(pixel), 8);
        assertEquals(0xC0, Color.blue(pixel), 8);
    }

    @Test
    public void aTapOpensThePage() throws Exception {
        startHome();
        ListView list = firstList();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppApiServer.baseUrl() + "/page/n1", page.getStringExtra("url"));
        assertEquals("2018年英国房产市场展望", page.getStringExtra("title"));

        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
        bannerPages.getChildAt(0).performClick();
        assertEquals(AppApiServer.baseUrl() + "/page/banner-1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // the rows get their listener after setAdapter: they are bound at the layout pass
        final RecyclerView experts = (RecyclerView) home.findViewById(R.id.home_expert_item);
        idleUntil(() -> experts.getChildCount() == 3);
        experts.getChildAt(0).performClick();
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppApiServer.baseUrl() + "/page/expert-10002", page.getStringExtra("url"));
        RecyclerView houses = (RecyclerView) home.findViewById(R.id.home_fine_estate_recylerview);
        houses.getChildAt(houses.getChildCount() - 1).performClick();
        assertEquals(AppApiServer.baseUrl() + "/page/house", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theListEndAsksForTheNextPage() throws Exception {
        startHome();
        final MyListView list = (MyListView) firstList();
        list.setSelection(9);
        ShadowLooper.idleMainLooper();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, list.getFooterViewsCount());
        // the load ends (footer gone) after the next pages came in: the second page is added once
        idleUntil(() -> list.getFooterViewsCount() == 0);
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void withTheServerDownShowsNoNetworkAndRetryLoads() throws Exception {
        String url = AppApiServer.apiUrl();
        int port = Integer.parseInt(AppApiServer.baseUrl().replaceAll(".*:", ""));
        AppApiServer.stop();
        startHome();
        final View noNetwork = home.findViewById(R.id.no_network_layout);
        idleUntil(() -> noNetwork.getVisibility() == View.VISIBLE);

        AppApiServer.start(port);
        noNetwork.performClick();
        final GridView grid = (GridView) home.findViewById(R.id.home_title_gv);
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }
}
