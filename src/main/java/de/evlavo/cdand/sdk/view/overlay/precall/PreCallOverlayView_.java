/*
 * Inflates the pre-call overlay layout into a PreCallOverlayView and binds its menu button and
 * content frame to the inherited fields. Eight constructors mirror those of the parent, four plain
 * and four that also take an OverlayViewListener, and each is paired with a static build method
 * that constructs the view and calls onFinishInflate, so it is ready without an XML inflater.
 * Every constructor calls init_ after super, which registers this instance with its own
 * OnViewChangedNotifier and sets the preferences manager. onFinishInflate inflates the layout once
 * and fires the notifier, which calls onViewChanged to find the children by id.
 */
package de.evlavo.cdand.sdk.view.overlay.precall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.view.overlay.OverlayViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreCallOverlayView_ extends PreCallOverlayView
    implements HasViews, OnViewChangedListener {

  /**
   * Set before inflating so that a later framework call to onFinishInflate, after build already
   * called it, does not inflate the layout a second time.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PreCallOverlayView_(Context context) {
    super(context);
    init_();
  }

  public static PreCallOverlayView build(Context context) {
    PreCallOverlayView_ instance = new PreCallOverlayView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Adds the layout's children under this view, since this is passed as the root, so
      // findViewById in onViewChanged can reach them.
      inflate(getContext(), R.layout.cd_sdk_precall_overlay, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Assigned only after the parent constructor has returned, so code in the parent constructor
    // still sees this field unset.
    mPrefManager = PreferencesManager_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  public PreCallOverlayView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static PreCallOverlayView build(Context context, AttributeSet attrs) {
    PreCallOverlayView_ instance = new PreCallOverlayView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public PreCallOverlayView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static PreCallOverlayView build(Context context, AttributeSet attrs, int defStyle) {
    PreCallOverlayView_ instance = new PreCallOverlayView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public PreCallOverlayView_(Context context, AttributeSet attrs, int defStyle, int defaultRes) {
    super(context, attrs, defStyle, defaultRes);
    init_();
  }

  public static PreCallOverlayView build(Context context, AttributeSet attrs, int defStyle, int defaultRes) {
    PreCallOverlayView_ instance = new PreCallOverlayView_(context, attrs, defStyle, defaultRes);
    instance.onFinishInflate();
    return instance;
  }

  public PreCallOverlayView_(OverlayViewListener listener, Context context) {
    super(listener, context);
    init_();
  }

  /**
   * The listener-taking build variants work like the plain ones: construct, then inflate and bind
   * through onFinishInflate before returning.
   */
  public static PreCallOverlayView build(OverlayViewListener listener, Context context) {
    PreCallOverlayView_ instance = new PreCallOverlayView_(listener, context);
    instance.onFinishInflate();
    return instance;
  }

  public PreCallOverlayView_(OverlayViewListener listener, Context context, AttributeSet attrs) {
    super(listener, context, attrs);
    init_();
  }

  public static PreCallOverlayView build(OverlayViewListener listener, Context context, AttributeSet attrs) {
    PreCallOverlayView_ instance = new PreCallOverlayView_(listener, context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public PreCallOverlayView_(OverlayViewListener listener, Context context, AttributeSet attrs, int defStyle) {
    super(listener, context, attrs, defStyle);
    init_();
  }

  public static PreCallOverlayView build(OverlayViewListener listener, Context context, AttributeSet attrs,
      int defStyle) {
    PreCallOverlayView_ instance = new PreCallOverlayView_(listener, context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public PreCallOverlayView_(OverlayViewListener listener, Context context, AttributeSet attrs, int defStyle,
      int defaultRes) {
    super(listener, context, attrs, defStyle, defaultRes);
    init_();
  }

  public static PreCallOverlayView build(OverlayViewListener listener, Context context, AttributeSet attrs,
      int defStyle, int defaultRes) {
    PreCallOverlayView_ instance = new PreCallOverlayView_(listener, context, attrs, defStyle, defaultRes);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mBtnMenu = (ImageView) hasViews.internalFindViewById(R.id.btn_menu);
    // The content field is bound to the view with id cd_sdk_contact_tile, which must be a
    // FrameLayout or the cast throws ClassCastException; if the id is absent the field stays null.
    mContent = (FrameLayout) hasViews.internalFindViewById(R.id.cd_sdk_contact_tile);
  }

}
