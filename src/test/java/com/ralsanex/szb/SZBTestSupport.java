package com.ralsanex.szb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralsanex.szb.push.SZBCloudVideoView;
import com.ralsanex.szb.server.SZBServer;
import com.ralsanex.szb.videorecord.SZBUGCRecord;
import com.ralsanex.szb.videorecord.util.SZBRecordCommon;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * For the szb tests: one replacement server per sandbox (Constant's urls point at it), waiting on
 * main-thread callbacks, and a recording made through SZBUGCRecord.
 */
public final class SZBTestSupport {
    private static SZBServer server;

    private SZBTestSupport() {
    }

    /** The server, signing for the app's partner "leju"; started on the first call. */
    public static synchronized SZBServer server() throws IOException {
        // The method is synchronized and the server is created once, so every later call in the
        // sandbox returns the same instance.
        if (server == null) {
            server = new SZBServer(new File("target/szb-test-server"), "leju");
            String url = server.start();
            // Constant's urls are replaced so the app code talks to this server.
            Constant.JAVA_URL = url;
            Constant.TEST_JAVA_URL = url;
            Constant.UPDATE_IMAGE = url + "/files/v2/YOUR_APP_ID/shoubopro/pic/";
        }
        // Reset on every call, so a lower limit set by one test does not carry into the next; 200
        // MiB is 209,715,200 bytes.
        server.setMaxUploadBytes(200L * 1024 * 1024);
        return server;
    }

    public interface Condition {
        boolean met();
    }

    /** Runs main-thread work until the condition holds (10 s at most of real time). */
    public static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs only work that is already due and does not move the looper's clock, so
            // delayed posts need elapse.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets main-thread time pass (the main looper's clock). */
    public static void elapse(long ms) {
        // Moves the looper's clock forward and runs every post that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A listener of the given interface that adds "method" or "method [args]" to calls for each
     * callback (and returns 0/false/null).
     */
    public static <T> T listener(Class<T> type, final List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    // equals, hashCode and toString are answered here, by identity and the
                    // interface name, and are not recorded as callbacks.
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
                }
                // Callbacks may come from other threads, so calls is changed under its own lock.
                synchronized (calls) {
                    // deepToString also prints the contents of nested arrays.
                    calls.add(args == null ? method.getName() : method.getName() + " " + Arrays.deepToString(args));
                }
                Class<?> returnType = method.getReturnType();
                if (returnType == boolean.class) {
                    return Boolean.FALSE;
                }
                // Only the boolean, int and long primitive return types get default values; every
                // other method gets null.
                return returnType == int.class ? (Object) 0 : returnType == long.class ? (Object) 0L : null;
            }
        }));
    }

    /** Records ms milliseconds into dir and returns the result. */
    public static SZBRecordCommon.SZBRecordResult record(Context context, File dir, long ms) throws InterruptedException {
        final SZBRecordCommon.SZBRecordResult[] result = new SZBRecordCommon.SZBRecordResult[1];
        // The recorder is a shared instance, so its listener is replaced on every call.
        SZBUGCRecord record = SZBUGCRecord.getInstance(context);
        record.setVideoRecordListener(new SZBRecordCommon.ISZBVideoRecordListener() {
            @Override
            public void onRecordEvent(int event, android.os.Bundle param) {
            }

            @Override
            public void onRecordProgress(long milliSecond) {
            }

            @Override
            public void onRecordComplete(SZBRecordCommon.SZBRecordResult recordResult) {
                result[0] = recordResult;
            }
        });
        SZBRecordCommon.SZBUGCSimpleConfig config = new SZBRecordCommon.SZBUGCSimpleConfig();
        config.minDuration = 1000;
        // The camera preview must be running before recording starts.
        record.startCameraSimplePreview(config, new SZBCloudVideoView(context));
        record.startRecord(new File(dir, "record.mp4").getPath(), new File(dir, "record.png").getPath());
        // The recording length is main-looper time, not real time.
        elapse(ms);
        record.stopRecord();
        // Completion arrives through main-thread work, so the wait keeps the looper running.
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return result[0] != null;
            }
        });
        // The preview is stopped only after the result has arrived.
        record.stopCameraPreview();
        return result[0];
    }
}
