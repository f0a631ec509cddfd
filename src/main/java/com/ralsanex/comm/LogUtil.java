/*
 * Logs under the tag LJ_IM when enabled is true, splitting messages longer than 1000 characters
 * into consecutive chunks.
 */
package com.ralsanex.comm;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {


    private static int maxChunkLength = 1000;
    public volatile static boolean enabled = false;

    private enum LogType {VERBOSE, DEBUG, INFO, WARN, ERROR}

    private static void printLog(LogType logType, String tag, String msg) {
        // Every level except ERROR goes to Log.w.
        switch (logType) {
            case VERBOSE:
                Log.w(tag, msg);
                break;
            case DEBUG:
                Log.w(tag, msg);
                break;
            case INFO:
                Log.w(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
            default:
                Log.w(tag, msg);
                break;
        }
    }


    public static void debug(String msg) {
        printChunked(LogType.DEBUG, "LJ_IM", msg);
    }

    private static void printChunked(LogType logType, String tag, String msg) {
        // Null or empty messages are dropped. enabled is checked for each chunk, so switching it
        // partway through a long message can log only part of it.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.length() <= maxChunkLength) {
                if (enabled) printLog(logType, tag, msg);
            } else {
                // 超长时分段输出
                int chunkCount = msg.length() / maxChunkLength;
                // Runs chunkCount + 1 passes: 2500 characters give chunkCount 2 and the chunks
                // [0,1000), [1000,2000) and [2000,2500), the last one taken to the end of the
                // string.
                for (int i = 0; i <= chunkCount; i++) {
                    int end = maxChunkLength * (i + 1);
                    String chunk = end >= msg.length() ? msg.substring(maxChunkLength * i) : msg.substring(maxChunkLength * i, end);
                    if (enabled) printLog(logType, tag, chunk);
                }
            }
        }
    }

    public static void error(String msg) {
        printChunked(LogType.ERROR, "LJ_IM", msg);
    }
}
