package de.daltalix.lib.iomb

/**
 * Event which is sent to IOLClient when user performed a specific gesture while interacting with the app.
 *
 * @param type enum representing type of this particular event. See [IOLGestureEventType] for more details.
 * @param id Optional identifier.
 * @param label Optional descriptor.
 * @param payload Optional additional payload map.
 */
class IOLGestureEvent @JvmOverloads constructor(
        type: IOLGestureEventType,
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
     * ID equals eventIdentifier; the constructor passes it to IOLEvent, so every gesture event
     * carries "gesture" and its state comes only from IOLGestureEventType.
     */
    companion object {
        /**
         * Event which is sent to IOLClient when user performed a specific gesture while interacting with the app.
         */
        const val eventIdentifier = "gesture"
        const val ID = eventIdentifier
    }

    /**
     * Types of particular gesture event
     */
    enum class IOLGestureEventType(val state: String) {
        /**
         * event which is sent to IOLClient when user shook the device.
         */
        Shake("shake")
    }
}
