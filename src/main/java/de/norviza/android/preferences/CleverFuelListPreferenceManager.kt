/*
 * Binds the fuel-type list preference to LocalTopsStorage. The constructor finds the preference,
 * registers itself as its change and click listener, and shows the stored favourite fuel type as
 * value and summary. A change passes a callback to FuelTypesTool.doWithFreshFuelTypesOrFallback.
 * On success the callback saves the fuel type whose name equals the chosen value and updates the
 * summary. The context must be non-null and the preference must exist in the fragment, or the !!
 * throws.
 */
package de.norviza.android.preferences

import android.content.Context

import androidx.preference.ListPreference
import androidx.preference.Preference

import de.norviza.android.R
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.Nullsafe
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.FuelType
import de.cyrilin.localtops.tools.FuelTypesTool
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.cyrilin.localtops.tools.LtCall

class CleverFuelListPreferenceManager(fragment: OetbPreferencesActivity.PreferenceWithCDFragment, private val context: Context?) : Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private val preference: ListPreference?
    private var type: FuelType? = null

    init {
        val key_fuellist = context!!.getString(R.string.pref_clever_fuel_key)
        preference = fragment.findPreference<Preference>(key_fuellist) as ListPreference?
        Log.info(TAG, "Using key: {}", preference!!.key)
        preference.onPreferenceChangeListener = this
        preference.onPreferenceClickListener = this
        this.type = LocalTopsStorage.getFavoriteFuelType(context, false)
        if (this.type != null) {
            preference.value = type!!.name
            preference.summary = type!!.name
        } else {
            // Without a stored favourite, the value that getFavoriteFuelType returns for true
            // becomes only the default, and no summary is set.
            preference.setDefaultValue(LocalTopsStorage.getFavoriteFuelType(context, true))
        }
    }

    override fun onPreferenceChange(preference: Preference, fuel: Any): Boolean {
        FuelTypesTool.doWithFreshFuelTypesOrFallback(context, LtCall.ifSuccessNullable { okResponse ->
            for (fuelType in Nullsafe.iterable(okResponse.model)) {
                if (fuelType.name == fuel) {
                    type = fuelType
                    LocalTopsStorage.saveFavoriteFuelType(context, type)
                    preference.summary = type!!.name
                    OeAdjust.FUEL_SELECTED.track()
                    break
                }
            }
        })
        // Returns true at once, so the list keeps the chosen value whether or not the callback
        // finds a matching name to save.
        return true
    }

    override fun onPreferenceClick(pre: Preference): Boolean {
        WipeBase.page("Auswahl Spritsorte")
        return true
    }

    companion object {
        private val TAG = CleverFuelListPreferenceManager::class.java.simpleName
    }
}
