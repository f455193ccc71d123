/*
 * Builds a "view" event whose state comes from the type, e.g. Refreshed gives "refreshed";
 * @JvmOverloads lets Java pass only the type, or the type and category.
 */
package de.daltalix.lib.iomb

/**
 * A view (page) of the app appeared or was refreshed, with the page's category.
 */
class IOLViewEvent @JvmOverloads constructor(
    type: IOLViewEventType,
    category: String? = null,
    payload: Map<String, Any?>? = null
) : IOLEvent(eventIdentifier = ID, state = type.state, label = category, payload = payload) {

    enum class IOLViewEventType(val state: String) {
        Appeared("appeared"),
        Refreshed("refreshed")
    }

    companion object {
        const val ID = "view"
    }
}
