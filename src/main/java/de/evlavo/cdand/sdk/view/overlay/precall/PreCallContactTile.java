/*
 * Tile for the pre-call overlay: ContactTile fills in the caller first, then this class adds the
 * rating of the contact found for the number.
 */
package de.evlavo.cdand.sdk.view.overlay.precall;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.view.overlay.ContactTile;

/**
 * The caller's tile of the pre-call overlay: icon, name, number and the entry's rating.
 */
public class PreCallContactTile extends ContactTile {

    public PreCallContactTile(Context context) {
        super(context);
    }

    public PreCallContactTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreCallContactTile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void updateView(CallInfo callInfo) {
        super.updateView(callInfo);
        // The rating is updated only for a known caller that is not spam; otherwise mRatingBar
        // keeps whatever state it had.
        if (callInfo.hasRemoteContact() && !callInfo.isSpam()) {
            mRatingBar.updateView(callInfo.getRemoteContact());
        }
    }
}
