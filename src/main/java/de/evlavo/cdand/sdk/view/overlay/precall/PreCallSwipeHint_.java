/*
 * Inflates the swipe hint layout into a PreCallSwipeHint, binds the icon view and then starts the
 * hint animation. Constructors register this instance with its own OnViewChangedNotifier via
 * init_. The build methods construct the view and call onFinishInflate, which inflates the layout
 * once and fires the notifier so onViewChanged can bind the icon and call onAfterViews.
 */
package de.evlavo.cdand.sdk.view.overlay.precall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import de.evlavo.cdand.sdk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreCallSwipeHint_ extends PreCallSwipeHint
    implements HasViews, OnViewChangedListener {

  /**
   * Ensures the layout is inflated and onAfterViews runs only once per view, so a second
   * onFinishInflate call does not start a second animation loop.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PreCallSwipeHint_(Context context) {
    super(context);
    init_();
  }

  public static PreCallSwipeHint build(Context context) {
    PreCallSwipeHint_ instance = new PreCallSwipeHint_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.cd_sdk_precall_swipe_hint, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registration happens while this instance's notifier is current, and the previous notifier is
    // restored afterwards, so other views being set up keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  public PreCallSwipeHint_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static PreCallSwipeHint build(Context context, AttributeSet attrs) {
    PreCallSwipeHint_ instance = new PreCallSwipeHint_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public PreCallSwipeHint_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static PreCallSwipeHint build(Context context, AttributeSet attrs, int defStyle) {
    PreCallSwipeHint_ instance = new PreCallSwipeHint_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mIconView = (AppCompatImageView) hasViews.internalFindViewById(R.id.icon);
    // onAfterViews dereferences mIconView, so it must follow the lookup; if the layout lacks the
    // icon id, it fails with a NullPointerException.
    onAfterViews();
  }

}
