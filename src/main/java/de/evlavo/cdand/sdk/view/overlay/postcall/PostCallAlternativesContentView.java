/*
 * Scrollable body of the alternatives overlay. updateView puts a full tile for the called contact
 * into the original container. It then adds one alternatives tile per entry of the call's
 * alternatives list, each with its 1-based position, and, if the preferences enable it, a "more"
 * button that broadcasts a request for more alternatives. The containers and the two managers are
 * filled in by the PostCallAlternativesContentView_ subclass, so instances must come from its
 * build method before updateView is called.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.view.ContextThemeWrapper;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster;
import de.evlavo.cdand.sdk.controller.PreferencesManager;
import de.evlavo.cdand.sdk.model.PostCallInfo;

public class PostCallAlternativesContentView extends ScrollView {

  /**
   * Container for the tile of the called contact.
   */
  protected FrameLayout mLayOriginal;
  /**
   * Vertical container that receives one tile per alternative and, if enabled, the "more" button
   * after them.
   */
  protected LinearLayout mLayAlternatives;

  protected PreferencesManager mPreferenceManager;
  protected EventBroadcaster mEventBroadcaster;

  public PostCallAlternativesContentView(Context context) {
    super(context);
  }

  public PostCallAlternativesContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PostCallAlternativesContentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void updateView(PostCallInfo callInfo) {
    // The original tile uses the base updateView, so it reports contact index 0 and shows the
    // call's own number and name.
    PostCallContactTile originalTile = PostCallContactTile_.build(getContext());
    originalTile.updateView(callInfo);
    mLayOriginal.addView(originalTile);
    // The alternatives list must not be null here, because size() is called on it directly. An
    // empty list adds no alternative tiles.
    int alternatives = callInfo.getAlternatives().size();
    // The positions run from 1 to n to match the 1-based index the tile expects. For example, with
    // 3 alternatives, positions 1, 2 and 3 read list elements 0, 1 and 2.
    for (int i = 1; i <= alternatives; i++) {
      PostCallAlternativesContactTile alternativesTile =
          PostCallAlternativesContactTile_.build(getContext());
      alternativesTile.updateView(callInfo, i);
      mLayAlternatives.addView(alternativesTile);
    }

    if (mPreferenceManager.isFeatureMoreAlternativesButtonSupported()) {
      addMoreButton(callInfo);
    }
  }

  /**
   * Adds a button to the end of the alternatives view, which is connected to
   * {@link EventBroadcaster#onMoreAlternativesClicked(PostCallInfo)}
   *
   * @param callInfo {@link PostCallInfo} to pass on with the broadcast event
   */
  private void addMoreButton(final PostCallInfo callInfo) {
    // The button style is applied both through a themed context and as the default style resource,
    // so theme attributes and direct style values both take effect.
    Button makeMoreButton = new Button(new ContextThemeWrapper(getContext(),
        R.style.CleverDialer_Button_Normal), null, R.style.CleverDialer_Button_Normal);
    makeMoreButton.setText(getResources().getString(R.string.cd_sdk_btn_more));
    makeMoreButton.setOnClickListener((button) -> mEventBroadcaster.onMoreAlternativesClicked(callInfo));
    int buttonOutsidePadding = getResources().getDimensionPixelOffset(R.dimen.cd_sdk_padding_big);
    LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The margins are left, top, right and bottom. Leaving the top at 0 places the button right
    // under the last tile, with big padding on the sides and below.
    buttonLayout.setMargins(buttonOutsidePadding, 0, buttonOutsidePadding, buttonOutsidePadding);
    mLayAlternatives.addView(makeMoreButton, buttonLayout);
  }
}
