/*
 * Scrollable body of the alternatives overlay. One fixed row shows the originally called contact.
 * Below it, up to three rows for alternative contacts are created and appended. Each row carries a
 * tracking label based on its position, which it passes to the broadcaster when its number is
 * tapped.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.model.event.SdkEvent;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "postcall_overlay_content_alternatives")
public class PostCallOverlayAlternativesContentView extends ScrollView {
  @ViewById(resName = "contact_cell")
  protected PostCallAlternativeCell mContactCell;

  @ViewById(resName = "alternatives")
  protected LinearLayout mLayAlternatives;
  /**
   * The cap on alternative rows; entries beyond it are ignored.
   */
  private static final int MAX_ALTERNATIVES = 3;

  public PostCallOverlayAlternativesContentView(Context context) {
    super(context);
  }

  public PostCallOverlayAlternativesContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PostCallOverlayAlternativesContentView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void updateView(final PostCallInfo callInfo) {
    final RemoteContact originalCalledContact = (RemoteContact) callInfo.getContact();
    // In the top row alternativeContact is null, and index 0 falls through to the NUMBER label.
    mContactCell.updateView(originalCalledContact, null, getTrackingLabel(0));
    // Pixels per dp, used to turn the 10 dp bottom gap into pixels.
    float densityMultiplicator = getResources().getDisplayMetrics().density;
    int count = 0;
    // count is min(size, 3), so 2 alternatives give 2 rows and 5 give 3.
    if (callInfo.getAlternatives().size() < MAX_ALTERNATIVES) {
      count = callInfo.getAlternatives().size();
    } else {
      count = MAX_ALTERNATIVES;
    }
    for (int i = 0; i < count; i++) {
      final PostCallAlternativeCell alternativeCell = PostCallAlternativeCell_.build(getContext());
      // Row i shows alternative i with label i + 1, so the first alternative gets
      // NUMBER_ALTERNATIVE_1.
      alternativeCell.updateView(originalCalledContact, (RemoteContact) callInfo.getAlternatives().get(i), getTrackingLabel(i + 1));
      // At density 2.0 the gap is 20 px. The int cast truncates, so density 1.5 gives 15 px.
      alternativeCell.setPadding(0, 0, 0, (int) (10 * densityMultiplicator));
      mLayAlternatives.addView(alternativeCell);
    }
  }

  /**
   * Maps 1 to 3 to the numbered alternative labels and every other value, including 0, to NUMBER.
   */
  private SdkEvent.Label getTrackingLabel(int num) {
    switch (num) {
      case 1: {
        return SdkEvent.Label.NUMBER_ALTERNATIVE_1;
      }
      case 2: {
        return SdkEvent.Label.NUMBER_ALTERNATIVE_2;
      }
      case 3: {
        return SdkEvent.Label.NUMBER_ALTERNATIVE_3;
      }
      default: {
        return SdkEvent.Label.NUMBER;
      }
    }
  }

}
