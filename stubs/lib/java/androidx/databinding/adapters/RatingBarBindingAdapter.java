/*
 * Stand-in for the data-binding adapters (androidx.databinding:databinding-adapters, not served here): the
 * rating setter that binding classes call for android:rating.
 */
package androidx.databinding.adapters;

import android.widget.RatingBar;

public class RatingBarBindingAdapter {
    public static void setRating(RatingBar view, float rating) {
        if (view.getRating() != rating) {
            view.setRating(rating);
        }
    }
}
