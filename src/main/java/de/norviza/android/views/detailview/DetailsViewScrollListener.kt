/*
 * On each scroll of the details view's elementsScroll, it asks the RatingViewDeco to track it and
 * unregisters itself once track returns true.
 */
package de.norviza.android.views.detailview

import android.view.ViewTreeObserver

class DetailsViewScrollListener(private val trackableView: RatingViewDeco<*, *, *>, private val view: DetailsView<*, *, *>) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        if (trackableView.track(view.elementsScroll)) {
            view.elementsScroll.viewTreeObserver.removeOnScrollChangedListener(this)
        }
    }

}
