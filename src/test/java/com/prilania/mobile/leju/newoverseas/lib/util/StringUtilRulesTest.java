/*
 * Pins StringUtil's rules for blank text, empty or null containers, number parsing with fallback
 * defaults, and random strings. Each assertion states one rule that callers depend on.
 */
package com.prilania.mobile.leju.newoverseas.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilRulesTest {

    @Test
    public void blankTextRules() {
        // The literal text "null" counts as empty.
        assertTrue(StringUtil.isStringEmpty("null"));
        // A non-breaking space (U+00A0) and a tab count as blank, as well as ordinary spaces.
        assertTrue(StringUtil.isStringEmpty("\u00a0 \t"));
        assertFalse(StringUtil.isStringNotEmpty(null));
        assertTrue(StringUtil.isStringNotEmpty(" a "));
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("  villa ");
        // getText returns the view's text trimmed.
        assertEquals("villa", StringUtil.getText(view));
        assertTrue(StringUtil.isTextEmpty(null));
        assertFalse(StringUtil.isTextNotEmpty(null));
    }

    @Test
    public void emptyContainerRules() {
        assertTrue(StringUtil.isCollectionsEmpty(null));
        assertTrue(StringUtil.isCollectionsNotEmpty(Collections.singleton(1)));
        assertTrue(StringUtil.isMapEmpty(new HashMap<String, String>()));
        assertTrue(StringUtil.isArrayEmpty(new String[0]));
        assertFalse(StringUtil.isIntArrayNotEmpty(null));
        assertTrue(StringUtil.isJSONArrayEmpty(new JSONArray()));
        assertTrue(StringUtil.isObjectNull(null));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void nullChecksRefuseArrays() {
        // isObjectNotNull throws UnsupportedOperationException when given an array.
        StringUtil.isObjectNotNull(new int[0]);
    }

    @Test
    public void numbersFallBackToTheDefault() {
        assertEquals(12, StringUtil.intValueOfString("12", 7));
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the int parse falls back to 7,
        // while the long parse below accepts it.
        assertEquals(7, StringUtil.intValueOfString("3000000000", 7));
        assertEquals(3000000000L, StringUtil.longValueOfString("3000000000", 5));
        assertEquals(5L, StringUtil.longValueOfString(null, 5));
        // The float parse accepts exponent notation, so "1e3" gives 1000.
        assertEquals(1000f, StringUtil.floatValueOfString("1e3", 0f), 0f);
        assertEquals(2.5, StringUtil.doubleValueOfString("x", 2.5), 0);
    }

    @Test
    public void randomStringsHaveTheLengthAskedFor() {
        // A length of 0 gives null, not an empty string.
        assertNull(StringUtil.randomString(0));
        String random = StringUtil.randomString(16);
        assertEquals(16, random.length());
        // Only ASCII digits and letters appear.
        assertTrue(random.matches("[0-9a-zA-Z]+"));
    }
}
