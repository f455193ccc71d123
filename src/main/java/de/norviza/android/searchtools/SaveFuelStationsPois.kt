/*
 * Renders fuel station icons off the main thread and reports whether rendering succeeded to an
 * optional listener.
 */
package de.norviza.android.searchtools

import android.content.Context

import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.interfaces.SimpleListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveFuelStationsPois(
  private val pListener: SimpleListener<Boolean>?,
  private val list: FuelStationHitList,
  private val ctx: Context,
) {

  suspend fun invoke() {
    // Icons are rendered on the default dispatcher, the result is reported afterwards
    val res = withContext(Dispatchers.Default) {
      val render = FuelStationPoisRender(list, ctx)
      return@withContext render.render()
    }
    // Runs back in the caller's coroutine context after rendering; a null listener simply drops
    // the result.
    pListener?.onReturnData(res)
  }

}
