/*
 * Styles and wires the two action buttons of a post-call overlay. Every text-setting overload
 * funnels into updateButton, which sets the text, an optional start icon and the click listener,
 * makes the button visible and applies the color scheme. The ColorScheme-only overloads change
 * just the look. Left-side overloads default to NORMAL and right-side ones to HIGHLIGHTED.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import de.evlavo.cdand.sdk.R;

/**
 * The two buttons at the bottom of an overlay: the left one for the secondary, the right one for the
 * main action.
 */
public class BasePostCallOverlayButtons extends LinearLayout {

    /**
     * These fields are not assigned here. They must refer to the laid-out buttons before any
     * update method runs, because every update writes through them.
     */
    protected Button mBtnLeft;
    protected Button mBtnRight;

    public BasePostCallOverlayButtons(Context context) {
        super(context);
    }

    public BasePostCallOverlayButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePostCallOverlayButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These are ready-made texts: saving a contact goes on the left, profile and details on the
     * right, so each takes the defaults of its side.
     */
    public void updateSaveContactButton(View.OnClickListener onClickListener) {
        updateButtonLeft(R.string.cd_sdk_btn_save, onClickListener);
    }

    public void updateOpenProfileButton(View.OnClickListener onClickListener) {
        updateButtonRight(R.string.cd_sdk_btn_profile, onClickListener);
    }

    public void updateMoreDetailsButton(View.OnClickListener onClickListener) {
        updateButtonRight(R.string.cd_sdk_btn_more_details, onClickListener);
    }

    /**
     * -1 stands for no icon and is mapped to 0 in updateButton.
     */
    public void updateButtonLeft(int textResId, View.OnClickListener onClickListener) {
        updateButtonLeft(textResId, -1, onClickListener);
    }

    public void updateButtonLeft(int textResId, int iconResId, View.OnClickListener onClickListener) {
        updateButtonLeft(textResId, iconResId, onClickListener, ColorScheme.NORMAL);
    }

    public void updateButtonLeft(int textResId, int iconResId, View.OnClickListener onClickListener, ColorScheme colorScheme) {
        updateButton(mBtnLeft, textResId, iconResId, onClickListener, colorScheme);
    }

    /**
     * Changes only the background and text color; the text, icon and listener stay as they were.
     */
    public void updateButtonLeft(ColorScheme colorScheme) {
        applyColorScheme(mBtnLeft, colorScheme);
    }

    public void updateButtonRight(int textResId, View.OnClickListener onClickListener) {
        updateButtonRight(textResId, -1, onClickListener);
    }

    public void updateButtonRight(int textResId, int iconResId, View.OnClickListener onClickListener) {
        updateButtonRight(textResId, iconResId, onClickListener, ColorScheme.HIGHLIGHTED);
    }

    public void updateButtonRight(int textResId, int iconResId, View.OnClickListener onClickListener, ColorScheme colorScheme) {
        updateButton(mBtnRight, textResId, iconResId, onClickListener, colorScheme);
    }

    public void updateButtonRight(ColorScheme colorScheme) {
        applyColorScheme(mBtnRight, colorScheme);
    }

    /**
     * An icon id of -1 means a button without icon.
     */
    private void updateButton(Button button, int textResId, int iconResId, View.OnClickListener onClickListener,
                              ColorScheme colorScheme) {
        button.setText(textResId);
        // 0 removes any earlier start drawable, so reusing a button for a text without an icon
        // clears the old icon.
        button.setCompoundDrawablesWithIntrinsicBounds(iconResId != -1 ? iconResId : 0, 0, 0, 0);
        button.setOnClickListener(onClickListener);
        // The button is shown on every update, so a button hidden elsewhere comes back once it is
        // given a text.
        button.setVisibility(VISIBLE);
        applyColorScheme(button, colorScheme);
    }

    private void applyColorScheme(Button button, ColorScheme colorScheme) {
        // Comparing from the constant makes a null scheme count as NORMAL instead of throwing.
        boolean highlighted = ColorScheme.HIGHLIGHTED.equals(colorScheme);
        button.setBackgroundResource(highlighted ? R.drawable.cd_sdk_button_highlighted : R.drawable.cd_sdk_button_normal);
        button.setTextColor(ContextCompat.getColor(getContext(), highlighted
                ? R.color.cd_sdk_button_highlighted_text_color : R.color.cd_sdk_button_normal_text_color));
    }

    public enum ColorScheme {
        NORMAL,
        HIGHLIGHTED
    }
}
