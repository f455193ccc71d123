/*
 * Sets up its inner OverlayItem as the show-alternatives entry, with a fixed icon, an uppercased
 * label and colors.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.view.element.OverlayItem;

public class ShowAlternativesButton extends LinearLayout {

    protected OverlayItem mButton;

    public ShowAlternativesButton(Context context) {
        super(context);
    }

    public ShowAlternativesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowAlternativesButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * mButton must be bound first, and it is when onViewChanged calls this. toUpperCase uses the
     * default locale, so the label's casing follows the device's locale.
     */
    public void onAfterViews() {
        mButton.updateView(R.drawable.cd_sdk_icon_show_alternatives,
                getContext().getString(R.string.cd_sdk_postcall_overlay_show_alternatives).toUpperCase(),
                R.color.cd_sdk_postcall_show_alternatives_icon_color,
                R.color.cd_sdk_postcall_show_alternatives_text_color);
    }
}
