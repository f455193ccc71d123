/*
 * Gathers stateless image helpers for the photo upload and for showing images. For an upload, the
 * caller chains them itself: getImageDimensions reads the size, getScaledImage decodes and
 * resizes, rotateImageIfRequired turns the result, and readExifData collects the tags to write
 * into the new file. getDownloadListener builds a Glide listener that reports failures, and
 * getFskImage maps a rating to its icon.
 */
package de.norviza.android.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.drawable.Drawable
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import de.norviza.android.R
import de.norviza.android.libraries.tracking.WipeBase
import de.cyrilin.app.androidlog.Log
import java.io.File

/**
 * Image files and downloads: the photo upload's scaling, rotation and EXIF copy, the age-rating
 * (FSK) icons, and the reporting of failed image downloads.
 */
object ImageHelper {
    private val TAG: String = ImageHelper::class.java.simpleName

    /** The EXIF tags that are kept when a photo is scaled or rotated before upload. */
    private val keptExifTags = arrayOf(
        ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
        ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
        ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF
    )

    /**
     * Reports a failed download of the image (what it is for: [purpose]) to tracking and tells
     * [loaded] whether it came; Glide goes on to show its error or the image either way.
     */
    @JvmStatic
    @JvmOverloads
    fun getDownloadListener(url: String?, purpose: String?, loaded: ((Boolean) -> Unit)? = null): RequestListener<Drawable> =
        object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                Log.debug(TAG, "failed:{}, {}", url, e)
                // The tracking message carries the purpose, the exception's message (null when
                // Glide gives no exception) and the url.
                WipeBase.error(String.format("FEHLER: Laden von Bild: %s Fehler: %s. URL: %s", purpose, e?.message, url))
                loaded?.invoke(false)
                return false
            }

            // Glide calls this for memory, cache and network loads alike, so loaded gets true
            // however the image arrived.
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                loaded?.invoke(true)
                return false
            }
        }

    /** The icon of an FSK age rating (0, 6, 12, 16, 18); 0 for any other value. */
    @JvmStatic
    fun getFskImage(fsk: Int): Int = when (fsk) {
        // Rating 0 has an icon of its own, so the result 0 from the else branch means no icon, not
        // the FSK 0 icon. For example, 14 gives 0.
        0 -> R.drawable.ic_fsk0j
        6 -> R.drawable.ic_fsk6j
        12 -> R.drawable.ic_fsk12j
        16 -> R.drawable.ic_fsk16j
        18 -> R.drawable.ic_fsk18j
        else -> 0
    }

    /** A new empty JPEG file in the app's cache, e.g. for the camera to write to. */
    @JvmStatic
    fun createTmpImageFile(context: Context, prefix: String?): File =
        File.createTempFile(prefix ?: "photo_", ".jpg", context.cacheDir)

    /** The width (x) and height (y) of the image file, read without decoding it. */
    @JvmStatic
    fun getImageDimensions(path: String?): Point {
        val options = BitmapFactory.Options()
        // Only the header is read, so no pixel memory is taken. For a file that can't be decoded,
        // both sizes come back as -1.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return Point(options.outWidth, options.outHeight)
    }

    /** Decodes the image of the given [size] scaled to [newSize]; null when it can't be read. */
    @JvmStatic
    fun getScaledImage(path: String?, size: Point, newSize: Point): Bitmap? {
        val options = BitmapFactory.Options()
        var sample = 1
        // The sample size doubles while the image halved once more still covers the target in both
        // directions. For example, 4000x3000 to 800x600 gives 2, then 4, and stops before 8
        // because 4000 / 8 = 500 is below 800.
        while (size.x / (sample * 2) >= newSize.x && size.y / (sample * 2) >= newSize.y) sample *= 2
        options.inSampleSize = sample
        // The decoded bitmap is only roughly the target size: sample 4 above yields about
        // 1000x750.
        val decoded = BitmapFactory.decodeFile(path, options) ?: return null
        // The final scale hits newSize exactly, so the caller chooses the aspect ratio, and
        // filtering smooths the downscale.
        return Bitmap.createScaledBitmap(decoded, newSize.x, newSize.y, true)
    }

    /** The bitmap turned clockwise by [rotation] degrees. */
    @JvmStatic
    fun rotateImageIfRequired(rotation: Int, image: Bitmap): Bitmap {
        // Multiples of 360, negative ones included, return the same bitmap object. Any other angle
        // yields a new bitmap, so 90 turns 800x600 into 600x800.
        if (rotation % 360 == 0) return image
        val matrix = Matrix()
        matrix.postRotate(rotation.toFloat())
        return Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
    }

    /** The kept tags that the photo has, to be written into its scaled copy. */
    @JvmStatic
    fun readExifData(exif: ExifInterface): HashMap<String, String> {
        val data = HashMap<String, String>()
        for (tag in keptExifTags) {
            // Tags that the photo lacks are left out of the map rather than stored as null.
            exif.getAttribute(tag)?.let { data[tag] = it }
        }
        return data
    }
}
