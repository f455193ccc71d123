/*
 * Concrete subclass of PostCallMenu that inflates R.layout.postcall_menu into itself and binds
 * mActionSettings. Each constructor registers the instance for binding, and onFinishInflate
 * inflates once and then triggers onViewChanged. The build methods call onFinishInflate
 * themselves, so a menu made in code is ready before showAsDropDown is called.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.evlavo.cdand.sdk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallMenu_
    extends PostCallMenu
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Set on the first onFinishInflate, so any later call only reaches the superclass.
   */
  private boolean alreadyInflated_ = false;

  public PostCallMenu_(Context context) {
    super(context);
    init_();
  }

  public PostCallMenu_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public PostCallMenu_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static PostCallMenu build(Context context) {
    PostCallMenu_ instance = new PostCallMenu_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.postcall_menu, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registration happens while this instance's notifier is current, and the previous notifier is
    // restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static PostCallMenu build(Context context, AttributeSet attrs) {
    PostCallMenu_ instance = new PostCallMenu_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static PostCallMenu build(Context context, AttributeSet attrs, int defStyle) {
    PostCallMenu_ instance = new PostCallMenu_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // This is the only bound view. showAsDropDown needs it non-null to attach its click listener.
    mActionSettings = (LinearLayout) hasViews.findViewById(R.id.action_settings);
  }
}
