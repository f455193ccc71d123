package de.daltalix.lib.iomb

/**
 * Custom events are arbitrary events that might be relevant to you in terms of assessing audience behaviour
 *
 * @param state Required String representation representing the actual event.
 * @param id Optional identifier.
 * @param label Optional descriptor.
 * @param payload Optional additional payload map.
 */
class IOLCustomEvent @JvmOverloads constructor(
        state: String,
        id: String? = null,
        label: String? = null,
        payload: Map<String, Any?>? = null
) : IOLEvent(
        eventIdentifier = ID,
        id = id,
        state = state,
        label = label,
        payload = payload
) {
    /**
     * A custom event takes its state string straight from the caller, unlike the enum-based
     * events, so any value, including an empty string, is passed to IOLEvent as given.
     */
    companion object {
        /**
         * Custom events are arbitrary events that might be relevant to you in terms of assessing audience behaviour
         */
        const val eventIdentifier = "custom"
        /**
         * Same value as eventIdentifier; the constructor passes this to IOLEvent.
         */
        const val ID = eventIdentifier
    }
}
