/*
 * Concrete subclass of PostCallOverlayAlternativesContentView that inflates its layout into itself
 * and binds the contact row and the alternatives container. Each constructor registers the
 * instance for binding. onFinishInflate inflates once and runs onViewChanged. The build methods
 * call onFinishInflate, so an instance made in code is bound before updateView is used.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.evlavo.cdand.sdk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallOverlayAlternativesContentView_
    extends PostCallOverlayAlternativesContentView
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Prevents a second inflation if onFinishInflate runs again.
   */
  private boolean alreadyInflated_ = false;

  public PostCallOverlayAlternativesContentView_(Context context) {
    super(context);
    init_();
  }

  public PostCallOverlayAlternativesContentView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public PostCallOverlayAlternativesContentView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  /**
   * The alternatives overlay uses this to create the view in code.
   */
  public static PostCallOverlayAlternativesContentView build(Context context) {
    PostCallOverlayAlternativesContentView_ instance = new PostCallOverlayAlternativesContentView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.postcall_overlay_content_alternatives, this);
      // Calls onViewChanged, which fills mContactCell and mLayAlternatives from the freshly
      // inflated children.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registration is done while this instance's notifier is current, and then the previous
    // notifier is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static PostCallOverlayAlternativesContentView build(Context context, AttributeSet attrs) {
    PostCallOverlayAlternativesContentView_ instance = new PostCallOverlayAlternativesContentView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static PostCallOverlayAlternativesContentView build(Context context, AttributeSet attrs, int defStyle) {
    PostCallOverlayAlternativesContentView_ instance = new PostCallOverlayAlternativesContentView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The contact_cell view is cast to PostCallAlternativeCell, so the layout must hold that type
    // or a subclass at this id.
    mContactCell = (PostCallAlternativeCell) hasViews.findViewById(R.id.contact_cell);
    mLayAlternatives = (LinearLayout) hasViews.findViewById(R.id.alternatives);
  }
}
