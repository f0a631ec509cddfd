/*
 * Checks DeviceInfo's device-id fallbacks, the stored UUID, and the channel and network-state
 * codes from PhoneStateUtils. Robolectric shadows supply the telephony, Wi-Fi and connectivity
 * services these read. DeviceInfo caches its IMEI and MAC in static fields, and they are cleared
 * before each test so one test's id cannot carry over into the next.
 */
package com.prilania.mobile.leju.newoverseas.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheCachedIds() {
        // The cached statics are reset by reflection, because the tests have no other way to clear
        // them.
        ReflectionHelpers.setStaticField(DeviceInfo.class, "IMEI", null);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "MAC", null);
    }

    /** The device id of a phone with no telephony id whose Wi-Fi reports mac. */
    private String deviceIdWithMac(String mac) {
        // Granting the permission while returning a null device id pushes getIMEI past the
        // telephony id to the Wi-Fi MAC.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress(mac);
        shadowOf((WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        return DeviceInfo.getIMEI(app);
    }

    @Test
    public void deviceIdFallsBackToTheMacDigest() {
        // With a real-looking MAC, the id is the MD5 of the MAC string exactly as given.
        assertEquals(Utils.MD5("aa:bb:cc:dd:ee:ff"), deviceIdWithMac("aa:bb:cc:dd:ee:ff"));
    }

    @Test
    public void theSystemsPlaceholderMacGivesTheStoredUuid() {
        // 02:00:00:00:00:00 is the fixed MAC Android reports when the real one is hidden, and
        // getIMEI then falls back to the stored UUID.
        assertEquals(DeviceInfo.getUUID(app), deviceIdWithMac("02:00:00:00:00:00"));
    }

    @Test
    public void aPackageWithoutMetaDataHasChannelZero() {
        // Without channel meta-data, both overloads give "0".
        assertEquals("0", PhoneStateUtils.getChannel(app));
        assertEquals("0", PhoneStateUtils.getChannel(app, app.getPackageName()));
    }

    @Test
    public void uuidIsKeptOnceMadeButNotWithoutAContext() {
        // With a context, the UUID is stored, so two calls agree.
        assertEquals(DeviceInfo.getUUID(app), DeviceInfo.getUUID(app));
        // With a null context nothing is stored, so each call gives a new value.
        assertNotEquals(DeviceInfo.getUUID(null), DeviceInfo.getUUID(null));
    }

    @Test
    public void netStatesTellNoneWifiAndMobileApns() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // No active network gives -1, and Wi-Fi gives 0.
        assertEquals(-1, PhoneStateUtils.getNetStates(app));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, PhoneStateUtils.getNetStates(app));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("UNIWAP");
        shadowOf(manager).setActiveNetworkInfo(mobile);
        // For mobile the code follows the APN in the extra info: UNIWAP gives 3.
        assertEquals(3, PhoneStateUtils.getNetStates(app));
        // The same NetworkInfo is edited after being made active, and the next call reads the new
        // extra info: cmnet gives 2.
        shadowOf(mobile).setExtraInfo("cmnet");
        assertEquals(2, PhoneStateUtils.getNetStates(app));
        shadowOf(mobile).setExtraInfo("internet");
        // An APN that matches neither gives 1.
        assertEquals(1, PhoneStateUtils.getNetStates(app));
    }
}
