/*
 * Turns a possibly-null hit item into a navigation request for an external navigation app,
 * building on the address-based methods inherited from NavConnectors. Both public entry points
 * copy the item into a NavDataObject, use the currently used location when no item is given, and
 * pass the fields plus three string resources to the parent's plain methods. showDialog gives the
 * parent a callback that receives the connector list and opens a single-choice dialog. Picking an
 * entry records tracking, then starts navigation through startNavigateOrPlaystore. The dialog
 * fragment is kept in a field of the shared singleton and is replaced each time the list is shown.
 */
package de.norviza.android.tools

import android.content.ActivityNotFoundException
import android.content.Context

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.dialogs.SingleChoiceListDialogFragment
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.LocationService
import de.norviza.android.tracking.Wipe
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.app.nav.AbsNavConnector
import de.cyrilin.localtops.client.model.ActionEnum

class OETBNavConnectors : NavConnectors() {
    /**
     * Instance for one Dialog.
     * Show the dialog with:
     * OETBNavConnectors.instance.showDialog(....);
     */
    private var navDialog: SingleChoiceListDialogFragment<AbsNavConnector>? = SingleChoiceListDialogFragment()

    companion object {
        // Single shared instance, so every caller uses the same navDialog field.
        val instance: OETBNavConnectors = OETBNavConnectors()
    }

    /**
     * Copies a payload into plain fields; with a null payload, strings stay empty and coordinates
     * stay 0.0.
     */
    private inner class NavDataObject(base: HitItemBase<*, *, *>?) {
        var recUId = ""
        var name = ""
        var street = ""
        var hno = ""
        var zip = ""
        var city = ""
        var isPremium = false
        var lat = 0.0
        var lon = 0.0
        var isPrivate = false

        init {
            if (base != null) {
                name = base.name() ?: ""
                street = Nullsafe.string(base.getStr())
                hno = Nullsafe.string(base.getHouseNr())
                zip = Nullsafe.string(base.getZip())
                city = Nullsafe.string(base.getCity())
                isPremium = base.isPremium()
                // A null latitude makes !! throw, and the catch leaves lat at 0.0; any other
                // conversion failure ends the same way.
                try {
                    lat = base.getLatitude()!!.toDouble()
                } catch (_: Exception) {
                }
                try {
                    lon = base.getLongitude()!!.toDouble()
                } catch (_: Exception) {
                }
                // Only HitItem carries recUID and a private flag; other HitItemBase subtypes leave
                // recUId empty and isPrivate false.
                if (base is HitItem<*, *, *>) {
                    recUId = base.recUID ?: ""
                    isPrivate = base.isPrivate
                }
            }
        }
    }

    /**
     * @param base payload (may be null to use location)
     */
    @Throws(ActivityNotFoundException::class)
    fun startNavigateOrPlaystore(connector: AbsNavConnector?, base: HitItemBase<*, *, *>?, ctx: Context): Boolean {
        val item = NavDataObject(base)
        // Without a payload, the name and address stay empty and only coordinates from
        // LocationService are sent.
        if (base == null) {
            val current = LocationService.getCurrentlyUsedLocation()
            item.lat = current.lat
            item.lon = current.lon
        }
        // The result is whatever the parent method returns; the three resource ids are passed on
        // unchanged.
        return startNavigateOrPlaystorePlain(connector, ctx, item.name, item.street, item.hno, item.zip, item.city, item.lat, item.lon, R.string.googlemap_disabled, R.string.nav_geocode_failed, R.string.nav_ext_app_failed) { }
    }

    /**
     * @param base payload
     * @param item tracking object
     * @param dismissListener dismiss listener
     */
    fun showDialog(context: Context, base: HitItemBase<*, *, *>?, item: Wipe.DetailTrackItem?, dismissListener: SimpleListener<Void>) {
        val navData = NavDataObject(base)
        if (base == null) {
            val current = LocationService.getCurrentlyUsedLocation()
            navData.lat = current.lat
            navData.lon = current.lon
        }
        // showDialogPlain calls this lambda with the connectors to offer; base, item and the
        // dismiss listener are captured in the closure.
        showDialogPlain(context, navData.name, navData.street, navData.hno, navData.zip, navData.city, navData.lat, navData.lon,
                { list -> show2Dialog(context, list, base, item, dismissListener) },
                R.string.googlemap_disabled, R.string.nav_geocode_failed, R.string.nav_ext_app_failed) { }
    }

    private fun show2Dialog(context: Context, list: List<AbsNavConnector>, base: HitItemBase<*, *, *>?, item: Wipe.DetailTrackItem?, listener: SimpleListener<Void>) {
        // A new fragment is built on every call, so the selection listener below always works on
        // the newest instance.
        navDialog = null
        navDialog = SingleChoiceListDialogFragment()
        // show casts context to ActivityBase, so any other Context type throws ClassCastException
        // here.
        navDialog!!
                .title(context.getString(R.string.navi_services))
                .list(list)
                .converter(object : SingleChoiceListDialogFragment.Converter<AbsNavConnector>() {
                    // Each row shows the connector's name, and the selected row is matched by
                    // equality.
                    override fun getText(obj: AbsNavConnector): String = obj.name

                    override fun equal(selected: AbsNavConnector, listitem: AbsNavConnector): Boolean = selected == listitem
                })
                .listener { connector ->
                    // item selected -> close all
                    navDialog!!.dismissAllowingStateLoss()
                    val trackingString = if (base is CinemaItem) "Kino Google Maps aufrufen (Detailseite)" else "Google Maps aufrufen (Detailseite)"
                    // setInterest and detail tracking are skipped when there is no payload or it
                    // is a private HitItem; for example, a LocalMessageItem is tracked under
                    // "dsoffers".
                    if (base != null && (base !is HitItem<*, *, *> || !base.isPrivate)) {
                        LocalTopsClient.setInterest(ActionEnum.NAVIGATIONSTART, base)
                        Wipe.detailAction(trackingString, item, if (base is LocalMessageItem) "dsoffers" else "details")
                    }
                    // The business event is sent even for private items, because the privacy check
                    // above does not cover it.
                    if (base is HitItem<*, *, *> && base.isBusiness) {
                        OeAdjust.CONTACT_DIRECTORY_BUSINESS.track()
                    }
                    // A missing target app raises ActivityNotFoundException, which is shown as a
                    // toast; the field is cleared only when the launch reports true.
                    try {
                        if (startNavigateOrPlaystore(connector, base, context)) {
                            navDialog!!.dismissAllowingStateLoss()
                            navDialog = null
                        }
                    } catch (_: ActivityNotFoundException) {
                        ToastTool.showToast(R.string.nav_ext_app_failed, context)
                    }
                }
                .dismissListener(listener)
                .withCheckboxVisible(false)
                .show((context as ActivityBase).supportFragmentManager, SingleChoiceListDialogFragment.TAG)
    }
}
