/*
 * Loads bitmaps by URL through an in-memory LRU cache shared by all instances. loadBitmap answers
 * from the cache when it holds a usable bitmap; otherwise it starts a DownloadBitmapTask on the
 * thread pool. The task fetches and decodes in the background, stores a non-null result in the
 * cache and hands it to the listener on the main thread. Running tasks stay in taskCollection
 * until they finish.
 */
package de.norviza.android.libraries.utilities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.collection.LruCache;

import de.cyrilin.app.androidlog.Log;
import de.norviza.android.interfaces.SimpleListener;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class ImageDownloader {
	public static LruCache<String, Bitmap> mMemoryCache;
	public static Set<DownloadBitmapTask> taskCollection;

	public ImageDownloader() {
		if (taskCollection == null)
			taskCollection = new HashSet<>();
		final long maxMemory = Runtime.getRuntime().maxMemory();
		// The budget is a seventh of the heap limit in bytes; a 256 MiB limit gives about 38.3
		// million bytes.
		final int cacheSize = (int) (maxMemory / 7);
		if (mMemoryCache == null) {
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				public int sizeOf(String key, Bitmap bitmap) {
					// Weighs each entry by its pixel memory, so the budget counts bytes, not
					// entries: a 100 by 50 ARGB_8888 bitmap has 400-byte rows and weighs 20000.
					return getSizeInBytes(bitmap);
				}

				@Override
				public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
					super.entryRemoved(evicted, key, oldValue, newValue);
				}
			};
		}
	}

	public void loadBitmap(final String imageUrl, SimpleListener<Bitmap> imageDownloadedListener) {
		// With no URL, the listener gets null at once and nothing is downloaded.
		if (!StringFormatTool.hasText(imageUrl)) {
			if (imageDownloadedListener != null)
				imageDownloadedListener.onReturnData(null);
			return;
		}
		Bitmap bitmap = mMemoryCache.get(imageUrl);
		// A recycled bitmap can no longer be drawn, so it is dropped and fetched again.
		if (bitmap == null || bitmap.isRecycled()) {
			if (bitmap != null) {
				mMemoryCache.remove(imageUrl);
				Log.debug("ImageDownloader.loadBitmap getting again for recycled bitmap", imageUrl);
			}
			DownloadBitmapTask bitmapTask = new DownloadBitmapTask(imageDownloadedListener, imageUrl);
			taskCollection.add(bitmapTask);
			bitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else if (imageDownloadedListener != null)
			imageDownloadedListener.onReturnData(bitmap);
	}

	public static int getSizeInBytes(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public static class DownloadBitmapTask extends AsyncTask<Void, Void, Bitmap> {
		public final SimpleListener<Bitmap> imageDownloadedListener;
		public final String imageUrl;

		public DownloadBitmapTask(SimpleListener<Bitmap> imageDownloadedListener, String imageUrl) {
			this.imageDownloadedListener = imageDownloadedListener;
			this.imageUrl = imageUrl;
		}

		@Override
		public Bitmap doInBackground(Void... params) {
			Bitmap result = downloadBitmap(this.imageUrl);
			// A failed download returns null and is not cached, so the next call for the same URL
			// tries again.
			if (result != null)
				mMemoryCache.put(imageUrl, result);
			return result;
		}

		@Override
		public void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (imageDownloadedListener != null)
				imageDownloadedListener.onReturnData(result);
			taskCollection.remove(this);
		}

		public final Bitmap downloadBitmap(String url) {
			Bitmap result = null;
			Object read = null;
			try {
				URL dataUrl = new URL(url);
				read = dataUrl.getContent();
				Drawable d = Drawable.createFromStream((InputStream) read, "src");
				// Any failure, including a stream that does not decode to a BitmapDrawable, ends
				// in the catch and yields null.
				result = ((BitmapDrawable) d).getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (read instanceof InputStream) {
					try {
						((InputStream) read).close();
					} catch (Exception ignored) {
					}
				}
			}
			return result;
		}
	}
}
