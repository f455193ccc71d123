/*
 * Inflates the rating bar layout into a RatingBarView, binds the star container and the two count
 * texts, and then builds the stars. Each constructor registers the view on its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls onViewChanged. The build methods create the view in code and call onFinishInflate at once,
 * so updateView can be used on the returned view.
 */
package de.evlavo.cdand.sdk.view.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evlavo.cdand.sdk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * LinearLayout which shows a simple ratingBar and information about the rating.
 * <p>
 * There has to be a {@link de.evlavo.cdand.model.RemoteContact} passed,
 * to display the ratingBar and information about it.
 *
 */
public final class RatingBarView_
    extends RatingBarView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation, which would also run onAfterViews again and add five more stars
     * to the row.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RatingBarView_(Context context) {
        super(context);
        init_();
    }

    public RatingBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RatingBarView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static RatingBarView build(Context context) {
        RatingBarView_ instance = new RatingBarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_rating_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, then restores the
        // previous one, so onViewChanged is reached through this view's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static RatingBarView build(Context context, AttributeSet attrs) {
        RatingBarView_ instance = new RatingBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RatingBarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        RatingBarView_ instance = new RatingBarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAvgCount = (TextView) hasViews.internalFindViewById(R.id.avgCount);
        mTotalCount = (TextView) hasViews.internalFindViewById(R.id.totalCount);
        mLayStars = (LinearLayout) hasViews.internalFindViewById(R.id.lay_stars);
        // Called after the lookups because onAfterViews adds the star images to mLayStars, which
        // must already be bound.
        onAfterViews();
    }

}
