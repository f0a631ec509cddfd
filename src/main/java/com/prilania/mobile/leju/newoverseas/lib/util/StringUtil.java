/*
 * Null and emptiness checks for strings, arrays, JSON values, collections, maps and TextViews,
 * plus random alphanumeric strings and lenient number parsing. Each Empty/NotEmpty pair are exact
 * complements, and null always counts as empty. The string checks also treat the literal "null"
 * and blank text as empty. The parse helpers return the caller's default on any exception.
 */
package com.prilania.mobile.leju.newoverseas.lib.util;

import android.widget.TextView;

import java.util.Collection;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtil {

	public static final String TAG = StringUtil.class.getSimpleName();
	/**
	 * One generator shared by every randomString call.
	 */
	private static Random randGen = new Random();
	/**
	 * The 72 characters include the digits twice, so each digit is drawn with probability 2/72 and
	 * each letter with 1/72.
	 */
	private static char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ")
			.toCharArray();

	public static String randomString(int length) {
		// A zero or negative length returns null rather than an empty string.
		if (length < 1) {
			return null;
		}
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
		}
		return new String(randBuffer);
	}

	public static boolean isObjectNotNull(Object object) {
		// Arrays are rejected with an exception, so callers must use the array-specific helpers
		// instead.
		if (object != null && object.getClass().isArray()) {
			throw new UnsupportedOperationException("isObjectNotNull not supported operation :" + object);
		} else {
			return object != null;
		}
	}

	public static boolean isObjectNull(Object object) {
		if (object != null && object.getClass().isArray()) {
			throw new UnsupportedOperationException("isObjectNull not supported operation :" + object);
		} else {
			return object == null;
		}
	}

	public static <T> boolean isArrayNotEmpty(T[] array) {
		return array != null && array.length != 0;
	}

	public static boolean isIntArrayNotEmpty(int[] array) {
		return array != null && array.length > 0;
	}

	public static boolean isLongArrayNotEmpty(long[] array) {
		return array != null && array.length > 0;
	}

	public static boolean isDoubleArrayNotEmpty(double[] array) {
		return array != null && array.length > 0;
	}

	public static boolean isFloatArrayNotEmpty(float[] array) {
		return array != null && array.length > 0;
	}

	public static boolean isStringArrayNotEmpty(String[] array) {
		return array != null && array.length > 0;
	}

	public static <T> boolean isArrayEmpty(T[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isStringArrayEmpty(String[] array) {
		return array == null || array.length == 0;
	}

	// non-breaking spaces count as blank
	public static boolean isStringEmpty(String str) {
		return str == null || "null".equals(str) || str.replace("\u00a0", "").trim().length() == 0;
	}

	public static boolean isStringNotEmpty(String str) {
		// This is the exact negation of isStringEmpty, with the same "null" and blank rules.
		return str != null && !"null".equals(str) && str.replace("\u00a0", "").trim().length() != 0;
	}

	public static boolean isJSONArrayNotEmpty(JSONArray jsonArray) {
		return jsonArray != null && jsonArray.length() > 0;
	}

	public static boolean isJSONArrayEmpty(JSONArray jsonArray) {
		return jsonArray == null || jsonArray.length() == 0;
	}

	public static boolean isJSONObjectNotEmpty(JSONObject json) {
		return json != null && json.length() > 0;
	}

	public static boolean isJSONObjectEmpty(JSONObject json) {
		return json == null || json.length() == 0;
	}

	public static <T> boolean isCollectionsNotEmpty(Collection<T> collection) {
		return collection != null && collection.size() > 0;
	}

	public static <T> boolean isCollectionsEmpty(Collection<T> collection) {
		return collection == null || collection.size() == 0;
	}

	public static <K, V> boolean isMapNotEmpty(Map<K, V> map) {
		return map != null && map.size() > 0;
	}

	public static <K, V> boolean isMapEmpty(Map<K, V> map) {
		return map == null || map.size() == 0;
	}

	public static String getText(TextView tv) {
		// A null view gives null. Otherwise the text is trimmed of ordinary whitespace only, so
		// non-breaking spaces remain.
		if (tv == null)
			return null;
		else
			return tv.getText().toString().trim();
	}

	public static boolean isTextNotEmpty(TextView tv) {
		if (tv == null)
			return false;
		// Text reading "null" in the view counts as empty here.
		return isStringNotEmpty(getText(tv));
	}

	public static boolean isTextEmpty(TextView tv) {
		if (tv == null)
			
			return true;
		return isStringEmpty(getText(tv));
	}

	public static int intValueOfString(String value, int def) {
		try {
			// On null, blank, non-numeric or out-of-range input, the default is kept and the stack
			// trace is printed. For example, "12a" or "2147483648" returns def.
			def = Integer.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;

	}

	public static long longValueOfString(String value, long def) {
		try {
			def = Long.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public static float floatValueOfString(String value, float def) {
		try {
			// Float.valueOf accepts surrounding whitespace and exponent forms, so " 1e3 " gives
			// 1000.0, while "abc" returns def.
			def = Float.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public static double doubleValueOfString(String value, double def) {
		try {
			def = Double.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;

	}
}
