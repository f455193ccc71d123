/*
 * Inflates the contact tile layout into a PreCallContactTile and binds its child views to the
 * inherited fields. Each constructor calls init_, which registers the instance with its own
 * OnViewChangedNotifier and fetches the preferences manager. The static build methods then call
 * onFinishInflate, which inflates the layout once and fires the notifier so onViewChanged can look
 * up the children by id. Views inflated from XML reach the same path when the framework calls
 * onFinishInflate.
 */
package de.evlavo.cdand.sdk.view.overlay.precall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.view.element.ContactIcon;
import de.evlavo.cdand.sdk.view.element.RatingBarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreCallContactTile_ extends PreCallContactTile
    implements HasViews, OnViewChangedListener {

  /**
   * Guards onFinishInflate, which runs once from build and can run again from the framework, so
   * the layout is added to this view only once.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PreCallContactTile_(Context context) {
    super(context);
    init_();
  }

  public static PreCallContactTile build(Context context) {
    PreCallContactTile_ instance = new PreCallContactTile_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.cd_sdk_contact_tile, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // This instance's notifier is current only while the listener registers, and the previous one
    // is restored afterwards, so registration reaches this notifier without changing the one any
    // other view is using.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mPrefManager = PreferencesManager_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a child of another type fails with ClassCastException at the caller's cast,
    // and an id not found yields null.
    return (T) findViewById(id);
  }

  public PreCallContactTile_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static PreCallContactTile build(Context context, AttributeSet attrs) {
    PreCallContactTile_ instance = new PreCallContactTile_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public PreCallContactTile_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static PreCallContactTile build(Context context, AttributeSet attrs, int defStyle) {
    PreCallContactTile_ instance = new PreCallContactTile_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Runs inside notifyViewChanged, right after the layout is inflated; an id absent from the
    // layout leaves its field null.
    mContactIcon = (ContactIcon) hasViews.internalFindViewById(R.id.ic_contactIcon);
    mName = (TextView) hasViews.internalFindViewById(R.id.txt_displayName);
    mRatingBar = (RatingBarView) hasViews.internalFindViewById(R.id.rating_bar);
    mInfo = (TextView) hasViews.internalFindViewById(R.id.txt_info);
    mBtnRate = (ImageButton) hasViews.internalFindViewById(R.id.btn_rate);
    mLayRoot = (LinearLayout) hasViews.internalFindViewById(R.id.contact_tile);
    mLayItemContainer = (LinearLayout) hasViews.internalFindViewById(R.id.lay_item_container);
    mDivider = (View) hasViews.internalFindViewById(R.id.divider);
  }

}
