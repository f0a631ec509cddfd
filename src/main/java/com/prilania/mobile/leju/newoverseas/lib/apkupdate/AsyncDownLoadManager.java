/*
 * One manager per process, made on the first getAsyncManager call, runs every download on a single
 * worker thread, so tasks run in the order they were added and never overlap. Each task streams
 * the response body to its file and hands every callback to the main thread through one Handler; a
 * task's progress posts are queued before its finish or error post, so the listener sees them in
 * that order.
 */
package com.prilania.mobile.leju.newoverseas.lib.apkupdate;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads each WebResource's url into filePath + fileName on a worker thread, one task after
 * another, and reports the progress in percent, the finished resource or the error on the main
 * thread.
 */
public class AsyncDownLoadManager {

    public interface OnDownLoadListener {
        void onError(String error);

        void onFinishDownLoad(WebResource webResource);

        /**
         * progress is a percent, posted only when it changes, and it stays 0 when the server gives
         * no length.
         */
        void onUpdateDownLoadProgress(WebResource webResource, int progress);
    }

    private static AsyncDownLoadManager asyncManager;
    private final Handler mainHandler;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private AsyncDownLoadManager(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Synchronized so two first callers can't build two managers; only the first caller's context
     * is used, and only its application context is kept.
     */
    public static synchronized AsyncDownLoadManager getAsyncManager(Context context) {
        if (asyncManager == null) {
            asyncManager = new AsyncDownLoadManager(context.getApplicationContext());
        }
        return asyncManager;
    }

    public void addDownTask(final WebResource webResource, final OnDownLoadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(webResource, listener);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinishDownLoad(webResource);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("下载失败: " + e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private void download(final WebResource webResource, final OnDownLoadListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(webResource.url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the length is unknown; total is then not positive, so
            // every progress is 0.
            long total = connection.getContentLength();
            // The path is joined by plain concatenation, so filePath needs its trailing separator.
            File file = new File(webResource.filePath + webResource.fileName);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8 * 1024];
                long current = 0;
                int reported = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    current += count;
                    // Computed in long so current * 100 can't overflow for large files; e.g. total
                    // 20000 bytes gives 40 after the first 8192-byte read, 81 after 16384 and 100
                    // at the end.
                    final int progress = total > 0 ? (int) (current * 100 / total) : 0;
                    // Only a changed percent is posted, so the main thread gets one message per
                    // percent step rather than one per 8 KB read.
                    if (progress != reported) {
                        reported = progress;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUpdateDownLoadProgress(webResource, progress);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
