/*
 * Wires the own-phone-number EditTextPreference to validation and storage. The constructor
 * registers itself as the change listener and shows the stored number. Each edit is then cleaned
 * and checked, and either saved to KeyValueStorage and mirrored into the preference, cleared, or
 * rejected with a toast.
 */
package de.norviza.android.preferences

import android.content.Context
import android.widget.Toast
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import de.norviza.android.R
import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.tools.PhoneNumberChecker

/**
*
* Manage the 'Input own phone number' preference
*/
class OwnPhoneNumberManager(
    fragment: OetbPreferencesActivity.PreferenceWithCDFragment,
    private val context: Context,
) : Preference.OnPreferenceChangeListener {
    private val editTextPreference: EditTextPreference
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // Strips newline characters and spaces, so "0171 234\n56" becomes "017123456"; tabs and
        // other separators are kept.
        val newPhoneNumber = newValue.toString().replace("\\n".toRegex(), "").replace(" ", "")
        val key = context.resources.getString(R.string.pref_numberedit_key)
        // The activation-key call is evaluated on every input, including empty ones; when it
        // returns true the mobile-number check is skipped and the value is saved as the number.
        return if (ConfigurationsIntegration.instance(context).onActivationKeyUpdated(newPhoneNumber, context) ||
            PhoneNumberChecker.isMobileNumber(newPhoneNumber)
        ) {
            KeyValueStorage.saveKeyValue(context, key, newPhoneNumber)
            editTextPreference.text = newPhoneNumber
            editTextPreference.summary = newPhoneNumber
            true
        } else {
            // An empty result clears the stored value and restores the default summary; returning
            // true lets the preference accept the blank.
            if (newPhoneNumber.isEmpty()) {
                editTextPreference.text = ""
                KeyValueStorage.saveKeyValue(context, key, "")
                editTextPreference.summary = context.resources.getString(R.string.pref_numberedit_summary)
                return true
            } else {
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.msg_number_not_valid_will_not_be_saved, newPhoneNumber),
                    Toast.LENGTH_SHORT,
                ).show()
            }
            // Returning false rejects the change, so the preference keeps its previous text.
            false
        }
    }

    companion object {
        private val TAG = OwnPhoneNumberManager::class.java.simpleName
    }

    init {
        // The cast throws if the fragment has no preference under this key or it is not an
        // EditTextPreference, so construction requires that preference to exist.
        editTextPreference = fragment.findPreference<Preference>(context.getString(R.string.pref_numberedit_key)) as EditTextPreference
        editTextPreference.onPreferenceChangeListener = this
        editTextPreference.isEnabled = true
        val ownPhoneNumber = OetbPreferencesActivity.getOwnPhoneNumber(context)
        if (PhoneNumberChecker.isMobileNumber(ownPhoneNumber)) {
            editTextPreference.text = ownPhoneNumber
            editTextPreference.summary = ownPhoneNumber
        } else {
            editTextPreference.summary = context.resources.getString(R.string.pref_numberedit_summary)
        }
    }
}
