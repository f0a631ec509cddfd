/*
 * Checks that a receiver registered with the application for connectivity broadcasts is an
 * LJNetworkReceiver, and that its static network-type query prefers Wi-Fi once Wi-Fi is even
 * connecting. It also checks that a listener added through the receiver's static methods hears a
 * disconnect after a broadcast is delivered. Robolectric's shadow ConnectivityManager supplies the
 * per-type network infos that the receiver reads, and the test swaps them between steps.
 */
package com.prilania.mobile.leju.newoverseas.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LJNetworkReceiverTest {

    @Test
    public void connectivityChangesReachTheReceiverWhichPrefersWifi() {
        Application app = RuntimeEnvironment.getApplication();
        boolean registered = false;
        // The test walks every receiver the application holds for the connectivity action, and one
        // LJNetworkReceiver among them is enough to pass.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
            registered |= receiver instanceof LJNetworkReceiver;
        }
        assertTrue(registered);

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Mobile connected and Wi-Fi disconnected gives the mobile type.
        assertEquals(LJNetworkReceiver.NETWORK_TYPE_MOBILE, LJNetworkReceiver.getNetworkType(app));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        // Mobile is still connected here, yet Wi-Fi in the CONNECTING state is reported as Wi-Fi,
        // so a connecting Wi-Fi outranks a connected mobile network.
        assertEquals(LJNetworkReceiver.NETWORK_TYPE_WIFI, LJNetworkReceiver.getNetworkType(app));

        // a listener hears the change; Wi-Fi off on a device with no mobile radio is disconnected
        final String[] heard = new String[1];
        // Each callback overwrites the one slot, so heard[0] holds the last callback that ran.
        LJNetworkReceiver.NetworkListener listener = new LJNetworkReceiver.NetworkListener() {
            public void onWifi() { heard[0] = "wifi"; }
            public void onMobile() { heard[0] = "mobile"; }
            public void onDisconnected() { heard[0] = "none"; }
        };
        LJNetworkReceiver.addNetworkListener(listener);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The broadcast is only queued here; the receiver runs when the main looper is idled on
        // the next line.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The listener was added through a static method, so it is removed before the assertion
        // and comes off whether or not the assertion passes.
        LJNetworkReceiver.removeNetworkListener(listener);
        assertEquals("none", heard[0]);
    }
}
