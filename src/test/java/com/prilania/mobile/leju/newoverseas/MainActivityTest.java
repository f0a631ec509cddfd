/*
 * Robolectric test of MainActivity's tab bar against the local API server. The test starts the
 * server itself, builds the activity with an intent whose int extra picks a tab, and waits for the
 * discovery tab's list to fill from the server. It then hands the running activity a second intent
 * for tab 0 and checks that the selection moves and that the discovery fragment is only hidden.
 */
package com.prilania.mobile.leju.newoverseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prilania.mobile.leju.newoverseas.discovery.ui.DiscoveryFragment;
import com.prilania.mobile.leju.newoverseas.home.ui.HomeFragment;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.server.AppApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static com.prilania.mobile.leju.newoverseas.home.ui.HomeFragmentTest.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void stopServer() {
        // Runs after the test, also when an assertion fails, so the server started inside the test
        // is stopped.
        AppApiServer.stop();
    }

    /**
     * Builds the intent that opens MainActivity on a given tab. The flags are the ones that let a
     * launch reuse a running activity, and the index goes in the extra the activity reads.
     */
    private static Intent tab(int index) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("mainActivity_tabHost_tag_int", index);
    }

    @Test
    public void theExtraSelectsTheTabAndTheDiscoveryTabShowsItsList() throws Exception {
        AppApiServer.start();
        // Must come before the activity is built, so its first requests already go to the local
        // server.
        AppApiRequest.setApiUrl(AppApiServer.apiUrl());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tab(2)).setup();
        MainActivity activity = controller.get();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.main_tabs);
        assertEquals(4, tabs.getChildCount());
        // Index 2 is the tab the extra asked for.
        assertTrue(tabs.getChildAt(2).isSelected());
        DiscoveryFragment discovery = (DiscoveryFragment) activity.getSupportFragmentManager().findFragmentByTag("DISCOVER");
        final ListView list = (ListView) discovery.getView().findViewById(R.id.im_mylistview);
        // The list fills from a server thread, so the looper is idled until rows appear; 10 is the
        // first page.
        idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(10, list.getAdapter().getCount());

        // The intent reaches the running activity. Idling the looper lets the tab switch finish
        // before the selection and the hidden fragment are checked.
        controller.newIntent(tab(0));
        ShadowLooper.idleMainLooper();
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
        assertTrue(discovery.isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HOME") instanceof HomeFragment);
    }
}
