/*
 * Shows a title and a message in a PopupWindow placed relative to an anchor view, on a tooltip
 * background that points up or down. showHintView fills in the texts, picks and tints the
 * background image and measures it to learn its height. It then opens the popup with a vertical
 * offset worked out from that height and the anchor's height. dismiss closes the most recently
 * opened popup, and onClick, which HintView_ wires to the ok button, calls it.
 */
package de.evlavo.cdand.sdk.view.element;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import de.evlavo.cdand.sdk.R;

/**
 * LinearLayout which shows a hint with a title and a message in a popup window
 * next to an anchor view. The ok button dismisses it.
 *
 */
public class HintView extends LinearLayout {
    protected TextView mTvTitle;
    private PopupWindow mPopupWindow;
    protected TextView mTvMessage;
    protected AppCompatImageView mBackground;

    public HintView(Context context) {
        super(context);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showHintView(int titleResId, int messageResId,
                             Background background, View anchor) {
        // The title resource is a format string that takes the partner name as its argument.
        mTvTitle.setText(getContext().getString(titleResId,
                getContext().getString(R.string.cd_sdk_partner_name)));

        mTvMessage.setText(getContext().getString(messageResId));

        switch (background) {
            case TOP_RIGHT:
                mBackground.setImageResource(R.drawable.cd_sdk_bg_tooltip_top_right);
                break;
            case BOTTOM_RIGHT:
            default:
                mBackground.setImageResource(R.drawable.cd_sdk_bg_tooltip_bottom_right);
                break;
        }

        int wspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with unspecified specs gives the image's natural height before the popup
        // exists. The BOTTOM_RIGHT offset below needs that height.
        mBackground.measure(wspec, hspec);

        mBackground.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.cd_sdk_overlay_content_background_color), PorterDuff.Mode.MULTIPLY);

        mPopupWindow = new PopupWindow(this, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The negative offset lifts the popup above its drop-down position. Example: an anchor 40
        // high and a background 100 high give 100 + 40 × 2.5 = 200 for BOTTOM_RIGHT, so the popup
        // moves up 200 px; TOP_RIGHT gives 40 × 0.5 = 20.
        final float yOffset;
        if (Background.BOTTOM_RIGHT.equals(background)) {
            yOffset = mBackground.getMeasuredHeight() + (anchor.getHeight() * 2.5f);
        } else {
            yOffset = (anchor.getHeight() * 0.5f);
        }
        mPopupWindow.showAsDropDown(anchor, 0, -Math.round(yOffset));
    }

    public void onClick() {
        dismiss();
    }

    public void dismiss() {
        // mPopupWindow is null until showHintView has run once.
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        }
    }

    public enum Background {
        BOTTOM_RIGHT,
        TOP_RIGHT
    }
}
