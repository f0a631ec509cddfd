/*
 * Writes, reads and removes one preference through PrefsUtils, checking that the default comes
 * back both before the write and after the removal.
 */
package com.prilania.mobile.leju.newoverseas.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilsTest {

    @Test
    public void keepsAPreferenceUntilRemoved() {
        // LejuApplication.onCreate has initialised the preferences
        assertEquals("none", PrefsUtils.getPref("userId", "none"));
        PrefsUtils.putPref("userId", "10086");
        assertEquals("10086", PrefsUtils.getPref("userId", "none"));
        // Removal must bring back the default, not leave the stored value.
        PrefsUtils.removePref("userId");
        assertEquals("none", PrefsUtils.getPref("userId", "none"));
    }
}
