/*
 * Stays an ordinary frame layout until cancel hides it.
 */
package de.norviza.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The start screen's splash: covers the home screen (R.id.splash_view in activity_home_layout) while
 * HomeActivity initialises, and is removed by [cancel] once the home fragments are shown.
 */
class SplashView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun cancel() {
        // GONE frees its layout space, and turning clickable off keeps it from taking touches
        // meant for the screen beneath.
        visibility = GONE
        isClickable = false
    }
}
