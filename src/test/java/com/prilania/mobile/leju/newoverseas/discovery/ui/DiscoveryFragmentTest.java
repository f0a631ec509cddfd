package com.prilania.mobile.leju.newoverseas.discovery.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.server.AppApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.prilania.mobile.leju.newoverseas.home.ui.HomeFragmentTest.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    @After
    public void stopServer() {
        AppApiServer.stop();
    }

    @Test
    public void showsTheDiscoveryList() throws Exception {
        AppApiServer.start();
        AppApiRequest.setApiUrl(AppApiServer.apiUrl());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoveryFragment()).commit();
        ShadowLooper.idleMainLooper();
        final ListView list = (ListView) activity.findViewById(R.id.im_mylistview);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(7, list.getAdapter().getCount());
    }
}
