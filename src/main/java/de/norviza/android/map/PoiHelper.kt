/*
 * Builds file paths for map POI icons and renders fuel-price icons as PNG files in the icon
 * folder. Topic icons are looked up by id with premium/standard and clicked suffixes, falling back
 * to a generic category icon when the file is absent. A parsed fuel price's euro, cent and
 * deciCent parts name its rendered file. renderDefaultAndClickedFuelPriceIcons writes the
 * unselected and selected files once each, and getTopicFuelPoi later returns that file or the
 * topic icon "benzinpreise" when it does not exist.
 */
package de.norviza.android.map

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable

import androidx.core.content.ContextCompat

import de.norviza.android.R
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.views.TextDrawable
import de.velravik.android.api.Waypoint
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.FuelType
import de.cyrilin.localtops.client.model.PriceBlock
import de.cyrilin.localtops.tools.FuelTypesTool

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.regex.Pattern

import kotlin.math.min

object PoiHelper {
    private var strPOIPath: String? = null
    /**
     * Only ids in this list get the premium/standard and clicked suffixes; any other id is used
     * unchanged in the file name.
     */
    private val images = arrayOf(
        "010",
        "012",
        "014",
        "016",
        "018",
        "020",
        "025",
        "045",
        "080",
        "090",
        "100",
        "110",
        "120",
        "130",
        "150",
        "160",
        "170",
        "180",
        "190",
        "200",
        "210",
        "205",
        "aktuelle_angebote",
        "benzinpreise",
        "kinoprogramm",
        "meine_favoriten",
        "0"
    )

    /**
     * Cached after the first non-null result. While OetbMapStorage is not initialized or POIs are
     * configured missing, it stays null and is re-read on every access.
     */
    val poiPath: String?
        get() {
            if (strPOIPath == null) {
                strPOIPath = OetbMapStorage.getIconPath()
                if (strPOIPath == null) return null
                val dir = File(strPOIPath)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            }
            return strPOIPath
        }

    /**
     * For example, ("020", false, true) gives cat_020_standard_clicked.png, and an unlisted "abc"
     * gives cat_abc.png. When the file is absent, the path switches to cat_0_standard or
     * cat_0_premium plus the clicked suffix, without checking that file.
     */
    fun getTopicPoi(id: String, premium: Boolean, selected: Boolean): String? {
        var id = id
        var found = false
        for (image in images) {
            if (image == id) {
                found = true
                break
            }
        }
        if (found) {
            id += if (premium) {
                "_premium"
            } else {
                "_standard"
            }
            if (selected) {
                id += "_clicked"
            }
        }

        // Returns null before any name is built when no icon folder is available.
        var strReturnValue: String? = poiPath ?: return null

        strReturnValue = String.format("%scat_%s.png", strReturnValue, id)
        val f = File(strReturnValue)
        if (!f.exists()) {
            val cat = if (premium) {
                "cat_0_premium"
            } else {
                "cat_0_standard"
            }
            val clicked = if (selected) {
                "_clicked"
            } else {
                ""
            }
            strReturnValue = String.format("%s%s%s.png", poiPath, cat, clicked)
        }
        return strReturnValue
    }

    fun getLocationPoi(location: GeoLocationInfo): Waypoint {
        val res = Waypoint()
        val strFile = poiPath + "CarIcon_2d.png"
        res.setUserAttribute("iconAlignment", "Center")
        res.setPoiIcon(strFile)
        res.setPosition(OetbMap.getPosition(location.lat, location.lon))
        return res
    }

    @SuppressLint("DefaultLocale")
    fun getTopicFuelPoi(price: FuelTypesTool.ParsedFuelPrice?, selected: Boolean): String? {
        // The rendered price file is preferred. The fallback applies when the price is null, no
        // folder exists, or saveFuelitemBitmapToFile has not written that file yet.
        var strReturnValue = getRenderedFilenameForPrice(price, selected)

        if (strReturnValue == null || !(File(strReturnValue).exists())) {
            strReturnValue = getTopicPoi("benzinpreise", false, selected)
            Log.debug(
                "PoiHelper",
                "Did not find {} falling back to",
                getRenderedFilenameForPrice(price, selected),
                strReturnValue
            )
        }

        return strReturnValue
    }

