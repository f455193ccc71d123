/*
 * One contact row for the alternatives overlay, showing a contact's icon, name, optional address
 * and optional first phone number. A tap on the number sends a broadcast event and then starts a
 * call intent for that number.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.controller.broadcast.EventBroadcaster;
import de.evlavo.cdand.sdk.model.event.SdkEvent;
import de.evlavo.cdand.sdk.utils.PhoneNumberUtil;
import de.evlavo.cdand.sdk.view.element.ContactIcon;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EViewGroup(resName = "postcall_alternative_cell")
public class PostCallAlternativeCell extends LinearLayout {

  @ViewById(resName = "ic_contactIcon")
  protected ContactIcon mContactIcon;

  @ViewById(resName = "txt_displayName")
  protected TextView mDisplayNameView;

  @ViewById(resName = "txt_address")
  protected TextView mAddressView;

  @ViewById(resName = "txt_phoneNumber")
  protected TextView mPhoneNumberView;

  @Bean
  protected EventBroadcaster mEventBroadcaster;

  public PostCallAlternativeCell(Context context) {
    super(context);
  }

  public PostCallAlternativeCell(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PostCallAlternativeCell(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Shows alternativeContact when it is given and originalCalledContact otherwise, so at least one
   * of them must be non-null. Both contacts and trackingLabel go unchanged into the broadcast on a
   * number tap; for the top row alternativeContact is null.
   */
  public void updateView(final RemoteContact originalCalledContact, final RemoteContact alternativeContact, final SdkEvent.Label trackingLabel) {
    final RemoteContact contact = alternativeContact != null ? alternativeContact : originalCalledContact;

    mContactIcon.setRemoteContact(contact);
    mDisplayNameView.setText(contact.getDisplayName());

    // isNotBlank hides an address that is only whitespace. The number check below uses isNotEmpty,
    // so a whitespace-only number is still shown.
    if (StringUtils.isNotBlank(contact.getDisplayAddress())) {
      mAddressView.setText(contact.getDisplayAddress());
      mAddressView.setVisibility(View.VISIBLE);
    } else {
      mAddressView.setVisibility(View.GONE);
    }

    if (contact.getFirstNumber() != null && StringUtils.isNotEmpty(contact.getFirstNumber().getNumber())) {
      mPhoneNumberView.setText(contact.getFirstNumber().getNumber());
      // The listener reads the number again from this contact at click time, not from the text
      // view.
      final RemoteContact displayContact = contact;
      mPhoneNumberView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // The event is sent before the activity is started.
          mEventBroadcaster.onPostCallAlternativeOverlayContactCalled(originalCalledContact, alternativeContact, trackingLabel);
          PostCallAlternativeCell.this.getContext().startActivity(PhoneNumberUtil.getCallIntent(displayContact.getFirstNumber().getNumber()));
        }
      });
      mPhoneNumberView.setVisibility(View.VISIBLE);
    } else {
      mPhoneNumberView.setVisibility(View.GONE);
    }
  }
}
