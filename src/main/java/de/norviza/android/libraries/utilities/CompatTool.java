/*
 * Wraps ContextCompat so that callers get a colour resource's value in one static call. That call
 * uses the themed lookup on newer platforms and the plain resource lookup on older ones.
 */
package de.norviza.android.libraries.utilities;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Resource lookups that differ between Android versions.
 */
public final class CompatTool {

    /**
     * Private, so the class only serves its static method.
     */
    private CompatTool() {
    }

    /**
     * The colour of a colour resource, resolved against the context's theme where the platform can.
     */
    @ColorInt
    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
