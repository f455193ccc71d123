/*
 * Spam variant of the post-call overlay: it puts the spam contact tile in the content area and
 * shows its own one-time spam hint, tracked by a preference flag separate from the caller-id
 * hint's flag.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.view.element.HintView;

public class PostCallSpamOverlay extends PostCallOverlay {

    public PostCallSpamOverlay(Context context) {
        super(context);
    }

    public PostCallSpamOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCallSpamOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addContentView(PostCallInfo callInfo) {
        // Built through PostCallSpamContactTile_ so that the tile's views and broadcaster are
        // bound before updateView reads them.
        PostCallContactTile contactTile = PostCallSpamContactTile_.build(getContext());
        contactTile.updateView(callInfo);
        addContentView(contactTile);
    }

    @Override
    public void showHintIfNeeded() {
        if (!mPreferenceManager.isPostCallHintSpamShown()) {
            // The flag is stored before showing, so the hint is skipped later even if showing it
            // fails.
            mPreferenceManager.setPostCallHintSpamShown();
            showHintView(R.string.cd_sdk_postcall_overlay_hint_spam_title,
                    R.string.cd_sdk_postcall_overlay_hint_spam_message,
                    HintView.Background.BOTTOM_RIGHT);
            mEventBroadcaster.onPostCallSpamHintShown();
        }
    }
}
