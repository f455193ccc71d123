/*
 * Loads bitmaps by URL through a process-wide LRU memory cache and downloads misses on the shared
 * thread pool. The cache and the task set are static and are created by the first constructor
 * call, so an instance must exist before loadBitmap is used. loadBitmap either answers at once
 * from the cache or starts a DownloadBitmapTask. That task caches the result in the background,
 * reports it on the UI thread and then removes itself from the set.
 */
package de.norviza.android.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import de.norviza.android.interfaces.SimpleListener;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class ImageDownloader {

    private static LruCache<String, Bitmap> mMemoryCache;
    private static Set<DownloadBitmapTask> taskCollection;

    public ImageDownloader() {
        if (taskCollection == null) {
            taskCollection = new HashSet<>();
        }
        // The cache budget is one seventh of the maximum heap in bytes, for example 268435456 / 7
        // = 38347922 bytes (about 36.6 MiB) for a 256 MiB heap. sizeOf also counts bytes, so the
        // units match.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 7;
        // Only the first instance creates the cache, and later constructions keep the existing
        // one.
        if (mMemoryCache == null) {
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return getSizeInBytes(bitmap);
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                }
            };
        }
    }

    public static void clearCacheAndTasks() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
        if (taskCollection != null) {
            cancelAllTasks();
            taskCollection.clear();
        }
    }

    public static void cancelAllTasks() {
        if (taskCollection != null) {
            for (DownloadBitmapTask task : taskCollection) {
                // cancel(false) does not interrupt a running download, and a finished download is
                // still cached. A cancelled task skips onPostExecute, so its listener is never
                // called and it does not remove itself from the set.
                task.cancel(false);
            }
        }
    }

    private static int getSizeInBytes(Bitmap bitmap) {
        // Counts pixel memory as row bytes times height, for example 400 × 100 = 40000 bytes for a
        // 100×100 ARGB_8888 bitmap.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @SuppressLint("NewApi")
    public void loadBitmap(String url, SimpleListener<Bitmap> listener) {
        // An empty or missing URL reports null to the listener at once, without touching the
        // cache.
        if (!StringFormatTool.hasText(url)) {
            listener.onReturnData(null);
            return;
        }
        Bitmap bitmap = mMemoryCache.get(url);
        // A recycled bitmap can no longer be drawn, so it is dropped from the cache and fetched
        // again.
        if (bitmap == null || bitmap.isRecycled()) {
            if (bitmap != null) {
                mMemoryCache.remove(url);
                Log.d("ImageDownloader.loadBitmap getting again for recycled bitmap", url);
            }
            // Concurrent requests for the same URL are not merged, and each call starts its own
            // task.
            final DownloadBitmapTask newBitmapTask = new DownloadBitmapTask(listener, url);
            taskCollection.add(newBitmapTask);
            // THREAD_POOL_EXECUTOR lets downloads run in parallel instead of queuing on the serial
            // default executor.
            newBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            if (listener != null) listener.onReturnData(bitmap);
        }
    }


    private class DownloadBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        private SimpleListener<Bitmap> imageDownloadedListener;
        private final String imageUrl;

        public DownloadBitmapTask(SimpleListener<Bitmap> imageDownloadedListener, String imageUrl) {
            this.imageDownloadedListener = imageDownloadedListener;
            this.imageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(Void[] params) {
            Bitmap bitmap = downloadBitmap(imageUrl);
            if (bitmap != null) {
                // Only successful downloads are cached, so a failed URL is retried on the next
                // request.
                mMemoryCache.put(imageUrl, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (imageDownloadedListener != null)
                imageDownloadedListener.onReturnData(bitmap);
            // The task is removed from the set only after the listener has been called.
            taskCollection.remove(this);
        }

        private Bitmap downloadBitmap(String imageUrl) {
            Bitmap bitmap = null;
            Object content = null;
            try {
                URL url = new URL(imageUrl);
                // The content is cast to InputStream. A different content type, a null drawable or
                // a non-bitmap drawable throws, and the catch turns that into a null result.
                content = url.getContent();
                Drawable d = Drawable.createFromStream((InputStream) content, "src");
                bitmap = ((BitmapDrawable) d).getBitmap();
            } catch (Exception e) {
                bitmap = null;
                e.printStackTrace();
            } finally {
                // The stream is closed only when the content actually was a stream, and close
                // errors are ignored.
                if (content instanceof InputStream) {
                    try {
                        ((InputStream) content).close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return bitmap;
        }
    }
}
