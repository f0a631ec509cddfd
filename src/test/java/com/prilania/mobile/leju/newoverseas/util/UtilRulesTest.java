/*
 * Pins the edge cases of EmptyUtils, CommonUtils.isJson and GsonUtils. It checks which texts,
 * collections and JSON objects count as empty, which strings count as JSON, and when parsing gives
 * null instead of an object.
 */
package com.prilania.mobile.leju.newoverseas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void emptyTextRules() {
        // The literal text null counts as empty. So does text made only of spaces, including the
        // non-breaking space U+00A0.
        assertTrue(EmptyUtils.isEmpty("null"));
        assertTrue(EmptyUtils.isEmpty(" \u00a0 "));
        assertFalse(EmptyUtils.isEmpty("a"));
        assertFalse(EmptyUtils.isNotEmpty("null"));
    }

    @Test
    public void isJsonAcceptsWhatGsonParses() {
        assertTrue(CommonUtils.isJson("{\"a\":1}"));
        // Truncated JSON and the empty string are both rejected.
        assertFalse(CommonUtils.isJson("{\"a\":"));
        assertFalse(CommonUtils.isJson(""));
    }

    @Test
    public void emptyCollectionAndJsonRules() throws Exception {
        assertFalse(EmptyUtils.isNotEmpty(new ArrayList<String>()));
        assertFalse(EmptyUtils.isNotEmpty((ArrayList<String>) null));
        assertTrue(EmptyUtils.isNotEmpty(Collections.singletonList("a")));
        assertTrue(EmptyUtils.isEmpty(new JSONObject()));
        assertFalse(EmptyUtils.isEmpty(new JSONObject("{\"a\":1}")));
    }

    @Test
    public void isJsonTakesArraysAndRejectsNullAndTrailingText() {
        assertTrue(CommonUtils.isJson("[1,2]"));
        assertFalse(CommonUtils.isJson(null));
        // A complete object followed by more text is rejected, not parsed up to where the object
        // ends.
        assertFalse(CommonUtils.isJson("{\"a\":1} {"));
    }

    /**
     * The field names match the JSON keys the parse tests use.
     */
    static class Bean {
        String name;
        int count;
    }

    @Test
    public void gsonReadsBeansAndGivesNullForBlankOrBadInput() throws Exception {
        Bean bean = GsonUtils.fromJson("{\"name\":\"villa\",\"count\":3}", Bean.class);
        assertEquals("villa", bean.name);
        assertEquals(3, bean.count);
        // The JSON literal null, blank text, and a value of the wrong type for count all give null
        // rather than throwing.
        assertNull(GsonUtils.fromJson("null", Bean.class));
        assertNull(GsonUtils.fromJson(" ", Bean.class));
        assertNull(GsonUtils.fromJson("{\"count\":\"many\"}", Bean.class));
        assertEquals("flat", GsonUtils.fromJsonObject(new JSONObject("{\"name\":\"flat\"}"), Bean.class).name);
        // An empty or null JSONObject gives null, not an object with default fields.
        assertNull(GsonUtils.fromJsonObject(new JSONObject(), Bean.class));
        assertNull(GsonUtils.fromJsonObject(null, Bean.class));
    }
}
