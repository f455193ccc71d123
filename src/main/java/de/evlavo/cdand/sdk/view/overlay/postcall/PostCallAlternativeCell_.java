/*
 * Concrete subclass of PostCallAlternativeCell that inflates its layout and fills the protected
 * view and broadcaster fields. Each constructor runs init_, which registers this object for view
 * binding and fetches the EventBroadcaster. Inflation happens in onFinishInflate, called either by
 * the framework when the cell comes from XML or by a build method. onViewChanged then looks up the
 * four child views; they stay null until that step, so updateView must come after it.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.broadcast.EventBroadcaster_;
import de.evlavo.cdand.sdk.view.element.ContactIcon;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallAlternativeCell_
    extends PostCallAlternativeCell
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Guards against inflating the layout twice when both the framework and build call
   * onFinishInflate.
   */
  private boolean alreadyInflated_ = false;

  public PostCallAlternativeCell_(Context context) {
    super(context);
    init_();
  }

  public PostCallAlternativeCell_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public PostCallAlternativeCell_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  /**
   * A cell created in code gets no framework onFinishInflate, so build calls it to inflate and
   * bind the views before returning.
   */
  public static PostCallAlternativeCell build(Context context) {
    PostCallAlternativeCell_ instance = new PostCallAlternativeCell_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.postcall_alternative_cell, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // This instance's notifier is current only for the registration and the broadcaster lookup.
    // The previous notifier is then put back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static PostCallAlternativeCell build(Context context, AttributeSet attrs) {
    PostCallAlternativeCell_ instance = new PostCallAlternativeCell_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static PostCallAlternativeCell build(Context context, AttributeSet attrs, int defStyle) {
    PostCallAlternativeCell_ instance = new PostCallAlternativeCell_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The ids come from R.layout.postcall_alternative_cell, and findViewById leaves a field null
    // if its id is absent.
    mContactIcon = (ContactIcon) hasViews.findViewById(R.id.ic_contactIcon);
    mDisplayNameView = (TextView) hasViews.findViewById(R.id.txt_displayName);
    mAddressView = (TextView) hasViews.findViewById(R.id.txt_address);
    mPhoneNumberView = (TextView) hasViews.findViewById(R.id.txt_phoneNumber);
  }
}
