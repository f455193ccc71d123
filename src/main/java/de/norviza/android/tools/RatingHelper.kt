/*
 * Prepares the rating images once and maps rating partner codes to color resources. init chooses
 * an image resolution from the screen density, then initpath sets the cache folder for the current
 * version code under the app's data directory. When that folder is missing, it clears the older
 * cached images first. The color lookup does not depend on init and can be called at any time.
 */
package de.norviza.android.tools

import android.content.Context
import android.content.pm.PackageManager
import de.norviza.android.R
import de.norviza.android.libraries.utilities.RatingImages
import java.io.File

object RatingHelper {
    // This needs to be called to initialize the RatingImages in the DensityDPI context.
    @Synchronized
    fun init(context: Context) {
        // The resolution also serves as a flag for whether setup has run: once it is set, later
        // calls return at once, so initpath runs only on the first call, and the lock stops two
        // threads from both doing setup.
        if (RatingImages.ratingsImagesResolution != null) return

        // Only mdpi and ldpi get the medium and low sets; every other density, higher ones
        // included, uses the high set.
        when (DeviceInfo.densityDpi) {
            DeviceInfo.DensityDPI.mdpi ->
                RatingImages.ratingsImagesResolution = RatingImages.RatingImgResolution.MED
            DeviceInfo.DensityDPI.ldpi ->
                RatingImages.ratingsImagesResolution = RatingImages.RatingImgResolution.LOW
            else ->
                RatingImages.ratingsImagesResolution = RatingImages.RatingImgResolution.HIGH
        }
        initpath(context)
    }

    /**
     * Creates the path for the RatingImages.<br></br>
     * The path will be "&lt;app folder&gt;/RatingsImages/&lt;app version code&gt;/".<br></br>
     * The folder will be created if it does not exist.
     *
     * @param context Android Context.
     */
    fun initpath(context: Context) {
        // Paths
        var appFolder: String? = context.packageName
        val pm = context.packageManager
        var versionString: String
        try {
            // appFolder holds the package name for this lookup and is then replaced by the data
            // directory; if the lookup fails, it keeps the package name and the version is empty.
            val packageInfo = pm.getPackageInfo(appFolder!!, 0)
            appFolder = packageInfo.applicationInfo.dataDir
            versionString = packageInfo.versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            versionString = ""
        }

        val fsep = File.separator
        // The path is the app folder, RatingsImages and the version code, each followed by a
        // separator; for version code 12 that gives <app folder>/RatingsImages/12/.
        RatingImages.ratingsImagesFolderPath =
            String.format(
                "%s%sRatingsImages%s%s%s",
                appFolder,
                fsep,
                fsep,
                versionString,
                fsep
            )

        // If folder doesn't exist, create it and clear old RatingsImages related to the old version code.
        val f = File(RatingImages.ratingsImagesFolderPath)
        // A missing folder means this version code has no cache yet, so the whole RatingsImages
        // parent is cleared before the new folder is made; the result of mkdirs is ignored.
        if (!f.exists()) {
            val pathForDelete = String.format("%s%sRatingsImages%s", appFolder, fsep, fsep)
            RatingImages.clearImagesCache(pathForDelete)
            //noinspection ResultOfMethodCallIgnored
            f.mkdirs()
        }
    }

    /**
     * Codes are compared ignoring case in a fixed order, and the first match wins; some partners
     * accept both a joined spelling and one with an underscore.
     */
    fun getRatingPartnerColorResId(ratingPartnerCode: String): Int {
        if (ratingPartnerCode.equals("golocal", ignoreCase = true)) {
            return R.color.golocal
        }
        if (ratingPartnerCode.equals("meinungsmeister", ignoreCase = true)) {
            return R.color.meinungsmeister
        }
        if (ratingPartnerCode.equals("yelp", ignoreCase = true)) {
            return R.color.yelp
        }
        if (ratingPartnerCode.equals("varta", ignoreCase = true)) {
            return R.color.varta
        }
        if (ratingPartnerCode.equals("koelnjournal", ignoreCase = true)) {
            return R.color.koelnjournal
        }
        // Both spellings give the same color.
        if (ratingPartnerCode.equals("bewertetde", ignoreCase = true) || ratingPartnerCode.equals(
                "bewertet_de", ignoreCase = true
            )
        ) {
            return R.color.bewertet_de
        }
        if (ratingPartnerCode.equals("dialo", ignoreCase = true)) {
            return R.color.dialo
        }
        if (ratingPartnerCode.equals("doxter", ignoreCase = true)) {
            return R.color.doxter
        }
        if (ratingPartnerCode.equals("holidaycheck", ignoreCase = true) || ratingPartnerCode.equals(
                "holiday_check", ignoreCase = true
            )
        ) {
            return R.color.holidaycheck
        }
        if (ratingPartnerCode.equals("houzz", ignoreCase = true)) {
            return R.color.houzz
        }
        if (ratingPartnerCode.equals("hrs", ignoreCase = true)) {
            return R.color.hrs
        }
        if (ratingPartnerCode.equals("kennstdueinen", ignoreCase = true)) {
            return R.color.kennstdueinen
        }
        if (ratingPartnerCode.equals("opendi", ignoreCase = true)) {
            return R.color.opendi
        }
        if (ratingPartnerCode.equals("speisekarte", ignoreCase = true)) {
            return R.color.speisekarte
        }
        if (ratingPartnerCode.equals("autoplenum", ignoreCase = true)) {
            return R.color.autoplenum
        }
        if (ratingPartnerCode.equals("norviza", ignoreCase = true)) {
            return R.color.norviza
        }
        if (ratingPartnerCode.equals("shore", ignoreCase = true)) {
            return R.color.shore
        }
        if (ratingPartnerCode.equals("anwaltde", ignoreCase = true) || ratingPartnerCode.equals(
                "anwalt_de", ignoreCase = true
            )
        ) {
            return R.color.anwalt_de
        }
        if (ratingPartnerCode.equals("aerztede", ignoreCase = true) || ratingPartnerCode.equals(
                "aerzte_de", ignoreCase = true
            )
        ) {
            return R.color.aerzte_de
        }
        if (ratingPartnerCode.equals("resmio", ignoreCase = true)) {
            return R.color.resmio
        }
        // Any code that matches none of the checks gets the default partner color.
        return R.color.rating_partner_default
    }
}
