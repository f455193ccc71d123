/*
 * Holds one ad's image size and URL, text, click and tracking URLs and script, all starting as
 * zero or empty.
 */
package de.norviza.android.views.webbanner

import java.io.Serializable

class AdItem : Serializable {
    var imageHeight = 0
    var imageUrl = ""
    var imageWidth = 0
    var text = ""
    var clickThroughUrl = ""
    var clickTrackingUrl = ""
    var viewTrackingUrl = ""
    var script = ""

    companion object {
        private const val serialVersionUID = -2943705242974156585L
    }
}
