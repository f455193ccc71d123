/*
 * Downloads an image from a URL on an AsyncTask background thread and hands it to a listener as a
 * Bitmap on the main thread. The static getDrawable opens the connection and decodes the stream
 * into a Drawable. drawableToBitmap then turns that Drawable into a Bitmap. Both static helpers
 * can also be called without running the task.
 */
package de.cyrilin.app.localtops.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

@Deprecated
public class AsyncImageDownloader extends AsyncTask<String, Void, Drawable> {

    private static final String TAG = AsyncImageDownloader.class.getSimpleName();
    /**
     * May be null, in which case onPostExecute delivers nothing.
     */
    private final ImageDownloadListener listener;
    private final AsyncImageDownloader downloader = null;

    public AsyncImageDownloader(ImageDownloadListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (downloader != null) {
            downloader.cancel(true);
        }
    }

    /**
     * Decodes the whole response stream into a Drawable; an IOException is logged together with
     * the URL and yields null.
     */
    public static Drawable getDrawable(String url) {
        try {
            URL u = new URL((url));
            InputStream is;
            // URL.openConnection returns an HttpsURLConnection for https URLs, which is what makes
            // this cast hold.
            if (url.startsWith("https")) {
                HttpsURLConnection c = (HttpsURLConnection) u.openConnection();

                is = c.getInputStream();
            } else {
                URLConnection c = u.openConnection();
                is = c.getInputStream();
            }
            return Drawable.createFromStream(is, "src");
        } catch (IOException e) {
            e.printStackTrace();
            Logging.error(TAG, "Url: " + url);
        }
        return null;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable already wraps a Bitmap, which is returned as is rather than redrawn.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn at their intrinsic size, e.g. a 48x32 drawable gives a 48x32
        // ARGB_8888 bitmap with bounds set to fill it.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected Drawable doInBackground(String... params) {
        // Up to 8 attempts are allowed, but getDrawable catches IOException and returns null. A
        // later attempt therefore runs only when an unchecked exception escapes it, and a null
        // result is returned at once.
        for (int tries = 0; tries < 8; tries++) {
            try {
                return getDrawable(params[0]);
            } catch (Exception e) {
                Logging.warn(TAG, "");
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        // A cancelled task or a missing listener drops the result, and a failed download reaches
        // the listener as a null Bitmap.
        if (listener != null && !isCancelled()) {
            listener.onImageDownloaded(drawableToBitmap(drawable));
        }
    }

    public interface ImageDownloadListener {
        void onImageDownloaded(Bitmap bitmap);
    }
}
