/*
 * Drives a price limit for a fuel station favourite: a switch turns the limit on or off, a seek
 * bar picks the value, and text views show the range and the chosen price. The expected order is
 * initViewsReferences, then initViews, then updateView. These bind the views, attach listeners
 * that write the favourite's pushPriceLimit, and set range and state. Seek bar progress is an
 * offset in cents from minPrice.
 */
package de.norviza.android.views

import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import de.norviza.android.R
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.NorviZaFavorite
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.FuelStationFavourite
import de.cyrilin.localtops.client.model.FuelType
import de.cyrilin.localtops.tools.FuelTypesTool

class AboPriceViewController {
    private var priceRangeSwitch: SwitchCompat? = null
    private var priceSeekBarLayout: View? = null
    private var priceSeekBar: SeekBar? = null
    private var priceMinText: TextView? = null
    private var priceMaxText: TextView? = null
    private var aboPrice: TextView? = null
    /**
     * Lowest selectable price in cents, set by updateView; getPriceDouble adds it to the progress,
     * so before updateView runs the progress counts from zero.
     */
    private var minPrice = 0
    private var reg: FuelStationFavourite.Modifiable? = null

    /**
     * Set on every switch change, including ones caused by updateView changing isChecked; seek bar
     * moves do not set it.
     */
    @get:JvmName("hasChangedAboPriceViewController")
    var hasChangedAboPriceViewController = false

    /**
     * Initialisation of all views.
     * If view reference is set to null here: no further initialisation and handling is happening
     * @param inflater inflater for the price layout
     */
    fun initViewsReferences(inflater: LayoutInflater): View {
        val convertView = inflater.inflate(R.layout.abo_price_layout, null)
        // Initialize view references
        priceRangeSwitch = convertView.findViewById(R.id.price_range_switch)
        priceSeekBarLayout = convertView.findViewById(R.id.seekbar_layout)
        priceSeekBar = convertView.findViewById(R.id.price_seekbar)
        priceMinText = convertView.findViewById(R.id.price_min)
        priceMaxText = convertView.findViewById(R.id.price_max)
        aboPrice = convertView.findViewById(R.id.price_tag)
        return convertView
    }

    fun initViews(sourceRegistration: NorviZaFavorite?) {
        // When the favourite or its source is null, the listeners still toggle views but write no
        // limit.
        reg = sourceRegistration?.sourceFuelStationFavourite

        val onCheckedChangeListener =
            CompoundButton.OnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->

                hasChangedAboPriceViewController = true

                if (isChecked) {
                    WipeBase.page("Auswahl Preisgrenze")
                    priceSeekBarLayout?.visibility = View.VISIBLE
                    aboPrice?.visibility = View.VISIBLE
                    priceSeekBar?.let { seekbar ->
                        val progress = seekbar.progress
                        // Turning the switch on takes the limit from the current position, e.g.
                        // minPrice 129 and progress 35 give 1.64.
                        reg?.pushPriceLimit = getPriceDouble(progress)
                    }
                    aboPrice?.text = pushPriceLimitText(reg)
                } else {
                    priceSeekBarLayout?.visibility = View.GONE
                    aboPrice?.visibility = View.GONE
                    reg?.pushPriceLimit = 0.0
                }
            }

        priceRangeSwitch?.setOnCheckedChangeListener(onCheckedChangeListener)

        priceSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar, progress: Int, fromUser: Boolean,
            ) {
                // Progress set from code, as in updateView, arrives with fromUser false and is
                // ignored.
                if (reg != null && fromUser) {
                    WipeBase.action("Abo Benzinpreise Preisgrenze ge\u00e4ndert")
                    reg?.pushPriceLimit = getPriceDouble(progress)
                    aboPrice?.text = pushPriceLimitText(reg)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Derives the seek bar range in cents from the fuel type and positions the bar from the
     * favourite's pricelimit; isCreate only matters when no limit is stored.
     */
    fun updateView(fuelTypeP: FuelType, isCreate: Boolean, registration: NorviZaFavorite) {
        var fuelType = fuelTypeP

        // A missing or zero minimum price makes fuelType fall back to the default entry for its
        // type name, and minPrice is then read from that entry.
        var minPrice = Nullsafe.unbox(fuelType.minPrice, 0.0).toFloat()
        if (minPrice == 0f) {
            fuelType = FuelTypesTool.getFuelByTypeName(fuelType.type)
            minPrice = Nullsafe.unbox(fuelType.minPrice, 0.0).toFloat()
        }
        // Cents are truncated: a minimum of 1.299 gives 129.
        val minPriceInt1 = (minPrice * 100).toInt()
        var maxPrice = 200
        // this.minPrice is assigned before anything can throw; on an exception maxPrice keeps 200.
        try {
            this.minPrice = minPriceInt1
            maxPrice = (
                Nullsafe.unbox(fuelType.maxPrice, 0.0).toFloat() * 100
            ).toInt()
        } catch (e: Exception) {
            Log.error("localtops", "fuelType has no price range: {}", fuelType.type)
        }
        // A range of 129 to 199 cents gives progress 0 to 70.
        priceSeekBar?.max = maxPrice - this.minPrice
        val pricelimitInt = (Nullsafe.unbox(registration.pricelimit, 0.0) * 100).toInt()
        // Zero means no stored limit, so the bar is centred: (129 + 199) / 2 = 164 gives progress
        // 35.
        if (pricelimitInt == 0) {
            if (isCreate) {
                priceSeekBarLayout?.visibility = View.GONE
                aboPrice?.visibility = View.GONE
                priceRangeSwitch?.isChecked = false
            }
            val middlePrice = (this.minPrice + maxPrice) / 2
            priceSeekBar?.progress = middlePrice - this.minPrice
            aboPrice?.text = StringFormatTool.getEuroText(middlePrice)
        } else {
            priceSeekBarLayout?.visibility = View.VISIBLE
            aboPrice?.visibility = View.VISIBLE
            priceSeekBar?.progress = pricelimitInt - this.minPrice
            // Progress is set first so that a listener fired by checking the switch reads the
            // stored limit, not the old position.
            priceRangeSwitch?.isChecked = true
            aboPrice?.text = pushPriceLimitText(registration.sourceFuelStationFavourite)
        }

        val minText = StringFormatTool.getEuroText(this.minPrice)
        priceMinText?.text = minText
        val maxText = StringFormatTool.getEuroText(maxPrice)
        priceMaxText?.text = maxText
    }

    fun pushPriceLimitText(modifiable: FuelStationFavourite.Modifiable?): String {
        val parsedFuelPrice = FuelTypesTool.ParsedFuelPrice(modifiable?.pushPriceLimit)
        // An empty euro part yields an empty string; otherwise euro and cent are joined with a
        // comma and followed by a euro sign.
        return if (parsedFuelPrice.euro.isEmpty()) "" else parsedFuelPrice.euro + "," + parsedFuelPrice.cent + " \u20AC"
    }

    fun getPriceDouble(progress: Int): Double {
        // The float goes through a string so the double keeps the short decimal: 155 / 100 gives
        // 1.55, not the widened 1.5499999523162842.
        return ((minPrice + progress).toFloat() / 100).toString().toDouble()
    }
}
