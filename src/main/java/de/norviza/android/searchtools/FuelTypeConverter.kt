/*
 * Lets a single choice list dialog show fuel types by their name and match the selected entry to
 * list items by name.
 */
package de.norviza.android.searchtools

import de.norviza.android.dialogs.SingleChoiceListDialogFragment
import de.cyrilin.localtops.client.model.FuelType

class FuelTypeConverter : SingleChoiceListDialogFragment.Converter<FuelType>() {
    override fun getText(obj: FuelType): String {
        return obj.name
    }

    override fun equal(selected: FuelType, listitem: FuelType): Boolean {
        return selected.name == listitem.name
    }
}
