/*
 * Static string helpers: random alphanumeric strings, trimming after a last separator, null, empty
 * and blank checks, and mapping message type codes to display labels from LeimConfig. The nested
 * TimeUtil holds shared date formats, a Shanghai time zone and a seconds-to-milliseconds
 * normaliser.
 */
package com.ralsanex.comm;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class CommonUtil {

    /**
     * One Random instance shared by all calls to randomString.
     */
    private static Random random = new Random();
    /**
     * 72 characters with the digits listed twice, so each digit is drawn with probability 2/72 and
     * each letter with 1/72.
     */
    private static char[] alphanumericChars =
            "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                    .toCharArray();

    public static String randomSixChars() {
        return randomString(6);
    }


    public static String randomString(int len) {
        String randomString = null;
        // Zero or negative lengths return null, not an empty string.
        if (len < 1) {
            return randomString;
        }
        char[] chars = new char[len];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = alphanumericChars[random.nextInt(alphanumericChars.length)];
        }
        randomString = new String(chars);
        return randomString;
    }


    /**
     * Returns the text before the last occurrence of split, e.g. ("a/b/c", "/") gives "a/b". With
     * no match, source comes back unchanged, and a null argument gives an empty string. An empty
     * split matches at the end, so source comes back whole.
     */
    public static String substringBeforeLast(String source, String split) {
        if (source == null || split == null) {
            return "";
        }

        int indexOfSplit = source.lastIndexOf(split);
        if (indexOfSplit != -1) {
            return source.subSequence(0, indexOfSplit).toString();
        }
        return source;
    }

    public final static char[] hexChars = "0123456789abcdef".toCharArray();


    /**
     * Returns if the text is null or empty
     *
     * @return Returns if the specified text is missing or empty.
     */
    public static boolean isNullOrEmpty(CharSequence text) {
        // Whitespace counts as content here; use isBlank to treat "  " as missing.
        return (text == null || isZeroLength(text));
    }

    /**
     * True for null, empty, or only whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Saves either triming or creating a string to check for 0 length
     *
     * @return Returns if the string has length 0.
     */
    public static boolean isZeroLength(CharSequence s) {
        // The argument must not be null; isNullOrEmpty checks for null before calling this.
        return s.length() == 0;
    }

    public static String labelForType(String type, String msg) {
        // Switching on a String throws NullPointerException for a null type. Each case indexes
        // messageTypeLabels in order, e.g. "loc" picks index 2; any unlisted type returns msg
        // unchanged.
        switch (type) {
            case "voice":
                msg = LeimConfig.messageTypeLabels[0];
                break;
            case "img":
                msg = LeimConfig.messageTypeLabels[1];
                break;
            case "loc":
                msg = LeimConfig.messageTypeLabels[2];
                break;
            case "file":
                msg = LeimConfig.messageTypeLabels[3];
                break;
            case "vedio":
                msg = LeimConfig.messageTypeLabels[4];
                break;
            case "red_packet":
                msg = LeimConfig.messageTypeLabels[5];
                break;
            case "money":
                msg = LeimConfig.messageTypeLabels[6];
                break;
            case "coupons":
                msg = LeimConfig.messageTypeLabels[7];
                break;
        }
        return msg;
    }

    public static class TimeUtil {

        private final static SimpleDateFormat[] dateFormats = new SimpleDateFormat[]{
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault())};

        private final static SimpleDateFormat defaultDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // shanghai time zone
        public final static TimeZone shanghaiZone = TimeZone.getTimeZone("Asia/Shanghai");

        // return milseconds
        public static long toMillis(long time) {
            // Values below 10^12 are taken as seconds and multiplied by 1000, e.g. 1500000000
            // becomes 1500000000000; larger values are assumed to be milliseconds already.
            return time < 1000000000000L ? time * 1000 : time;
        }
    }
}
