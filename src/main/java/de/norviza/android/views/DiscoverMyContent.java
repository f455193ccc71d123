/*
 * Shows a hint inside a container view until the user dismisses it once, and remembers the
 * dismissal in the default SharedPreferences under a single key. If the container id does not
 * resolve to a ViewGroup, the method does nothing.
 */
package de.norviza.android.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.norviza.android.R;
import de.norviza.android.tracking.Wipe;

public class DiscoverMyContent {
    private static final String DONT_SHOW = "DiscoverMyContent.dontShow";

    /**
     * overlay is optional: when it does not resolve, the inflated hint's own kthxbye view handles
     * dismissal instead.
     */
    public static void showOnFirstRun(View root, @IdRes int container, @IdRes int overlay, String pageName) {
        final View containerView = root.findViewById(container);
        if (!(containerView instanceof ViewGroup))
            return;

        final View touchOverlay = root.findViewById(overlay);
        final ViewGroup container1 = (ViewGroup) containerView;
        Context context = container1.getContext();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Runs only while the dismissal flag is unset, which reads as false when absent. Wipe
        // records the display as a custom attribute of pageName.
        if (!prefs.getBoolean(DONT_SHOW, false)) {
            Wipe.setCustomPageAttribute(pageName, "Anzeige Hinweis Meine Inhalte");
            LayoutInflater inflater = LayoutInflater.from(context);
            // Admittedly wrong use of a null parent
            final View inflate = inflater.inflate(R.layout.layout_discover_my_content, null);
            View kthxbye = touchOverlay == null ? inflate.findViewById(R.id.kthxbye) : touchOverlay;
            // Dismissal removes the hint, saves the flag, hides the container and, when an
            // external overlay was used, clears its click listener and makes it non-clickable.
            kthxbye.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    container1.removeView(inflate);
                    prefs.edit().putBoolean(DONT_SHOW, true).apply();
                    container1.setVisibility(View.GONE);
                    if (touchOverlay != null) {
                        touchOverlay.setOnClickListener(null);
                        touchOverlay.setClickable(false);
                    }
                }
            });
            container1.addView(inflate);
            container1.setVisibility(View.VISIBLE);
        }
    }
}
