/*
 * Null checks that return their argument unchanged or throw NullPointerException, with an optional
 * message that may be null.
 */
package com.ralsanex.chat.util;

public class Objects {

    public static <T> T requireNonNull(T obj) {
        return requireNonNull(obj, null);
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

}
