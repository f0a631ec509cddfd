/*
 * Builds DisplayImageOptions for each call and passes every request to the Universal Image Loader
 * singleton. init configures that singleton once with a memory cache, five loader threads and
 * network timeouts, and must run before any load call. The load variants differ only in which
 * placeholders they set for loading, an empty URL and failure. Some also add a listener, a rounded
 * displayer or a smaller bitmap format. Every one of them caches in memory and on disk.
 */
package com.prilania.mobile.leju.newoverseas.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.prilania.mobile.leju.newoverseas.lib.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class UniversalImageLoader {

	/**
	 * Preset with the launcher icon for all three placeholder states, memory and disk caching, and
	 * EXIF-based orientation; the caller still has to call build().
	 */
	private static DisplayImageOptions.Builder createBuilder(){
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher) // resource or
				// drawable
				.showImageForEmptyUri(R.drawable.ic_launcher) // resource
				// or
				// drawable
				.showImageOnFail(R.drawable.ic_launcher) // resource or
				// drawable
				.cacheInMemory(true) // 是否保存内存
				.cacheOnDisk(true) // 是否保存本地
				.considerExifParams(true);
	}

	public static synchronized void init(Context context) {

		// A null context leaves the loader unconfigured.
		if(null != context){
			
			// memoryCacheExtraOptions limits images kept in memory to 480x800 pixels, and the
			// thread priority works out to 5 - 2 = 3, below normal.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.memoryCache(new WeakMemoryCache())//
			.memoryCacheExtraOptions(480, 800)//
				//线程加载图片的最大数量
			.threadPoolSize( 5//
			)
			//线程的优先级
			.threadPriority(Thread.NORM_PRIORITY - 2)//
			//同一图片在内存中只缓存一种尺寸
			.denyCacheImageMultipleSizesInMemory()//
			//使用lruMemoryCache,限制内存中的缓存
			.memoryCache(new LruMemoryCache(4 * 1024 * 1024)) //
			//容量4M
			.memoryCacheSize(4 * 1024 * 1024)//
			//设置默认的显示选项。
			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())//
			//连接超时5秒，读取超时30秒
			.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))//
			.build();//
		
			// Initialises the library-wide singleton that every load method below uses.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
		}

	}	public static void load(ImageView imageView, String url) {

		// No placeholders are set, so the view keeps its current drawable while loading and after
		// a failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
			
		
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}
	
	public static void load(ImageView imageView, String url, int resId) {

		// Only the loading placeholder is set; these options give no image for an empty URL or a
		// failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	     .showImageOnLoading(resId) // resource or drawable
	     .cacheInMemory(true)
	     .cacheOnDisk(true)
	     .build();
		
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}
	/**
	 * loadingView must not be null, since every listener callback dereferences it. It is shown when
	 * loading starts and hidden on failure, completion or cancellation.
	 */
	public static void load(ImageView imageView, String url, int loadingResId,int errorResId,final View loadingView) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
	     .showImageOnLoading(loadingResId) // resource or drawable
	     .showImageForEmptyUri(errorResId) // resource or drawable
	     .showImageOnFail(errorResId) // resource or drawable
	     .cacheInMemory(true)
	     .cacheOnDisk(true)
	     .build();
		
		// The callbacks only toggle loadingView, and the caller gets no notice of the outcome.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				loadingView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				loadingView.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				loadingView.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				loadingView.setVisibility(View.GONE);
			}
		});
	}
	
	public static void load(ImageView imageView, String url, int loadingResId,int errorResId) {

		// errorResId covers both an empty URL and a failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(loadingResId) // resource or drawable
		.showImageForEmptyUri(errorResId) // resource or drawable
		.showImageOnFail(errorResId) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void load(ImageView imageView, String url, int loadingResId,int emptyResId, int failResId) {

		// Separate ids let the empty-URL case show a different image than a failed download.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(loadingResId) // resource or drawable
		.showImageForEmptyUri(emptyResId) // resource or drawable
		.showImageOnFail(failResId) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void load(ImageView imageView, String url, int loadingResId,int errorResId, ImageLoadingListener listener) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(loadingResId) // resource or drawable
		.showImageForEmptyUri(errorResId) // resource or drawable
		.showImageOnFail(errorResId) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}
	
	public static void loadRoundImage(ImageView imageView, String url, int loadingResId,int radius){
		
		// loadingResId fills all three placeholder slots.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	     .showImageOnLoading(loadingResId) // resource or drawable
	     .showImageForEmptyUri(loadingResId) // resource or drawable
	     .showImageOnFail(loadingResId) // resource or drawable
	     .cacheInMemory(true)
	     .cacheOnDisk(true)
	     .displayer(new RoundedBitmapDisplayer(radius)) //圆角显示图片像素
	     .build();
		
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}
	
	public static void loadSmallImage(ImageView imageView, String url, int loadingResId,int errorResId, ImageLoadingListener relayListener){
		
		// ALPHA_8 keeps only the alpha channel at one byte per pixel, and EXACTLY scales the
		// decoded image down to the view's target size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			 .showImageOnLoading(loadingResId) // resource or drawable
		     .showImageForEmptyUri(errorResId) // resource or drawable
		     .showImageOnFail(errorResId) // resource or drawable
		     .cacheInMemory(true)
		     .bitmapConfig(Bitmap.Config.ALPHA_8)
		     .imageScaleType(ImageScaleType.EXACTLY)
		     .cacheOnDisk(true)
		     .build();
			
			// relayListener receives the loader's callbacks unchanged.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options, relayListener);
	}
}
