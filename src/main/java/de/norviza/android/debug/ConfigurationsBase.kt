/*
 * Keeps at most one selected variant per enum option, enabled only after an activation key is
 * accepted, and persists the selection as JSON through a string storage. On construction the
 * stored activation key is read, and onActivationKeyUpdated decides whether load reads the saved
 * map of option name to variant key. Every change passes through updateState. It rebuilds the
 * state from the model's default, applies each active variant's customization, then runs the
 * after-change tasks of changed options and may ask for a restart. set edits one option and writes
 * the result back with store.
 */
package de.norviza.android.debug

import com.google.common.base.Strings
import com.google.common.collect.ImmutableList
import com.google.gson.GsonBuilder
import de.norviza.android.debug.ConfigurationsBase.ConfigurationsModelBase.AfterChange
import de.norviza.android.debug.ConfigurationsBase.ConfigurationsModelBase.SelectableVariant
import de.norviza.android.debug.ConfigurationsBase.ConfigurationsModelBase.TriggerVariant
import de.norviza.android.libraries.utilities.StringStorageView
import de.norviza.android.libraries.utilities.TextProvider
import de.cyrilin.app.androidlog.Log
import java.util.EnumMap

open class ConfigurationsBase<M : ConfigurationsBase.ConfigurationsModelBase<O, S, C>, O : Enum<O>, S, C>(
    context: C,
    private val storageView: StringStorageView<C?>?,
    storageKey: String?,
    val stateFactory: M?
) where O : ConfigurationsBase.ConfigurationsModelBase.OptionsEnum<O, S, C> {
    /**
     * Null while not activated, and set then does nothing. updateState replaces it as a whole and
     * it is never edited in place, so the old map can still be compared with the new one.
     */
    var activeFlags: EnumMap<O, SelectableVariant<O, S, C>>? = null
        private set

    /**
     * Read under the same lock as updateState, so a reader waits for a rebuild that is in
     * progress.
     */
    @get:Synchronized
    var currentState: S? = null
        private set

    /**
     * Runs after the two fields above get their null initializers, so the values set here are not
     * overwritten. The stored activation key decides whether saved flags are loaded.
     */
    init {
        val stored = storageView?.asStorage(context)?.load(storageKey)
        onActivationKeyUpdated(stored, context)
    }

    fun onActivationKeyUpdated(activationKey: String?, context: C?): Boolean {
        // A missing model or a rejected key leaves activeFlags null, and the state is built with
        // createDefaultState(false); without a model there is none to build it, so it stays null.
        val validActivation = stateFactory != null && stateFactory.checkForActivationKey(activationKey)
        updateState(
            if (validActivation) load(context) else null,
            context
        )
        return validActivation
    }

    /**
     * Returns an empty map when nothing is stored. It expects a JSON object of option name to
     * variant key: {"A":"on"} maps A to the variant of A whose key is "on". Names not in values()
     * and keys without a matching variant are logged and skipped. A RuntimeException is logged,
     * and the entries collected until then are returned. Needs both a model and a storage view.
     */
    fun load(context: C?): EnumMap<O, SelectableVariant<O, S, C>> {
        val flagsEnum = stateFactory!!.enumClass

        val result: EnumMap<O, SelectableVariant<O, S, C>> = EnumMap(flagsEnum)
        val storedFlags = storageView!!.asStorage(context).load(
            activatedFlagsKey
        )
        // Trimming drops whitespace and control characters, so text made only of them counts as
        // nothing stored.
        if (!Strings.nullToEmpty(storedFlags).trim { it <= ' ' }.isEmpty()) {
            try {
                @Suppress("UNCHECKED_CAST") val map = GsonBuilder().create().fromJson(
                    storedFlags, MutableMap::class.java
                ) as MutableMap<String?, String?>?
                if (map != null) {
                    for ((option, optionValue) in map) {
                        if (option == null) {
                            continue
                        }
                        val enumOption = stateFactory.values()
                            ?.firstOrNull { o -> o.name == option }
                        if (enumOption == null) {
                            Log.debug(TAG, "unknown option {}", option)
                            continue
                        }
                        val enumOptionValue = findOption(enumOption, optionValue)
                        if (enumOptionValue == null) {
                            Log.debug(
                                TAG,
                                "unknown option value {} = {}",
                                option, optionValue
                            )
                            continue
                        }
                        result[enumOption] = enumOptionValue
                    }
                }
            } catch (e: RuntimeException) {
                Log.debug(TAG, "failed to parse {}", e, storedFlags)
            }
        }
        return result
    }

    /**
     * Turns one variant of an option on or off, and returns a message only from triggers. With A
     * currently on variant a: set(A, b, true) replaces a with b, set(A, a, false) removes A, and
     * set(A, b, false) changes nothing. Each real change rebuilds the state and is stored.
     */
    operator fun set(
        option: O,
        value: SelectableVariant<O, S, C>?,
        active: Boolean,
        context: C
    ): String? {
        val flags = activeFlags ?: return null

        // A copy, so the map held in activeFlags stays the old one until updateState compares the
        // two.
        val newFlags = EnumMap(flags)
        val currentValue = newFlags[option]
        val valueKey = value!!.key

        // Trigger variants run against a null state only when active, and are never stored or
        // passed to updateState here.
        if (value is TriggerVariant<O, S, C>) {
            var inform: String? = null
            if (active) {
                inform = value.customization!!.configureAndInform(null, context)
            }
            return inform
        }

        if (currentValue == null && !active
            || currentValue != null && (active == (currentValue.key == valueKey))) {
            // no change
            return null
        }
        if (active) {
            // Variants are compared with equals, which SelectableVariant does not override, so
            // only the same object matches.
            if (value == newFlags[option]) {
                return null
            }
            newFlags[option] = value
        } else if (value == newFlags[option]) {
            newFlags.remove(option)
        } else {
            return null
        }
        updateState(newFlags, context)
        store(newFlags, context)
        return null
    }

    /**
     * Builds a fresh state with createDefaultState, passing true when flags are given, and applies
     * every active variant's customization to it in enum order. Then it swaps in the state and the
     * flags together.
     */
    @Synchronized
    fun updateState(flags: EnumMap<O, SelectableVariant<O, S, C>>?, context: C?) {
        val oldFlags = activeFlags

        val activate = flags != null
        val newState: S? = stateFactory?.createDefaultState(activate)
        if (flags != null) {
            for (value in flags.values) {
                if (value != null) {
                    value.customization.configureAndInform(newState, context)
                }
            }
        }
        // true while no state has been set before
        var default = false
        if (currentState == null) {
            default = true
        }
        currentState = newState
        activeFlags = flags

        var restart = false
        val restartTasks: MutableList<AfterChange<S, C>?> = ArrayList()
        // On the first build every option counts as changed. Later, only options whose variant
        // object differs between the old and new maps count. A task shared by several changed
        // options is collected once per option and runs that many times.
        if (default || oldFlags != null || flags != null) {
            val enumValues = stateFactory?.values()
            if (enumValues != null) {
                for (i in enumValues.indices) {
                    val option = enumValues[i]
                    val oldValue = if (oldFlags == null) null else oldFlags[option]
                    val newValue = if (flags == null) null else flags[option]
                    if (!default && oldValue === newValue) {
                        continue
                    }
                    val definition = option.definition()
                    val changeTask = definition.afterChange
                    if (changeTask != null) {
                        restartTasks.add(changeTask)
                        restart = restart or changeTask.requireRestart()
                    }
                }
            }
        }
        for (task in restartTasks) {
            if (task != null) {
                // initialState is true on the first build.
                task.onChanged(newState, context, default)
            }
        }
        // The first build never asks for a restart, even if a task requires one.
        if (restart && !default) {
            onNeedsRestart(context)
        }
    }

    /**
     * Writes option names to variant keys as JSON: A on "on" and B on "x" become
     * {"A":"on","B":"x"}. An empty or null map stores null, which load treats as nothing stored.
     */
    fun store(flags: EnumMap<O, SelectableVariant<O, S, C>>?, context: C?) {
        val serialized = if (flags == null || flags.isEmpty()) null else {
            val export: MutableMap<String?, String> = LinkedHashMap(
                flags.size
            )
            for ((key, selectable) in flags) {
                export[key.name] = selectable.key()
            }
            val gson = GsonBuilder().create()
            gson.toJson(export)
        }
        storageView!!.asStorage(context)
            .store(activatedFlagsKey, serialized)
    }

    /**
     * Returns the first variant of the option whose key equals the value, or null. Single variants
     * match "on" and triggers match "stateless".
     */
    fun findOption(option: O?, value: String?): SelectableVariant<O, S, C>? {
        for (definedValue in option!!.definition().allVariants()) {
            if (definedValue.key() == value) {
                return definedValue
            }
        }
        return null
    }

    /**
     * Hook called after a later change whose task requires a restart; it does nothing here.
     */
    open fun onNeedsRestart(context: C?) {}

    /**
     * Supplies the default state, the activation check and the option enum that ConfigurationsBase
     * works over.
     */
    abstract class ConfigurationsModelBase<O : Enum<O>, S, C>
        where O : ConfigurationsModelBase.OptionsEnum<O, S, C> {
        abstract fun createDefaultState(hasFlags: Boolean): S
        abstract fun checkForActivationKey(activationKey: String?): Boolean
        abstract val enumClass: Class<O>?
        abstract fun values(): Array<O>?

        interface OptionsEnum<O : Enum<O>, S, C> where O : OptionsEnum<O, S, C> {
            fun definition(): ChoiceDefinition<O, S, C>
        }

        /**
         * Describes one option: its label, the task run when its variant changes, and the fixed
         * list of variants a stored key may match.
         */
        class ChoiceDefinition<O : Enum<O>, S, C>(
            val text: TextProvider?,
            val afterChange: AfterChange<S, C>?,
            vararg options: SelectableVariant<O, S, C>
        ) where O : OptionsEnum<O, S, C> {
            private val options = ImmutableList.copyOf(options)

            fun allVariants(): ImmutableList<SelectableVariant<O, S, C>> {
                return options
            }
        }

        /**
         * Run by updateState after the state is rebuilt. If requireRestart returns true, a later
         * change calls onNeedsRestart.
         */
        interface AfterChange<S, C> {
            fun onChanged(state: S?, context: C?, initialState: Boolean)
            fun requireRestart(): Boolean {
                return false
            }
        }

        /**
         * Customization that only edits the state and gives no message.
         */
        interface Customization<S, C> : InformingCustomization<S, C> {
            fun configure(s: S, context: C)
            override fun configureAndInform(state: S, context: C): String? {
                configure(state, context)
                return null
            }
        }

        /**
         * Trigger that only acts and gives no message.
         */
        interface Trigger<C> : InformingTrigger<C> {
            fun accept(context: C)
            override fun inform(context: C): String? {
                accept(context)
                return null
            }
        }

        /**
         * A choosable value of an option. Its key is what store writes and findOption matches. Its
         * customization is applied to each newly built state while the variant is active.
         */
        open class SelectableVariant<O : Enum<O>, S, C>(
            val key: String,
            private val text: TextProvider?,
            val customization: InformingCustomization<S?, C?>
        ) where O : OptionsEnum<O, S, C> {
            fun key(): String {
                return key
            }

            override fun toString(): String {
                return "[" + key + " " + text!!.get(null, null) + " " + customization + "]"
            }

            /**
             * Falls back to the key when no text is set.
             */
            fun <B> getText(adapter: TextProvider.TextBackendAdapter<B>?, context: B): CharSequence? {
                return if (text != null) text.get(adapter, context) else key
            }
        }

        /**
         * On/off option: a single variant with key "on" and no text.
         */
        open class SingleVariant<O : Enum<O>, S, C>(customization: Customization<S?, C?>?) :
            SelectableVariant<O, S, C>("on", null, customization!!) where O : OptionsEnum<O, S, C> {

        }

        /**
         * Stateless action whose customization ignores the state and returns the trigger's
         * message.
         */
        class TriggerVariant<O : Enum<O>, S, C> : SelectableVariant<O, S, C> where O : OptionsEnum<O, S, C> {
            constructor(text: TextProvider?, onSelected: InformingTrigger<C?>?) : super(
                "stateless", text,
                object : InformingCustomization<S?, C?> {
                    override fun configureAndInform(state: S?, context: C?): String? {
                        return onSelected!!.inform(context)
                    }
                }) {
            }

            constructor(onSelected: InformingTrigger<C?>?) : super("stateless", null, object : InformingCustomization<S?, C?> {
                override fun configureAndInform(state: S?, context: C?): String? {
                    return onSelected!!.inform(context)
                }
            }) {
            }
        }

        interface InformingCustomization<S, C> {
            fun configureAndInform(state: S, context: C): String?
        }

        interface InformingTrigger<C> {
            fun inform(context: C): String?
        }

        companion object {
            @JvmStatic
            fun <O : Enum<O>, S, C> option(
                key: String?,
                text: TextProvider?,
                customization: Customization<S?, C?>
            ): SelectableVariant<O, S, C> where O : OptionsEnum<O, S, C> {
                return SelectableVariant(key!!, text, customization)
            }

            @JvmStatic
            fun <O : Enum<O>, S, C> trigger(
                text: TextProvider?,
                onSelected: Trigger<C?>
            ): SelectableVariant<O, S, C> where O : OptionsEnum<O, S, C> {
                return TriggerVariant(text, onSelected)
            }

            @JvmStatic
            fun <O : Enum<O>, S, C> defineSingle(
                text: TextProvider?,
                changeTask: AfterChange<S, C>?,
                customization: Customization<S?, C?>?
            ): ChoiceDefinition<O, S, C> where O : OptionsEnum<O, S, C> {
                return ChoiceDefinition(
                    text, changeTask, SingleVariant(customization)
                )
            }

            @JvmStatic
            fun <O : Enum<O>, S, C> defineTrigger(
                text: TextProvider?,
                onSelected: Trigger<C?>
            ): ChoiceDefinition<O, S, C> where O : OptionsEnum<O, S, C> {
                return ChoiceDefinition(
                    text, null, TriggerVariant(onSelected)
                )
            }

            @JvmStatic
            fun <O : Enum<O>, S, C> defineMultiple(
                text: TextProvider?,
                changeTask: AfterChange<S, C>?,
                vararg options: SelectableVariant<O, S, C>
            ): ChoiceDefinition<O, S, C> where O : OptionsEnum<O, S, C> {
                return ChoiceDefinition(text, changeTask, *options)
            }

            /**
             * One shared task that does nothing except ask for a restart. It reads no argument, so
             * the cast in requireRestart fits any S and C.
             */
            private val requireRestartInstance: AfterChange<*, *> =
                object : AfterChange<Any?, Any?> {
                    override fun onChanged(state: Any?, context: Any?, initialState: Boolean) {}
                    override fun requireRestart(): Boolean {
                        return true
                    }
                }

            @JvmStatic
            @Suppress("UNCHECKED_CAST")
            fun <O : Enum<O>, S, C> requireRestart(): AfterChange<S, C> where O : OptionsEnum<O, S, C> {
                return requireRestartInstance as AfterChange<S, C>
            }
        }
    }

    interface BuilderCustomization<V, C> {
        fun configure(value: V, context: C?): V
    }

    companion object {
        private val TAG = ConfigurationsBase::class.java.simpleName

        /**
         * Storage key under which store writes the JSON map of active flags.
         */
        protected const val activatedFlagsKey: String = "SpecialNumberSupport_acvitvated"
    }
}
