/*
 * Subclass of MockedContactCell that inflates cd_sdk_mocked_contact_cell into itself once and
 * binds three view fields by id. The constructors register the instance with its own notifier, and
 * the build methods call onFinishInflate so cells made in code get their layout. It fetches no
 * collaborators and sets no click handlers.
 */
package de.evlavo.cdand.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import de.evlavo.cdand.sdk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MockedContactCell_ extends MockedContactCell implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when build has already called onFinishInflate and the framework
     * calls it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MockedContactCell_(Context context) {
        super(context);
        init_();
    }

    public MockedContactCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MockedContactCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MockedContactCell build(Context context) {
        MockedContactCell_ instance = new MockedContactCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_mocked_contact_cell, this);
            // Triggers onViewChanged on this cell, which fills the inherited fields right after
            // inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped temporarily so registration attaches this cell to its
        // own notifier, then the outer one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View>T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static MockedContactCell build(Context context, AttributeSet attrs) {
        MockedContactCell_ instance = new MockedContactCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MockedContactCell build(Context context, AttributeSet attrs, int defStyle) {
        MockedContactCell_ instance = new MockedContactCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave the corresponding field null.
        mTvLabel = (TextView) hasViews.internalFindViewById(R.id.tv_label);
        mTvPhone = (TextView) hasViews.internalFindViewById(R.id.tv_phone);
        mIconEdit = (AppCompatImageView) hasViews.internalFindViewById(R.id.ic_edit);
    }

}
