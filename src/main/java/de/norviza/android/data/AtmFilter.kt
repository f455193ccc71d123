/*
 * Builds the ATM filter choices shown in a list and keeps the selection in step with the stored
 * last-used ATM kind. Constructing an AtmFilter replaces the list held in the companion, so every
 * instance and the static getName read the same, most recently built options. Each AtmOption turns
 * itself into view updates for a name, a check icon and two columns of member-bank names.
 * saveAtmKind stores the selection under a key that getLastUsedAtmKind reads back, and
 * setAllFilters and setOptionText mark options checked from it.
 */
package de.norviza.android.data

import android.content.Context
import android.widget.TextView
import de.norviza.android.R
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.StringFormatTool
import de.cyrilin.app.guihelper.views.RecyclerViewComplete.LayoutConverter
import de.cyrilin.app.guihelper.views.RecyclerViewComplete.ValueLayoutId
import de.cyrilin.app.guihelper.views.RecyclerViewComplete.ValueUpdater
import de.mellalor.oetb_search.requests.AtmSearch
import java.io.Serializable
import java.util.Collections
import java.util.Locale

class AtmFilter(context: Context) {
    init {
        // Runs once per instance and overwrites the shared companion list, which discards any
        // isChecked changes made on options from an earlier instance.
        setAllFilters(context)
    }

    /**
     * Being an inner class, each option holds its AtmFilter. atmKind defaults to UNKNOWN, and init
     * copies the varargs into atmInfo in the order given.
     */
    inner class AtmOption<C: Context>(var atmKind: AtmSearch.AtmKind = AtmSearch.AtmKind.UNKNOWN, val name: String, vararg atmInfos: String) : LayoutConverter<C>, Serializable {

        var isChecked: Boolean = false
        val atmInfo: MutableList<String> = ArrayList<String>()

        // entries with an even index form the left column
        val leftInfos: String
            get() {
                if (atmInfo.size == 0)
                    return ""

                // Example: Cash Group's eight entries give a left column of Berliner Bank,
                // comdirect Bank, Commerzbank and DAB Bank, each line ending in a newline,
                // including the last.
                var names = StringBuilder()
                for (i in 0..atmInfo.size-1) {
                    if (i % 2 == 0) {
                        names.append(atmInfo.get(i)).append("\n")
                    }
                }
                return names.toString()
            }

        // entries with an odd index form the right column
        val rightInfos: String
            get() {
                if (atmInfo.size == 0)
                    return ""

                // Example: Cash Group gives a right column of Deutsche Bank, HypoVereinsbank,
                // norisbank and Postbank ..., each line ending in a newline.
                var names = StringBuilder()
                for (i in 0..atmInfo.size-1) {
                    if (i % 2 == 1) {
                        names.append(atmInfo.get(i)).append("\n")
                    }
                }
                return names.toString()
            }

        init {
            Collections.addAll(atmInfo, *atmInfos)
        }

        override fun valueToResId(base: C): List<ValueUpdater<C>> {
            val updaterList = ArrayList<ValueUpdater<C>>()
            updaterList.add(ValueLayoutId<C>(name, R.id.tv_name))

            if (isChecked)
                updaterList.add(ValueLayoutId<C>(R.drawable.ok_blue, R.id.iv_selected))
            else
                updaterList.add(ValueLayoutId<C>(R.drawable.transparent, R.id.iv_selected))

            val leftInfo = leftInfos
            // Each column view is shown only when StringFormatTool.hasText accepts its string.
            // Options created without infos pass empty strings here.
            updaterList.add(ValueLayoutId<C>(leftInfo, R.id.tv_info_left).isVisible(StringFormatTool.hasText(leftInfo)))

            val rightInfo = rightInfos
            updaterList.add(ValueLayoutId<C>(rightInfo, R.id.tv_info_right).isVisible(StringFormatTool.hasText(rightInfo)))
            return updaterList
        }

        override fun getListitemLayoutId(): Int {
            return -1
        }
    }

    fun getAllAtmOptions(): MutableList<AtmOption<*>> {
        return allAtmOptions
    }

