/*
 * Sets up two process-wide caches once, then serves images through one of them. The constructor
 * installs an Android HttpResponseCache for HTTP responses and initialises the shared Universal
 * Image Loader singleton with disk and memory caching. Each init step returns early when its
 * global is already in place, so building more instances does no extra work. Image reads go
 * through getImageLoader, which throws ImageCacheNotInitException when the loader singleton was
 * never initialised.
 */
package de.evlavo.cdand.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class CacheManager
{

	private static final String TAG = "CacheManager";

	public CacheManager(Context context)
	{
		initCache(context);
	}

	/**
	 * Reports only on the HTTP response cache; the image loader's state is checked separately in
	 * getImageLoader.
	 */
	public boolean isInited()
	{
		Object response = HttpResponseCache.getInstalled();
		return response != null;
	}

	public class ImageCacheNotInitException extends Exception
	{
		public ImageCacheNotInitException()
		{
			super("CacheManager: ImageCache is not initialized");
		}
	}

	private void initCache(Context context)
	{
		initHttpResponseCache(context);
		initImageCache(context);
	}

	private void initHttpResponseCache(Context context)
	{
		// The installed cache is global to the process, so an earlier install keeps its own
		// directory and size.
		if (HttpResponseCache.getInstalled() != null)
		{
			return;
		}
		try
		{
			File httpCacheDir = new File(context.getCacheDir(), "http");
			long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
			HttpResponseCache.install(httpCacheDir, httpCacheSize);
		}
		catch (IOException e)
		{
			// A failed install is only logged; construction goes on and image caching is still set
			// up.
			Log.d(TAG, "Http response cache installation failed", e);
		}
	}

	private void initImageCache(Context context)
	{
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited())
		{
			return;
		}
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
					.cacheInMemory(true)
					.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(12 * 1024 * 1024)
				.build();
		imageLoader.init(config);
	}

	/**
	 * loadImageSync waits for the bitmap, so the caller blocks until it arrives; a null URI
	 * returns null without touching the loader.
	 */
	public Bitmap getImage(Uri imageUri) throws Exception
	{
		if (imageUri == null) return null;
		return getImageLoader().loadImageSync(imageUri.toString());
	}

	public ImageLoader getImageLoader() throws ImageCacheNotInitException
	{
		ImageLoader il = ImageLoader.getInstance();
		if (!il.isInited())
		{
			throw new ImageCacheNotInitException();
		}
		return il;
	}

	public void setImage(Uri imageUri, final ImageView image) throws Exception
	{
		if (imageUri == null) return;
		getImageLoader().loadImage(imageUri.toString(), new SimpleImageLoadingListener()
		{
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				image.setImageBitmap(loadedImage);
				image.requestLayout();
			}
		});
	}

}
