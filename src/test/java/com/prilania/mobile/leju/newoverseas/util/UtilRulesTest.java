package com.prilania.mobile.leju.newoverseas.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void emptyTextRules() {
        assertTrue(EmptyUtils.isEmpty("null"));
        assertTrue(EmptyUtils.isEmpty(" \u00a0 "));
        assertFalse(EmptyUtils.isEmpty("a"));
        assertFalse(EmptyUtils.isNotEmpty("null"));
    }

    @Test
    public void isJsonAcceptsWhatGsonParses() {
        assertTrue(CommonUtils.isJson("{\"a\":1}"));
        assertFalse(CommonUtils.isJson("{\"a\":"));
        assertFalse(CommonUtils.isJson(""));
    }
}
