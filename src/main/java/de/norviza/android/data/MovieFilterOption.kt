/*
 * Pairs a fixed filter with a checked flag; the copy constructor shares the same filter object but
 * gives the copy its own flag to change.
 */
package de.norviza.android.data

import de.cyrilin.localtops.client.model.FixedFilter
import java.io.Serializable

class MovieFilterOption : Serializable {
    var filter: FixedFilter
        private set
    var isChecked: Boolean

    constructor(filter: FixedFilter, isChecked: Boolean) {
        this.filter = filter
        this.isChecked = isChecked
    }

    constructor(options: MovieFilterOption) {
        this.filter = options.filter
        this.isChecked = options.isChecked
    }

    companion object {
        private const val serialVersionUID = -2897421331123961229L
    }
}
