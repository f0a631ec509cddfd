/*
 * Level-specific logging facade. Each public e/d/i/w/v overload forwards to printSection with a
 * LogType and a tag. The one-argument forms use the shared tag "leju", and the two-argument forms
 * use the caller's tag. printSection has an empty body, so no call produces output. log maps each
 * level to the android.util.Log method of the same name.
 */
package com.prilania.mobile.leju.newoverseas.lib.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "leju";
    private static int MAX_LENGTH = 1000;

    /**
     * Each of the five LogType values has its own case, so the default branch is never taken for a
     * real level.
     */
    private static void log(LogType type, String tag, String msg) {
        switch (type) {
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
            default:
                break;
        }
    }

    /**
     * Single-argument overloads such as this one use the class-wide TAG instead of a caller tag.
     */
    public static void e(String msg) {
        printSection(LogType.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        printSection(LogType.ERROR, tag, msg);
    }

    public static void d(String msg) {
        printSection(LogType.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        printSection(LogType.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        printSection(LogType.INFO, TAG, msg);
    }

    public static void i(String tag, String msg) {
        printSection(LogType.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        printSection(LogType.WARN, tag, msg);
    }

    public static void w(String msg) {
        printSection(LogType.WARN, TAG, msg);
    }

    public static void v(String tag, String msg) {
        printSection(LogType.VERBOSE, tag, msg);
    }

    public static void v(String msg) {
        printSection(LogType.VERBOSE, TAG, msg);
    }

    // logging is disabled: nothing is written
    private static void printSection(LogType type, String tag, String msg) {
    }

    /**
     * The five levels that select which android.util.Log method log() calls.
     */
    private enum LogType {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }
}
