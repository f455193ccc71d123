/*
 * Draws fuel price icons for each station of a hit list and reports success as a Boolean.
 */
package de.norviza.android.searchtools

import android.content.Context

import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.map.PoiHelper

class FuelStationPoisRender(private val list: FuelStationHitList, private val ctx: Context) {

  fun render(): Boolean {
    return try {
      list.forEach {
        PoiHelper.renderDefaultAndClickedFuelPriceIcons(it, list.fuelType, list.subFuelTypes, ctx)
      }
      true
    } catch (e: Exception) {
      e.printStackTrace()
      false
    }
  }
}
