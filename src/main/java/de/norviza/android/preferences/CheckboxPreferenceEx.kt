/*
 * A checkbox preference that can look and act disabled while still enabled. onBindViewHolder ANDs
 * isEnabled with mEnabledAppearance and applies the result to the whole row view tree. onClick
 * ignores taps while the appearance flag is off. setEnabledAppearance stores the flag and calls
 * notifyChanged so the row is bound again.
 */
package de.norviza.android.preferences

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder

class CheckboxPreferenceEx(context: Context?, attrs: AttributeSet?) : CheckBoxPreference(context!!, attrs) {
    var mEnabledAppearance = true
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val preferenceEnabled = isEnabled && mEnabledAppearance
        enableView(holder.itemView, preferenceEnabled)
    }

    // Applies the enabled state to the view and all of its children
    fun enableView(view: View, preferenceEnabled: Boolean) {
        view.isEnabled = preferenceEnabled
        if (view is ViewGroup) {
            val count = view.childCount
            for (i in 0 until count) {
                enableView(view.getChildAt(i), preferenceEnabled)
            }
        }
    }

    fun setEnabledAppearance(enabled: Boolean) {
        mEnabledAppearance = enabled
        notifyChanged()
    }

    override fun onClick() {
        if (mEnabledAppearance) {
            super.onClick()
        }
    }
}