    @SuppressLint("DefaultLocale")
    fun transformBitMapWithBG(
        context: Context,
        price: FuelTypesTool.ParsedFuelPrice,
        active: Boolean
    ): Bitmap? {
        val poiId: Int
        poiId = if (!active) {
            R.drawable.map_poi_bp_unselected
        } else {
            R.drawable.map_poi_bp_selected
        }

        val bgUnselected = ContextCompat.getDrawable(
            context, poiId
        ) as? BitmapDrawable ?: return null

        val bg = bgUnselected.bitmap
        // The width is 70dp in pixels, capped at the background width, and the height is three
        // quarters of it, both times scaleFactor. For example, scale 210 with scaleFactor 1 gives
        // 210x157, since 157.5 is truncated.
        val scale = min(DeviceInfo.dpToPx(70).toDouble(), bg.width.toDouble())
        // fixed 4:3 aspect ratio
        val scaledBitmap = Bitmap.createBitmap(
            (scale * DeviceInfo.scaleFactor).toInt(),
            (scale / (4.0 / 3.0) * DeviceInfo.scaleFactor).toInt(),
            Bitmap.Config.ARGB_8888
        )


        val canvas = Canvas(scaledBitmap)
        val rectF = Rect(0, 0, scaledBitmap.width, scaledBitmap.height)
        // A null source rect with rectF stretches the whole background over the whole new bitmap.
        canvas.drawBitmap(bg, null, rectF, null)

        // A comma separates euro and cent, and deciCent is handed to TextDrawable separately.
        val value = price.euro + "," + price.cent
        val spaceSize = DeviceInfo.dpToPx(context, 2)
        val textDrawable = TextDrawable(
            context.resources,
            value, price.deciCent, active
        )
        // The text is inset 2dp on the left, top and right, and twice that at the bottom.
        textDrawable.setBounds(
            spaceSize,
            spaceSize,
            scaledBitmap.width - spaceSize,
            scaledBitmap.height - spaceSize - spaceSize
        )
        textDrawable.draw(canvas)

        return scaledBitmap
    }

    private fun getRenderedFilenameForPrice(
        price: FuelTypesTool.ParsedFuelPrice?,
        active: Boolean
    ): String? {
        if (price == null) return null
        // For example, euro 1, cent 79, deciCent 9 and active give fuelprice_v2_1x79_9_clicked.png
        // under the icon folder.
        return (poiPath ?: return null) + "fuelprice_v2_" + price.euro + "x" + price.cent + "_" + price.deciCent + (if (active) "_clicked" else "") + ".png"
    }

    fun saveFuelitemBitmapToFile(context: Context, price: FuelTypesTool.ParsedFuelPrice, selected: Boolean) {
        val strFuelitemFilename: String = getRenderedFilenameForPrice(price, selected) ?: run {Log.error("PoiHelper", "No bitmap to save")
            return
        }
        val clickedFile = File(strFuelitemFilename)
        // An existing file is reused, so each price and selection state is rendered only once per
        // icon folder.
        if (clickedFile.exists()) {
            Log.debug("PoiHelper", "\\aborting because already existing ", strFuelitemFilename)
            return
        }
        val bitmap = transformBitMapWithBG(context, price, selected)
        if (bitmap == null) {
            Log.debug(
                "PoiHelper",
                "\\got null",
                context,
                price.euro,
                price.cent,
                price.deciCent,
                selected
            )
            return
        }
            try {
                val out: OutputStream? = FileOutputStream(clickedFile)
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out!!.flush()
                out.close()
                Log.debug("PoiHelper", "\\done successfully", strFuelitemFilename)
            } catch (e: IOException) {
                Log.error("PoiHelper", "IOException by savebitmap", e)
                Log.debug("PoiHelper", "\\u000cailed", strFuelitemFilename)
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                Log.error("PoiHelper", "IOException by savebitmap", e)
                Log.debug("PoiHelper", "\\u000cailed", strFuelitemFilename)
                e.printStackTrace()
            }
    }

    val subcentPattern: Pattern = Pattern.compile("(\\d)")
    fun normalizeFuelPriceForRenderedIcons(priceBlock: PriceBlock?): FuelTypesTool.ParsedFuelPrice? {
        val res = FuelTypesTool.parsedFuelPrice(priceBlock)
        // An empty cent part is treated as no usable price, so no icon is rendered for it.
        return if (res.cent.isEmpty()) null else res
    }

    @JvmStatic
    fun renderDefaultAndClickedFuelPriceIcons(stationItem: FuelStationItem?, fuelType: FuelType,
                                              additionalFeatureIds: List<String>, context: Context)
    {
        if (stationItem == null) {
            return
        }
        // Stops when the station has no price for this fuel type and features that parses into a
        // cent part.
        val fuelPrice = normalizeFuelPriceForRenderedIcons(stationItem.getFuelPrice(fuelType, additionalFeatureIds))
            ?: return
        // Both states are written so that getTopicFuelPoi finds a rendered file for either
        // selection.
        saveFuelitemBitmapToFile(context, fuelPrice, false)
        saveFuelitemBitmapToFile(context, fuelPrice, true)
    }

}
