/*
 * Fills a contact tile in the post-call overlay. updateView shows the call's own contact. showData
 * sets the name, contact icon, rating bar and optional rate button, then adds item rows for the
 * phone number (with an optional share action), address, website and booking link. addButtons
 * appends a save-contact button and, if enabled, an open-profile button. Every click is sent
 * through the event broadcaster together with getContactIndex, which is 0 here and overridden by
 * subclasses, so listeners can tell which contact a tile shows. The phone number item must be
 * added before the profile sharing step, because the share action is attached to that item, which
 * is found by id.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster;
import de.evlavo.cdand.sdk.controller.activity.PostCallOverlayActivity;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.model.PostCallInfo.PostCallType;
import de.evlavo.cdand.sdk.model.event.Label;
import de.evlavo.cdand.sdk.view.PostCallOverlayButtons;
import de.evlavo.cdand.sdk.view.PostCallOverlayButtons_;
import de.evlavo.cdand.sdk.view.element.BifunctionalOverlayItem;
import de.evlavo.cdand.sdk.view.element.BifunctionalOverlayItem_;
import de.evlavo.cdand.sdk.view.overlay.ContactTile;
import de.evlavo.cdand.sdk.view.overlay.postcall.item.ShowAlternativesButton_;

import org.apache.commons.lang3.StringUtils;

public class PostCallContactTile extends ContactTile {

  /**
   * Injected by subclasses during construction. Every click listener on this tile sends its event
   * through it.
   */
  protected EventBroadcaster mEventBroadcaster;

  public PostCallContactTile(Context context) {
    super(context);
  }

  public PostCallContactTile(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PostCallContactTile(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Shows the call's own number, name and contact, then the alternatives button when it applies,
   * then the bottom buttons.
   */
  public void updateView(final PostCallInfo callInfo) {
    showData(callInfo.getPhoneNumber(), callInfo.getDisplayName(), callInfo.getRemoteContact(),
        callInfo);
    // The alternatives button appears only for the DEFAULT type with a non-empty alternatives
    // list. Once a click on it has set the type to ALTERNATIVES, a tile updated with that same
    // info no longer shows the button.
    if (PostCallType.DEFAULT.equals(callInfo.getPostCallType())
        && callInfo.getAlternatives() != null && callInfo.getAlternatives().size() > 0) {
      showAlternativesButton(callInfo);
    }
    addButtons(callInfo);
  }

  /**
   * remoteContact must not be null, because its getters are called directly. Each item's click
   * listener reports its own Label along with this tile's contact index.
   */
  public void showData(String phoneNumber, String displayName, RemoteContact remoteContact,
      final PostCallInfo callInfo) {
    showDisplayName(displayName);
    mContactIcon.showContactType(remoteContact);
    mRatingBar.updateView(remoteContact);
    showRateButton(remoteContact, (view) -> dispatchClickEvent(Label.RATE, callInfo));
    // The phone item must exist before the next step, because the share action is attached to it
    // by id.
    showPhoneNumberItem(phoneNumber, callInfo);
    showProfileSharingItem(remoteContact.getProfileUri(), callInfo);
    showAddressItem(remoteContact, (view) -> dispatchClickEvent(Label.ADDRESS, callInfo));
    showWebsiteItem(remoteContact, (view) -> dispatchClickEvent(Label.WEBSITE, callInfo));
    showBookingItem(remoteContact, (view) -> dispatchClickEvent(Label.BOOKING_LINK, callInfo));
  }

  //
  // Methods to show view at the right position
  //

  public void showDisplayName(String displayName) {
    // A blank name leaves the name view's current text unchanged instead of clearing it.
    if (StringUtils.isNotBlank(displayName)) mName.setText(displayName);
  }

  public void showPhoneNumberItem(final String phoneNumber, final PostCallInfo callInfo) {
    View.OnClickListener listener;
    String numberText;

    // With a blank number, the item shows a "missing number" string and has no click listener, so
    // no NUMBER event can be sent.
    if (StringUtils.isNotBlank(phoneNumber)) {
      listener = (v) -> dispatchClickEvent(Label.NUMBER, callInfo);
      numberText = phoneNumber;
    } else {
      listener = null;
      numberText = getContext().getString(R.string.cd_sdk_missing_phone_number);
    }

    BifunctionalOverlayItem phoneNumberItem = BifunctionalOverlayItem_.build(getContext());
    // The fixed id is what showProfileSharingItem uses to find this item again.
    phoneNumberItem.setId(R.id.cd_sdk_postcall_phone_number_item_id);
    phoneNumberItem.updateItemOne(R.drawable.cd_sdk_icon_call, numberText,
        R.color.cd_sdk_postcall_phone_number_icon_color,
        R.color.cd_sdk_postcall_phone_number_text_color, listener);
    addItem(phoneNumberItem);
  }

  public void showProfileSharingItem(final Uri profileUri, final PostCallInfo callInfo) {
    // Sharing needs both the feature flag and a profile URI. Without either, the phone item keeps
    // only its first action.
    if (!mPrefManager.isFeatureProfileSharingSupported() || profileUri == null) return;

    View phoneNumberItem = findViewById(R.id.cd_sdk_postcall_phone_number_item_id);
    // If no view with that id is found, or it is not a bifunctional item, the share action is
    // skipped.
    if (phoneNumberItem instanceof BifunctionalOverlayItem) {
      BifunctionalOverlayItem bifunctionalItem = (BifunctionalOverlayItem) phoneNumberItem;

      bifunctionalItem.updateItemTwo(R.drawable.cd_sdk_icon_share,
          R.color.cd_sdk_postcall_phone_number_icon_color,
          (v) -> dispatchClickEvent(Label.SHARE, callInfo));
    }
  }

  private void showAddressItem(final RemoteContact contact, final View.OnClickListener listener) {
    String displayAddress = contact.getDisplayAddress();
    // The address row is added only when there is non-blank address text.
    if (StringUtils.isNotBlank(displayAddress)) {
      addItem(R.drawable.cd_sdk_icon_navigation, displayAddress,
          R.color.cd_sdk_postcall_address_icon_color, R.color.cd_sdk_postcall_address_text_color,
          listener);
    }
  }

  private void showWebsiteItem(final RemoteContact contact, final View.OnClickListener listener) {
    // The row shows a fixed website label rather than the URI itself. The URI only decides whether
    // the row appears.
    if (contact.getUri() != null) {
      addItem(R.drawable.cd_sdk_icon_website,
          getContext().getString(R.string.cd_sdk_postcall_overlay_website),
          R.color.cd_sdk_postcall_website_link_icon_color,
          R.color.cd_sdk_postcall_website_link_text_color, listener);
    }
  }

  private void showBookingItem(final RemoteContact contact, final View.OnClickListener listener) {
    // The booking row needs both the feature flag and a booking URI.
    if (mPrefManager.isFeatureBookingLinksSupported() && contact.getBookingUri() != null) {
      addItem(R.drawable.cd_sdk_icon_booking,
          getContext().getString(R.string.cd_sdk_postcall_overlay_booking_link),
          R.color.cd_sdk_postcall_booking_link_icon_color,
          R.color.cd_sdk_postcall_booking_link_text_color, listener);
    }
  }

  //
  // Methods to add bottom buttons
  //

  public void addButtons(final PostCallInfo callInfo) {
    // A new button frame is built and configured on each call, so calling this twice adds two
    // frames.
    PostCallOverlayButtons buttonFrame = PostCallOverlayButtons_.build(getContext());
    updateBtnLeft(buttonFrame, callInfo);
    updateBtnRight(buttonFrame, callInfo);
    addButtons(buttonFrame);
  }

  public void updateBtnLeft(PostCallOverlayButtons buttonFrame, final PostCallInfo callInfo) {
    // getContactIndex is read when the click happens, so subclasses report their own index through
    // this shared code.
    buttonFrame.updateSaveContactButton(
        (v -> mEventBroadcaster.onSaveContactClicked(callInfo, getContactIndex())));
  }

  public void updateBtnRight(PostCallOverlayButtons buttonFrame, final PostCallInfo callInfo) {
    // Without the profile button feature flag, the right button is left as the frame sets it up by
    // default.
    if (mPrefManager.isFeatureProfileButtonSupported()) {
      buttonFrame.updateOpenProfileButton(
          (v) -> mEventBroadcaster.onOpenProfileClicked(callInfo, getContactIndex()));
    }
  }

  //
  // Various
  //

  private void showAlternativesButton(final PostCallInfo callInfo) {
    View alternativesItem = ShowAlternativesButton_.build(getContext());

    // The click first reports the ALTERNATIVES event, then sets the shared call info to the
    // ALTERNATIVES type and reopens the overlay with it, which leads to the alternatives content
    // being shown.
    alternativesItem.setOnClickListener((view) -> {
      dispatchClickEvent(Label.ALTERNATIVES, callInfo);

      callInfo.setPostCallType(PostCallType.ALTERNATIVES);
      PostCallOverlayActivity.openPostCallOverlay(getContext(), callInfo, true);
    });

    // Added straight to the item container, after the items that showData has already added.
    mLayItemContainer.addView(alternativesItem);
  }

  private void showRateButton(RemoteContact contact, final View.OnClickListener listener) {
    // Boolean.TRUE.equals treats a null rateable value as not rateable. The button is only ever
    // made visible here and is never hidden again.
    if (mPrefManager.isFeatureRateButtonSupported() && Boolean.TRUE.equals(contact.getRateable())) {
      mBtnRate.setOnClickListener(listener);
      mBtnRate.setVisibility(VISIBLE);
    }
  }

  private void dispatchClickEvent(Label source, PostCallInfo callInfo) {
    // Every tile click goes through this method, so each event carries its Label and the contact
    // index of this tile.
    mEventBroadcaster.onPostCallOverlayClickEvent(callInfo, source, getContactIndex());
  }

  /**
   * 0 marks the called contact itself. Alternative tiles override this with their 1-based
   * position, so 0 never collides with an alternative.
   */
  public int getContactIndex() {
    return 0;
  }
}
