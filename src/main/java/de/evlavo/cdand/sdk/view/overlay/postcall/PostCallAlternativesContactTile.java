/*
 * Shows one alternative contact from the call info in a contact tile. It uses a 1-based position
 * into the call's alternatives list, and reports that same position as the contact index for every
 * click event and bottom-button callback that the base tile wires up.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.utils.PhoneNumberUtil;

import org.apache.commons.lang3.StringUtils;

public class PostCallAlternativesContactTile
  extends PostCallContactTile {

  /**
   * The 1-based position of this tile's alternative, kept so that getContactIndex can tell
   * listeners which alternative was clicked.
   */
  private int mContactIndex;

  public PostCallAlternativesContactTile(Context context) {
    super(context);
  }

  public PostCallAlternativesContactTile(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PostCallAlternativesContactTile(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void updateView(final PostCallInfo callInfo, int alternativePosition) {
    mContactIndex = alternativePosition;

    // The ContactIndex of the alternatives starts at 1
    RemoteContact remoteContact = callInfo.getAlternatives().get(mContactIndex - 1);
    String phoneNumber = PhoneNumberUtil.getRelevantPhoneNumber(remoteContact);
    String displayName = remoteContact.getDisplayName();
    // A blank display name falls back to the phone number, so the name line is never left empty
    // when a number exists.
    showData(phoneNumber, StringUtils.isNotBlank(displayName) ? displayName : phoneNumber,
        remoteContact, callInfo);
    addButtons(callInfo);
  }

  @Override public int getContactIndex() {
    return mContactIndex;
  }
}
