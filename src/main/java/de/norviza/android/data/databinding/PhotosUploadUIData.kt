/*
 * Backs the photo upload screen through data binding: each bindable setter stores its value and
 * calls notifyPropertyChanged with its BR id so bound views refresh. Clicks from the layout go to
 * onClick, which forwards them to the listener given at construction. The static binding adapter
 * uses Glide to load a single local image into an ImageView whenever the bound
 * singleImageStringUri attribute changes.
 */
package de.norviza.android.data.databinding

import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide

import de.norviza.android.BR
import de.norviza.android.R
import de.norviza.android.libraries.utilities.StringFormatTool

import java.io.File

class PhotosUploadUIData(
        val l: View.OnClickListener
): BaseObservable() {


    /**
     * Boolean properties named isX get BR ids without the prefix, such as progressBarVisible for
     * isProgressBarVisible, which is why the setters notify those names.
     */
    @get:Bindable
    var progress = 0
        set(value) {
            field = value
            notifyPropertyChanged(BR.progress)
        }

    @get:Bindable
    var isProgressBarVisible = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.progressBarVisible)
        }

    @get:Bindable
    var isSelectPhotosEnabled = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.selectPhotosEnabled)
        }

    @get:Bindable
    var singleImageURI: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.singleImageURI)
        }

    @get:Bindable
    var title = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.title)
        }

    @get:Bindable
    var isSnapPhotosEnabled = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.snapPhotosEnabled)
        }

    @get:Bindable
    var comment = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.comment)
        }

    @get:Bindable
    var isCommentEnabled = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.commentEnabled)
        }

    @get:Bindable
    var isUploadButtonEnabled = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.uploadButtonEnabled)
        }

    @get:Bindable
    var uploadButtonLabel = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.uploadButtonLabel)
        }

    @get:Bindable
    var isDeleteButtonVisible = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.deleteButtonVisible)
        }

    fun onClick(view: View?) {
        l.onClick(view)
    }

    companion object {
        /**
         * Layouts bind to this by the attribute name rather than a property name, and it receives
         * the raw string, not a parsed Uri.
         */
        @BindingAdapter("android:singleImageStringUri")
        @JvmStatic
        fun loadSingleImageStringUri(view: ImageView?, singleImageStringUri: String?) {
            // A null string or one failing hasText returns without touching the view, so any image
            // already shown stays.
            if (singleImageStringUri?.trim() == null || !StringFormatTool.hasText(singleImageStringUri))
                return
            // Strings beginning with http load nothing, leaving the current image in place.
            if (singleImageStringUri.startsWith("http")) {
                // do not handle internet images for the moment
            } else {
                // A content: scheme is parsed as a content Uri; anything else is treated as a
                // local file path and wrapped with Uri.fromFile.
                val uri =
                        if (singleImageStringUri.startsWith("content:")) Uri.parse(
                                singleImageStringUri)
                        else Uri.fromFile(File(singleImageStringUri))
                // A transparent drawable serves as both placeholder and error image, so a pending
                // or failed load shows nothing.
                Glide.with(view!!)
                        .load(uri)
                        .fitCenter()
                        .error(R.drawable.transparent)
                        .placeholder(R.drawable.transparent)
                        .into(view)
            }
        }
    }
}
