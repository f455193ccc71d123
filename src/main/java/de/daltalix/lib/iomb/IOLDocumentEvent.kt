package de.daltalix.lib.iomb

/**
 * Event which is sent to IOLClient in document related user interactions
 *
 * @param type Enum representing type of this particular event. See [IOLDocumentEventType] for more details.
 * @param id Optional identifier.
 * @param label Optional descriptor.
 * @param payload Optional additional payload map.
 */
class IOLDocumentEvent @JvmOverloads constructor(
        type: IOLDocumentEventType,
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
     * ID equals eventIdentifier; the constructor passes it to IOLEvent, so every document event
     * carries "document" and only the state differs.
     */
    companion object {
        /**
         * Event which is sent to IOLClient in document related user interactions
         */
        const val eventIdentifier = "document"
        const val ID = eventIdentifier
    }

    /**
     * Types of particular document related events
     */
    enum class IOLDocumentEventType(val state: String) {
        /**
         * event which is sent to IOLClient when a document has been opened.
         */
        Open("open"),

        /**
         * event which is sent to IOLClient when a document is getting edited by a user.
         */
        Edit("edit"),

        /**
         * event which is sent to IOLClient when a document has been closed.
         */
        Close("close")
    }
}
