package de.daltalix.lib.iomb

/**
 * This event is used to particular background tasks of your app
 *
 * @param type Enum representing type of this particular event. See [IOLBackgroundTaskEventType] for more details.
 * @param id Optional identifier.
 * @param label Optional descriptor.
 * @param payload Optional additional payload map.
 */
class IOLBackgroundTaskEvent @JvmOverloads constructor(
        type: IOLBackgroundTaskEventType,
        id: String? = null,
        label: String? = null,
        payload: Map<String, Any?>? = null
) : IOLEvent(
        eventIdentifier = ID,
        id = id,
        state = type.state,
        label = label,
        payload = payload
) {
    /**
     * ID is what the constructor passes to IOLEvent as eventIdentifier, so every
     * IOLBackgroundTaskEvent carries "backgroundTask"; the enum type supplies only the state.
     */
    companion object {
        /**
         * This event is used to particular background tasks of your app
         */
        const val eventIdentifier = "backgroundTask"
        /**
         * ID is an alias of eventIdentifier, so both constants always hold the same string;
         * changing one changes the identifier every instance reports.
         */
        const val ID = eventIdentifier
    }

    /**
     * Types of particular background task event
     */
    enum class IOLBackgroundTaskEventType(val state: String) {

        /**
         * representing the start of a background task
         */
        Start("start"),

        /**
         * representing the end of a background task
         */
        End("end")
    }
}
