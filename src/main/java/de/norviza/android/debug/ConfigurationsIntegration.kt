/*
 * Builds a tappable list of configuration options inside a LinearLayout, backed by
 * ConfigurationsBase over a ConfigurationsModel whose state is kept in a StringStorageView under a
 * string key. display clears the layout and adds a fixed header. It then walks the option enum and
 * adds either a subheader with one row per variant or a single row. Tapping a row calls set on the
 * base, and for trigger variants the returned text is shown under the row. The companion keeps one
 * shared instance, created lazily by instanceNullable, and read, readOrDefault and instance all
 * reach the model through it.
 */
package de.norviza.android.debug

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.google.common.collect.Maps
import de.norviza.android.R
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringStorageView
import de.norviza.android.libraries.utilities.TextProvider
import de.norviza.android.tools.ToastTool
import java.util.ArrayList

/**
 * Passes a fresh ConfigurationsModel to the base together with the storage provider and key.
 * Restart notices from the base surface as a toast.
 */
class ConfigurationsIntegration(
    context: Context, provider: StringStorageView<Context?>, storageKey: String
) : ConfigurationsBase<ConfigurationsModel, ConfigurationsModel.Options, ConfigurationsModel.State,
        Context>(
    context, provider, storageKey, ConfigurationsModel()
) {
    /**
     * Returns this so calls can be chained, including on each early exit. The layout is emptied
     * first, so calling it again rebuilds rather than appends.
     */
    @SuppressLint("CutPasteId")
    fun display(layout: LinearLayout): ConfigurationsIntegration {
        layout.removeAllViews()
        val ctx = layout.context
        // activeFlags maps each option to its currently selected variant. If it is null, nothing
        // but the emptied layout remains.
        val optionMap: Map<ConfigurationsModel.Options, ConfigurationsModelBase.SelectableVariant<ConfigurationsModel.Options, ConfigurationsModel.State, Context>>? =
            activeFlags
        if (null == optionMap) return this
        val inflater = LayoutInflater.from(ctx)
        val headerView = inflater.inflate(R.layout.listitem_configs_head, layout, false)
        if (null != headerView) {
            val itemName = headerView.findViewById<TextView>(R.id.tv_name)
            if (null != itemName) {
                itemName.setText("Testkonfigurationen")
            }
            layout.addView(headerView)
        }
        // If the state factory or its enum class is missing, the method returns after the header.
        // Otherwise options appear in enum declaration order.
        for (option in stateFactory?.enumClass?.enumConstants ?: return this) {
            // split off each option in container
            if (null == option) continue
            val def = option.definition()
            if (null == def) continue
            val variants: MutableList<ConfigurationsModelBase.SelectableVariant<ConfigurationsModel.Options, ConfigurationsModel.State, Context>?>? = def.allVariants()
            // Options with no definition or with an empty variant list get no rows at all.
            if (null == variants || variants.size <= 0) continue
            var desc: CharSequence? = null
            val text = option.definition().text
            // The option's description is looked up through TextProvider with the layout's
            // context. It may stay null when the definition has no text.
            if (null != text) desc = text[TextProvider.context, ctx]
            // Because && binds tighter than ||, the grouped layout is used when there are two or
            // more variants, or when the sole variant is neither a SingleVariant nor a
            // TriggerVariant. One SingleVariant or one TriggerVariant gets a single row.
            if (variants.size >= 2 || variants[0] !is ConfigurationsModelBase.SingleVariant<*, *, *>
                && variants[0] !is ConfigurationsModelBase.TriggerVariant<*, *, *>
            ) {
                // multiple variants
                val subHeaderView = inflater.inflate(R.layout.listitem_configs_subhead, layout, false)
                if (null != subHeaderView) {
                    val itemName = subHeaderView.findViewById<TextView>(R.id.tv_name)
                    if (null != itemName) {
                        itemName.setText(desc)
                    }
                    layout.addView(subHeaderView)
                }
                // The active variant for this option is read once, when the rows are built. Later
                // taps change checkboxes directly and never re-read it.
                val active = optionMap[option]
                // Pairs each variant with its checkbox (possibly null) so a tap can clear its
                // siblings. The list is new for each option, so exclusivity holds only within one
                // option's group. It is complete by the time any click listener runs.
                val subs = ArrayList<Map.Entry<*, *>>()
                for (variant in variants.filterNotNull()) {
                    val wdesc = variant.getText(TextProvider.context, ctx)
                    val itemView = inflater.inflate(
                        R.layout.listitem_config_subitem,
                        layout,
                        false
                    ) // inflate a new view
                    val itemName = itemView.findViewById<TextView>(R.id.tv_name)
                    if (null != itemName) {
                        itemName.setText(wdesc)
                    }
                    val itemCheckbox =
                        itemView.findViewById<CheckBox>(R.id.iv_selected)
                    if (variant is ConfigurationsModelBase.TriggerVariant<*, *, *>) {
                        // make clicking this option rerun it
                        if (null != itemCheckbox) {
                            itemCheckbox.visibility = View.GONE
                        }
                        val itemResult = itemView.findViewById<TextView>(R.id.tv_result)
                        // Trigger rows run the action on each tap by calling set with true. A
                        // non-null result is shown in the result view; a null result clears and
                        // hides it.
                        itemView.setOnClickListener(View.OnClickListener { view: View? ->
                            val result: String? = set(option, variant, true, ctx)
                            if (null == result) {
                                itemResult?.setText(null)
                                itemResult?.visibility = View.GONE
                            } else {
                                itemResult?.setText(result)
                                itemResult?.visibility = View.VISIBLE
                            }
                        })
                    } else {
                        if (null != itemCheckbox) {
                            // Only the variant equal to the stored active one starts checked, so
                            // at most one box per group is checked initially.
                            itemCheckbox.setChecked(variant == active)
                        }
                        itemView.setOnClickListener { view: View? ->
                            val wasChecked: Boolean =
                                itemCheckbox.isChecked()
                            // Selecting an unchecked row first unchecks every other row of the
                            // same group, found by identity, which makes the group behave like
                            // radio buttons. For example, with A, B and C and B active, tapping C
                            // unchecks A and B, checks C and calls set(option, C, true).
                            if (!wasChecked) {
                                // deactivate others
                                for (e in subs.filterNotNull()) {
                                    if (e.key === variant) continue
                                    val othercheckbox =
                                        e.value
                                            as CheckBox? ?: continue
                                    othercheckbox.setChecked(false)
                                }
                            }
                            // Tapping an already checked row unchecks it and calls set with false,
                            // so a group may end up with nothing selected. The string returned by
                            // set is ignored here.
                            itemCheckbox.setChecked(!wasChecked) // trigger
                            set(option, variant, !wasChecked, ctx)
                        }
                    }
                    // Trigger rows are stored too, but unchecking skips their entries because
                    // their checkbox value is cast and then set to false even though it is hidden.
                    subs.add(Maps.immutableEntry(variant, itemCheckbox))
                    layout.addView(itemView) // add the inflated view to the layout
                }
            } else {
                // unique variant
                val itemView = inflater.inflate(
                    R.layout.listitem_config_item,
                    layout,
                    false
                ) // inflate a new view
                val itemName = itemView.findViewById<TextView>(R.id.tv_name)
                // The single row prefers the option's description and falls back to the variant's
                // own text when the description is empty or null.
                if (Nullsafe.hasText(desc)) {
                    itemName.text = desc
                } else {
                    itemName.setText(variants[0]?.getText(TextProvider.context, ctx))
                }
                val itemCheckbox =
                    itemView.findViewById<CheckBox>(R.id.iv_selected)
                val variant = variants[0]
                if (variant is ConfigurationsModelBase.TriggerVariant<*, *, *>) {
                    // make clicking this option rerun it
                    if (null != itemCheckbox) {
                        itemCheckbox.visibility = View.GONE
                    }
                    // Besides being filled on each trigger tap, the result view hides itself when
                    // tapped, and it stays hidden until the next trigger run returns a non-null
                    // result.
                    val itemResult = itemView.findViewById<TextView>(R.id.tv_result)
                    // tapping the result hides it
                    itemResult.setOnClickListener { view: View? ->
                        view?.visibility = View.GONE
                    }
                    itemView.setOnClickListener(View.OnClickListener { view: View? ->
                        val result: String? = set(option, variant!!, true, ctx)
                        if (null == result) {
                            itemResult.setText(null)
                            itemResult.visibility = View.GONE
                        } else {
                            itemResult?.setText(result)
                            itemResult.visibility = View.VISIBLE
                        }
                    })
                } else {
                    if (null != itemCheckbox) {
                        // A single-variant option counts as on whenever activeFlags has any entry
                        // for it, whatever the variant.
                        itemCheckbox.setChecked(optionMap.containsKey(option))
                    }
                    // Toggles the box and passes the new checked value to set, so each tap flips
                    // the option on or off.
                    itemView.setOnClickListener { view: View? ->
                        val wasChecked = itemCheckbox.isChecked
                        itemCheckbox.isChecked = !wasChecked // trigger
                        set(
                            option, variant!!, !wasChecked, ctx
                        )
                    }
                }
                layout.addView(itemView) // add the inflated view to the layout
            }
        }
        return this
    }

    /**
     * Called by the base when a change needs a restart. It shows the require_restart string as a
     * toast.
     */
    override fun onNeedsRestart(context: Context?) {
        ToastTool.showToast(R.string.require_restart, context)
    }

    companion object {
        /**
         * Holds the shared instance. It stays null until instanceNullable first receives a
         * non-null context.
         */
        @JvmField
        var instance: ConfigurationsIntegration? = null
        /**
         * Throws if no instance exists yet, which can only happen here when none was created
         * earlier, since a non-null context always creates one.
         */
        fun instance(context: Context): ConfigurationsIntegration {
            return instanceNullable(context)!!
        }

        /**
         * Returns null when there is no instance, and otherwise the base's current state, which
         * may itself be null.
         */
        @JvmStatic
        fun read(context: Context): ConfigurationsModel.State? {
            val integration: ConfigurationsIntegration =
                ConfigurationsIntegration.Companion.instanceNullable(context) ?: return null
            return integration.currentState
        }

        /**
         * Never returns null: both a missing instance and a missing state give a fresh
         * State(false).
         */
        fun readOrDefault(context: Context?): ConfigurationsModel.State {
            val integration: ConfigurationsIntegration =
                ConfigurationsIntegration.Companion.instanceNullable(context)
                    ?: return ConfigurationsModel.State(false)
            return integration.currentState ?: ConfigurationsModel.State(false)
        }

        fun instanceNullable(context: Context?): ConfigurationsIntegration? {
            // With no context nothing can be created, so the existing instance, possibly null, is
            // returned as is.
            if (null == context) return instance
            // The first call with a context builds the instance from the shared ContextAsStorage
            // and the pref_numberedit_key string. Later calls reuse it, whatever context they
            // pass.
            if (null == instance) {
                instance = ConfigurationsIntegration(
                    context,
                    StringStorageView.ContextAsStorage.instance,
                    context.getString(R.string.pref_numberedit_key)
                )
            }
            return instance
        }
    }
}