    fun setAllFilters(context: Context?) {
        allAtmOptions = ArrayList<AtmOption<*>>()

        allAtmOptions.add(AtmOption<Context>(AtmSearch.AtmKind.ALL, "Alle Banken"))
        allAtmOptions.add(AtmOption<Context>(AtmSearch.AtmKind.SPARKASSE, "Sparkassen"))
        allAtmOptions.add(AtmOption<Context>(AtmSearch.AtmKind.VOLKS_RAIFFEISEN_BANK, "Volksbanken Raiffeisenbanken"))
        allAtmOptions.add(AtmOption<Context>(AtmSearch.AtmKind.CASHGROUP, "Cash Group",
                "Berliner Bank", "Deutsche Bank", "comdirect Bank", "HypoVereinsbank", "Commerzbank", "norisbank", "DAB Bank", "Postbank ..."))
        allAtmOptions.add(AtmOption<Context>(AtmSearch.AtmKind.CASHPOOL,"Cash Pool",
                "BBBank", "Sparda-Banken", "Degussa Bank", "Südwestbank", "National-Bank", "Targobank", "Santander-Bank", "Wüstenrot ..."))
        allAtmOptions.add(AtmOption<Context>(AtmSearch.AtmKind.DIBA, "ING-DiBa"))
        allAtmOptions.add(AtmOption<Context>(AtmSearch.AtmKind.INDEPENDENT, "Unabhängige Banken"))

        // Only options whose kind equals the stored one are checked. Nothing needs unchecking,
        // because every option was just created with isChecked false.
        val lastUsedAtmKind = getLastUsedAtmKind(context)
        for (atmOption in allAtmOptions) {
            if (atmOption.atmKind === lastUsedAtmKind) {
                atmOption.isChecked = true
            }
        }
    }

    fun hasCheckedFilter(context: Context?): Boolean {
        val lastUsedAtmKind = getLastUsedAtmKind(context)
        // False when the stored kind is UNKNOWN or ALL, so only a specific bank group counts as an
        // active filter.
        return lastUsedAtmKind !== AtmSearch.AtmKind.UNKNOWN
                && lastUsedAtmKind !== AtmSearch.AtmKind.ALL
    }

    fun saveAtmKind(context: Context?, atmKind: AtmSearch.AtmKind) {
        // Stores the enum's value, the same int that getLastUsedAtmKind converts back through
        // forValue.
        KeyValueStorage.saveKeyValue(context, "last_atm_kind", atmKind.value)
    }


    fun setOptionText(context: Context?, filterInfo: TextView) {
        setOptionText(filterInfo, getLastUsedAtmKind(context))
    }

    fun setOptionText(filterInfo: TextView, atmKind: AtmSearch.AtmKind) {
        // Checks every option that matches atmKind and unchecks the rest. If none matches, all
        // options end up unchecked and the TextView keeps its old text.
        for (atmOption in allAtmOptions) {
            if (atmOption.atmKind === atmKind) {
                // Upper-cases with the fixed German locale rather than the device default.
                filterInfo.text = atmOption.name.uppercase(Locale.GERMANY)
                atmOption.isChecked = true
            } else {
                atmOption.isChecked = false
            }
        }
    }


    companion object {
        fun getLastUsedAtmKind(context: Context?): AtmSearch.AtmKind {
            // Reads the int stored by saveAtmKind, falling back to 1 when nothing has been saved.
            return AtmSearch.AtmKind.forValue(KeyValueStorage.getInt("last_atm_kind", context, 1))
        }

        @JvmField
        var allAtmOptions: MutableList<AtmOption<*>> = ArrayList<AtmOption<*>>()

        fun getName(atmKind: AtmSearch.AtmKind): String? {
            // Before any AtmFilter exists, and when no option matches, the enum constant's own
            // name is returned instead of a display name.
            if (allAtmOptions.isEmpty()) {
                return atmKind.name
            }

            for (atmOption in allAtmOptions) {
                if(atmOption.atmKind === atmKind) {
                    return  atmOption.name
                }
            }
            return atmKind.name
        }
    }
}
