/*
 * Wraps a GetGenericEntryList response as a hit list of LogecoItem rows, turns the response's
 * colour strings into pill colours, and keeps an editable model of the response's filter options.
 * EditableFilters builds its working state from the response's filter groups, marking options
 * whose ids appear in the caller's filter map. UI rows toggle FilterOption.isSelected inside that
 * state. updateFilters commits the state into the snapshot and resetFilters restores from it.
 * selectedFilters turns the state back into a map from group key to selected option ids.
 */
package de.norviza.android.data.hitlists

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.ColorUtils

import com.google.common.base.Joiner
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.google.common.collect.Iterables
import com.google.common.collect.Maps

import de.norviza.android.R
import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.LogecoItem
import de.norviza.android.libraries.utilities.Nullsafe
import de.cyrilin.app.guihelper.views.RecyclerViewComplete.LayoutConverter
import de.cyrilin.app.guihelper.views.RecyclerViewComplete.ValueLayoutId
import de.cyrilin.app.guihelper.views.RecyclerViewComplete.ValueUpdater
import de.cyrilin.localtops.client.model.FixedFilter
import de.cyrilin.localtops.client.model.GenericEntry
import de.cyrilin.localtops.client.model.GetGenericEntryList

import java.util.ArrayList
import java.util.regex.Pattern

/**
 * A null raw.data gives an empty hit list, and null entries are dropped before they reach
 * HitListBase.
 */
