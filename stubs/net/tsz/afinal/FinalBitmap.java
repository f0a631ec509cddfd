/*
 * Stand-in for afinal's net.tsz.afinal.FinalBitmap (afinal is served by no registry), with the
 * members lib/image/ImageLoader calls: fetches an image on a worker thread through
 * SimpleHttpDownloader, decodes it at the configured size, keeps it in a memory cache and shows
 * it (or the loading/failure bitmap) in the ImageView on the main thread.
 */
package net.tsz.afinal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.download.SimpleHttpDownloader;

/**
 * This stub is built with new and takes no Context, unlike afinal, which hands out its instances
 * through FinalBitmap.create(context).
 */
public class FinalBitmap {

    /** status 1: done, 2: in progress, 3: error. */
    public interface DownLoadBitmapCallBack {
        void callBack(int status, int total, int current);
    }

    /**
     * The only cache is this 4 MB in-memory one keyed by the URI; afinal also keeps fetched images
     * in a disk cache, which this stub lacks.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SimpleHttpDownloader downloader = new SimpleHttpDownloader();

    public Bitmap getBitmapFromMemoryCache(String key) {
        return memoryCache.get(key);
    }

    public void display(ImageView imageView, String uri, DownLoadBitmapCallBack callBack) {
        display(imageView, uri, new BitmapDisplayConfig(), callBack);
    }

    public void display(ImageView imageView, String uri, int width, int height) {
        display(imageView, uri, width, height, null, null);
    }

    public void display(ImageView imageView, String uri, int width, int height,
            Bitmap loadingBitmap, Bitmap loadfailBitmap) {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setBitmapWidth(width);
        config.setBitmapHeight(height);
        config.setLoadingBitmap(loadingBitmap);
        config.setLoadfailBitmap(loadfailBitmap);
        display(imageView, uri, config, null);
    }

    public void display(ImageView imageView, String uri, BitmapDisplayConfig config) {
        display(imageView, uri, config, null);
    }

    public void display(final ImageView imageView, final String uri, final BitmapDisplayConfig config,
            final DownLoadBitmapCallBack callBack) {
        if (imageView == null || uri == null) {
            return;
        }
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (config.getLoadingBitmap() != null) {
            imageView.setImageBitmap(config.getLoadingBitmap());
        }
        imageView.setTag(uri);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                Bitmap bitmap = null;
                if (downloader.downloadToLocalStreamByUrl(uri, bytes, callBack)) {
                    bitmap = decode(bytes.toByteArray(), config.getBitmapWidth(), config.getBitmapHeight());
                }
                if (bitmap != null) {
                    memoryCache.put(uri, bitmap);
                }
                final Bitmap shown = bitmap != null ? bitmap : config.getLoadfailBitmap();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shown != null && uri.equals(imageView.getTag())) {
                            imageView.setImageBitmap(shown);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
