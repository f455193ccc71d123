/*
 * Exposes one retargeting's texts and image URLs as observable fields for data binding, and loads
 * a URL into an ImageView through Glide.
 */
package de.norviza.android.tools

import android.net.Uri
import android.widget.ImageView
import androidx.databinding.ObservableField
import com.bumptech.glide.Glide
import de.norviza.android.R
import de.norviza.android.libraries.utilities.StringFormatTool
import de.cyrilin.localtops.client.model.Retargeting
import de.cyrilin.localtops.tools.LtImages

/**
 * View model for retargeting
 */
class RetargetingUIData(val ri: Retargeting) {

    val headline1 = ObservableField(ri.headline1)
    val headline2 = ObservableField(ri.headline2)
    val retargetingText = ObservableField(ri.text)
    /**
     * True when at least one of the two headlines or the text has content.
     */
    val hasTextInfos = !(StringFormatTool.isEmpty(headline1.get()) and StringFormatTool.isEmpty(headline2.get()) and StringFormatTool.isEmpty(
                retargetingText.get()
            ))
    /**
     * At most one of the two URLs is non-empty. With text present a 300x300 image is used, while
     * an image with no text gets the 800-wide full view, with 0 passed as height.
     */
    var imageUrl = if (StringFormatTool.hasText(ri.image) && hasTextInfos)  LtImages.retargetings.getImageUrlJpeg(ri.image, 300, 300, 75) else ""
    var imageFullViewUrl = if ((hasTextInfos.not() && StringFormatTool.hasText(ri.image))) LtImages.retargetings.getImageUrlJpeg(ri.image, 800, 0, 75) else ""

    companion object {
        @JvmStatic
        fun loadUri(view:ImageView?, uri:String){
            // Only strings starting with "http" are loaded. A transparent drawable covers both
            // loading and failure.
            if(StringFormatTool.hasText(uri) && uri.startsWith("http")) {
                Glide.with(view!!).load(Uri.parse(uri)).fitCenter().error(R.drawable.transparent)
                    .placeholder(R.drawable.transparent)
                    .into(view)
            }
        }
    }
}
