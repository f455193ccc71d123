/*
 * A dismissible tip that invites the user to review an item. It inflates its own layout into
 * itself and shows only when the given item's shouldShowReviewTip returns true. The review button
 * passes that item to the stored DetailViewListener. The close icon hides the tip and stores false
 * under "show_add_review_tip_all". updateForHititem must run before the review button does
 * anything.
 */
package de.norviza.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import de.norviza.android.R;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.tools.KeyValueStorage;
import de.norviza.android.views.detailview.DetailViewListener;

public class AddReviewTipView extends RelativeLayout implements View.OnClickListener {

    /**
     * item and listener are set together when the tip is shown and cleared together when it is
     * hidden, so onClick sees both or neither.
     */
    private HitItem item;
    private DetailViewListener listener;

    public AddReviewTipView(Context context) {
        super(context);
        init(context);
    }

    public AddReviewTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddReviewTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.view_add_review_tip, this);
        findViewById(R.id.btn_review_now).setOnClickListener(this);
        findViewById(R.id.iv_close_add_review_tip).setOnClickListener(this);
    }

    /**
     * item must be non-null, since shouldShowReviewTip is called on it directly.
     */
    public void updateForHititem(HitItem item, DetailViewListener listener) {
        if (item.shouldShowReviewTip(getContext())){
            this.item = item;
            this.listener = listener;
            setVisibility(VISIBLE);
            // Raises the tip above its sibling views in the parent so it draws over them.
            bringToFront();
        } else {
            this.item = null;
            this.listener = null;
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_review_now:
                // listener is null if updateForHititem never ran or last hid the tip, so the tap
                // is ignored.
                if (listener != null){
                    listener.shouldShowRatingMainView(item);
                }
                break;

            case R.id.iv_close_add_review_tip:
                setVisibility(GONE);
                // Persisting false keeps the dismissal beyond this view's lifetime; the view
                // itself is only hidden, and item and listener stay set.
                KeyValueStorage.saveKeyValue(getContext(), "show_add_review_tip_all", false);
                break;
        }
    }
}
