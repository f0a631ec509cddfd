/*
 * Gives views one static entry point for loading images by URL. init configures the
 * UniversalImageLoader that the plain overloads use, so it must run before they are called. Those
 * overloads fill in one resource id for any placeholder state the caller leaves out. The
 * FinalBitmap overloads check mFinalBitmap and do nothing while it is null. Two of them decode
 * placeholder drawables through mCtx into mBitmapCache, and destroy recycles and empties that
 * cache.
 */
package com.prilania.mobile.leju.newoverseas.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * Static facade over two image libraries. Most calls go through UniversalImageLoader, while the
 * sized, config and callback overloads use mFinalBitmap.
 */
public class ImageLoader {

	/**
	 * Every FinalBitmap-based method below is a no-op while this is null, and
	 * getBitmapFromMemoryCache then returns null.
	 */
	private static FinalBitmap mFinalBitmap;
	/**
	 * Decoded placeholder bitmaps, keyed by drawable resource id, are reused across calls. destroy
	 * recycles them, so any view still showing one must be reset first.
	 */
	private static Map<Integer, Bitmap> mBitmapCache = new HashMap<Integer, Bitmap>();
	/**
	 * Supplies the Resources used to decode placeholders in the sized and config load overloads.
	 */
	private static Context mCtx;

	public synchronized static void destroy() {
		if (mBitmapCache.size() > 0) {
			for (Map.Entry<Integer, Bitmap> entry : mBitmapCache.entrySet()) {
				Bitmap bitmap = entry.getValue();
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
			// Clearing makes the next sized or config load decode fresh placeholders instead of
			// handing out recycled bitmaps.
			mBitmapCache.clear();
		}
	}

	public static Bitmap getBitmapFromMemoryCache(String key) {
		return mFinalBitmap != null ? mFinalBitmap.getBitmapFromMemoryCache(key)
				: null;
	}

	public synchronized static void init(Context ctx) {
		// A null context is ignored, which leaves the UniversalImageLoader singleton unconfigured.
		if (ctx != null) {
			UniversalImageLoader.init(ctx);
		}
	}

	public static void load(ImageView imageView, String url) {
		UniversalImageLoader.load(imageView, url);
	}

	public static void load(ImageView imageView, String url, int resId) {
		// Passing resId twice makes it the loading, empty-URL and failure image, because the
		// callee uses errorResId for both of the last two.
		UniversalImageLoader.load(imageView, url, resId, resId);
	}

	public static void load(ImageView imageView, String url, int loadingResId,
							int errorResId) {
		UniversalImageLoader.load(imageView, url, loadingResId, errorResId);
	}

	public static void load(ImageView imageView, String url, int loadingResId,
							int emptyResId, int failResId) {
		UniversalImageLoader.load(imageView, url, loadingResId, emptyResId, failResId);
	}

	public static void load(ImageView imageView, String url, int resId,
							View loadingView) {
		UniversalImageLoader.load(imageView, url, resId, resId, loadingView);
	}

	public static void load(final ImageView imageView, String url,
			int loadingResId, ImageLoadingListener listener) {
		// loadingResId also serves as the empty-URL and failure image; listener gets the loader's
		// callbacks.
		UniversalImageLoader.load(imageView,url,loadingResId,loadingResId, listener);
	}

	/**
	 * 默认采用resId作为loading和error的图标
	 * 
	 * @param imageView
	 * @param url
	 * @param resId
	 * @param relayListener
	 */
	public static void loadSmallImage(final ImageView imageView, String url,
			int resId, ImageLoadingListener relayListener) {
		UniversalImageLoader.loadSmallImage(imageView, url, resId,resId,relayListener);
	}

	/**
	 * 默认采用resId作为loading和error的图标
	 * 
	 * @param imageView
	 * @param url
	 * @param resId
	 * @param radius
	 */
	public static void loadRoundImage(final ImageView imageView, String url,
			int resId, int radius) {
		// radius goes to RoundedBitmapDisplayer; resId serves as the loading, empty-URL and
		// failure image.
		UniversalImageLoader.loadRoundImage(imageView, url, resId,radius);
	}

	public static void load(ImageView imageView, String url,
			FinalBitmap.DownLoadBitmapCallBack callback) {
		if (mFinalBitmap != null) {
			mFinalBitmap.display(imageView, url, callback);
		}
	}

	/**
	 * 指定长、宽
	 * 
	 * @param imageView
	 * @param url
	 * @param width
	 * @param height
	 */
	public static void loadThumb(ImageView imageView, String url, int width,
			int height) {
		if (mFinalBitmap != null) {
			mFinalBitmap.display(imageView, url, width, height);
		}
	}

	/**
	 * 指定长、宽
	 * 
	 * @param imageView
	 * @param url
	 * @param width
	 * @param height
	 */
	public static void load(ImageView imageView, String url, int width,
			int height, int loadingResId, int errorResId) {
		if (mFinalBitmap != null) {
			// Each resource id is decoded once and reused while cached, so a list of 50 rows
			// sharing one placeholder decodes it a single time.
			if (mBitmapCache.get(loadingResId) == null)
				mBitmapCache
						.put(loadingResId, BitmapFactory.decodeResource(
								mCtx.getResources(), loadingResId));
			if (mBitmapCache.get(errorResId) == null)
				mBitmapCache.put(errorResId, BitmapFactory.decodeResource(
						mCtx.getResources(), errorResId));
			// Shows the placeholder at once, before FinalBitmap starts; an id of 0 names no
			// resource and is skipped.
			if (imageView != null && loadingResId != 0)
				imageView.setImageResource(loadingResId);
			// FinalBitmap receives the decoded placeholder Bitmaps themselves rather than resource
			// ids.
			mFinalBitmap.display(imageView, url, width, height,
					mBitmapCache.get(loadingResId), mBitmapCache.get(errorResId));
		}
	}

	public static void load(ImageView imageView, String url,
			BitmapDisplayConfig config) {
		if (mFinalBitmap != null) {
			mFinalBitmap.display(imageView, url, config);
		}
	}

	public static void load(ImageView imageView, String url,
			BitmapDisplayConfig config, FinalBitmap.DownLoadBitmapCallBack callback) {
		if (mFinalBitmap != null) {
			mFinalBitmap.display(imageView, url, config, callback);
		}
	}
	
	public static void load(ImageView imageView, String url,
			BitmapDisplayConfig config, int loadingResId) {
		if (mFinalBitmap != null) {
			if (mBitmapCache.get(loadingResId) == null)
				mBitmapCache
						.put(loadingResId, BitmapFactory.decodeResource(
								mCtx.getResources(), loadingResId));
			if (imageView != null && loadingResId != 0)
				imageView.setImageResource(loadingResId);
			if (imageView != null && loadingResId != 0)
				imageView.setImageResource(loadingResId);
			// Changes the caller's config object, which must not be null; the cached loading
			// bitmap stays set on it for later uses of that config.
			config.setLoadingBitmap(mBitmapCache.get(loadingResId));
			mFinalBitmap.display(imageView, url, config);
		}
	}
}