class LogecoHitList(val raw: GetGenericEntryList, lt: Query.QueryLt<*, LogecoHitList>?,
                    filters: Map<String, List<String>>?): HitListBase<LogecoHitList, LogecoItem, GenericEntry>(
    0, raw.data?.filterNotNull() ?: listOf(), lt as Query<*, LogecoHitList>?) {
    /**
     * Matches optional surrounding whitespace, an optional "#" or "0x" prefix, and 1 to 8 hex
     * digits captured as group 1, e.g. " 0x1A2B3C " captures "1A2B3C".
     */
    val hexColor = Pattern.compile("\\s*(?:#|0x|)([0-9a-fA-F]{1,8})\\s*")

    override fun getHitItemFromOriginalType(item: GenericEntry, pos: Int): LogecoItem {
        return LogecoItem(item, this, pos)
    }

    /**
     * Returns an ARGB int whose alpha is always forced to 255, e.g. "#abc" expands to "aabbcc" and
     * yields 0xFFAABBCC. If the string is missing or does not match, it falls back to 0xFFFFFF for
     * the foreground and 0 for the background.
     */
    fun pillcolor(forBg: Boolean): Int {
        // When forBg is true the primary colour is read, otherwise the secondary one.
        val color = raw.colors?.run { if (forBg) primary else secondary }
        if (Nullsafe.hasText(color)) {
            val matcher = hexColor.matcher(color)
            if (matcher.matches()) {
                matcher.group(1)?.run {
                    // short form "abc" stands for "aabbcc"
                    val stringcol = if (length == 3) "${get(0)}${get(0)}${get(1)}${get(1)}${get(2)}${get(2)}" else this
                    // Parsing as Long lets eight digits above 0x7FFFFFFF parse, toInt keeps the
                    // low 32 bits, and setAlphaComponent then overwrites any alpha digits, so
                    // "80112233" becomes 0xFF112233.
                    return ColorUtils.setAlphaComponent(stringcol.toLong(16).toInt(), 255)
                }
            }
        }
        return if (!forBg) 0xFFFFFF else 0
    }

    /**
     * Describes a pill with two optional texts and context-dependent colours.
     */
    interface ColorablePill {
        val left: String?
        val right: String?
        fun background(ctx: Context): Int
        fun foreground(ctx: Context): Int

        companion object {
            @JvmStatic
            fun colorizeBackground(
                v: View,
                color: Int,
                @DrawableRes shape: Int
            ) {
                // If the shape resource cannot be loaded, a plain ColorDrawable of the colour is
                // used instead.
                var d = AppCompatResources.getDrawable(v.context, shape)
                if (d == null) {
                    d = ColorDrawable(color)
                } else {
                    // mutate gives this view its own drawable state, so tinting does not recolour
                    // other users of the same cached resource. SRC_IN keeps the shape's alpha and
                    // replaces its colour with the tint.
                    d = d.mutate()
                    d.setTintMode(PorterDuff.Mode.SRC_IN)
                    d.setTint(color)
                }
                v.background = d
            }
        }
    }

    /**
     * Holds two copies of the filter options: state is edited by the UI, while original is the
     * last committed copy.
     */
    class EditableFilters(
            val raw: GetGenericEntryList?,
            filters: Map<String, List<String>>?) {
        var state: ImmutableMap<String, ImmutableList<FilterOption>>
        var original: ImmutableMap<String, ImmutableList<FilterOption>>
        /**
         * Fixed at construction, so later edits never change it.
         */
        val originalSelection: ImmutableMap<String, List<String>>

        fun resetFilters() {
            state = copyFilters(original)
        }

        fun updateFilters() {
            original = copyFilters(state)
        }

        /**
         * Deep-copies each option so toggling isSelected in one map leaves the other untouched.
         * The FixedFilter data is shared, and key order is preserved.
         */
        fun copyFilters(map: ImmutableMap<String, ImmutableList<FilterOption>>): ImmutableMap<String, ImmutableList<FilterOption>> {
            val copy = ImmutableMap.builder<String, ImmutableList<FilterOption>>()
            for (id in map.keys) {
                copy.put(id, ImmutableList.copyOf(Iterables.transform(map[id]!!) { option: FilterOption? ->
                    FilterOption(option!!)
                }))
            }
            return copy.build()
        }

        /**
         * Flattens state into rows: one headline per non-empty group followed by one selectable
         * row per option. A group "size" with two options yields three converters.
         */
        fun filtersAsLayoutconverters(): List<LayoutConverter<*>> {
            val result: MutableList<LayoutConverter<*>> = ArrayList()
            state.forEach { (key, value) ->
                if (!Nullsafe.isEmpty(value)) {
                    // The headline text is the name that raw.filterNames gives for this group key.
                    // raw must be non-null here.
                    val filterName: String = Nullsafe.applyIfNonnull<Map<String, String?>?, String>(
                        raw!!.filterNames, key
                    ) { names: Map<String, String?>? -> names!![key] }
                    val headlineConverter: LayoutConverter<Context> = object : LayoutConverter<Context> {
                        val updaters = ImmutableList.of<ValueUpdater<Context>>(
                            ValueLayoutId(filterName, R.id.headline)
                        )
                        override fun getListitemLayoutId(): Int = R.layout.logeco_filters_headline
                        override fun valueToResId(context: Context): List<ValueUpdater<Context>> = updaters
                    }
                    result.add(headlineConverter)
                    value.forEach { option ->
                        val filterConverter: LayoutConverter<Context> = object : LayoutConverter<Context> {
                            val updaters = ImmutableList.of<ValueUpdater<Context>>(
                                ValueLayoutId(Nullsafe.nonemptyOr(option.data.name, option.data.id), R.id.selectable_text),
                                ValueLayoutId(R.id.checkbox, option.isSelected),
                                object: ValueUpdater<Context>() {
                                    override fun getLayoutId(): Int = R.id.selectable_line
                                    // Tapping anywhere on the line toggles the checkbox and writes
                                    // its new value into the option held in state. selectedFilters
                                    // sees the change at once, while original keeps its old value
                                    // until updateFilters runs.
                                    override fun applyValueLayoutId(ctx: Context?, view: View, skip: Boolean) {
                                        val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
                                        view.setOnClickListener {
                                            checkbox.toggle()
                                            option.isSelected = checkbox.isChecked
                                        }
                                    }
                                }
                            )
                            override fun getListitemLayoutId(): Int = R.layout.logeco_filters_selectable
                            override fun valueToResId(context: Context): List<ValueUpdater<Context>> = updaters
                        }
                        result.add(filterConverter)
                    }
                }
            }
            return result
        }

        /**
         * Does nothing unless both labels are given. Otherwise it lists the names of selected
         * options, e.g. "Red, Large", and formats the info string with their count, here 2.
         */
        fun describeFiltersIntoView(infoLbl: TextView?, detailsLbl: TextView?) {
            if (infoLbl == null || detailsLbl == null) return
            val active: List<String> = ImmutableList.copyOf(Iterables.concat(Iterables.transform(state.values
            ) { optionList: ImmutableList<FilterOption> -> Iterables.transform(Iterables.filter(optionList
            ) { filter: FilterOption? -> filter!!.isSelected }) { active: FilterOption? -> active!!.data.name } }))
            detailsLbl.text = Joiner.on(", ").join(active)
            val context = infoLbl.context
            if (active.isNotEmpty()) {
                detailsLbl.text = Joiner.on(", ").join(active)
                val text = context.getString(R.string.filter_info)
                infoLbl.text = java.lang.String.format(text, active.size)
            } else {
                infoLbl.text = context.getString(
                    R.string.hitlist_filter_results
                )
                detailsLbl.text = ""
            }
        }

        /**
         * Every group key appears in the result; groups with no selection map to an empty list,
         * and selected options with a null id are skipped.
         */
        fun selectedFilters(): ImmutableMap<String, List<String>> {
            return ImmutableMap.copyOf(Maps.transformValues(state
            ) { optionList -> optionList.filter { it.isSelected }.mapNotNull { it.data.id } })
        }

        // Convert filters into editable state
        init {
            // Only non-empty groups from raw.filter become keys, and a null raw.filter gives an
            // empty state. raw must be non-null.
            val stateBuilder = ImmutableMap.builder<String, ImmutableList<FilterOption>>()
            Nullsafe.applyIfNonnull<Map<String, List<FixedFilter>>?, Collection<Map.Entry<String, List<FixedFilter>>>>(
                raw!!.filter, ImmutableList.of()
            ) { obj: Map<String, List<FixedFilter>>? -> obj!!.entries }
                .forEach { (key, value) ->
                    if (!Nullsafe.isEmpty(value)) {
                        // An option starts selected only if its id is listed under the same group
                        // key in the caller's filter map.
                        val selected = Nullsafe.iterable(Nullsafe.map(filters)[key])
                        stateBuilder.put(
                            key,
                            ImmutableList.copyOf(Iterables.transform(value) { input: FixedFilter? ->
                                FilterOption(
                                    input!!,
                                    selected.contains(input.id)
                                )
                            })
                        )
                    }
                }
            state = stateBuilder.build()
            // original and originalSelection are derived only after state is fully built, so all
            // three start out equal.
            original = copyFilters(state)
            originalSelection = selectedFilters()
        }
    }

    /**
     * isSelected is mutable so UI rows can flip it in place.
     */
    class FilterOption(val data: FixedFilter, var isSelected: Boolean) {
        constructor(option: FilterOption): this(option.data, option.isSelected)
        override fun toString(): String {
            // Renders as "(id:[x])" when selected or "(id:[ ])" otherwise, falling back to the
            // name when the id is empty.
            return "(${Nullsafe.nonemptyOr(data.id, data.name)}:[${if (isSelected) "x" else " "}])"
        }
    }
    /**
     * Built during construction from the response and the constructor's filter map.
     */
    val filters: EditableFilters = EditableFilters(raw, filters)

    companion object
}
