/*
 * Small popup menu with one settings entry. showAsDropDown wraps this view in a PopupWindow over
 * an anchor, and a tap on the entry calls the listener and then dismisses the popup.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "postcall_menu")
public class PostCallMenu extends LinearLayout {
  /**
   * Holds the popup from the latest showAsDropDown call. It is null until then, which closeMenu
   * tolerates.
   */
  private PopupWindow mPopUpWindow;

  @ViewById(resName = "action_settings")
  protected LinearLayout mActionSettings;

  public PostCallMenu(Context context) {
    super(context);
  }

  public PostCallMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PostCallMenu(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void showAsDropDown(PostCallMenuListener postCallMenulistener, View anchor) {
    final PopupWindow popUp = new PopupWindow(getContext());
    popUp.setContentView(this);
    popUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    // The empty background together with outside-touchable lets a touch outside the popup dismiss
    // it.
    popUp.setBackgroundDrawable(new ColorDrawable());
    popUp.setOutsideTouchable(true);
    setPostCallMenuListener(postCallMenulistener);

    mPopUpWindow = popUp;
    // A y offset of minus the anchor height lifts the popup to the anchor's top edge. With a 48 px
    // anchor it moves up 48 px and covers the button.
    mPopUpWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
  }

  private void setPostCallMenuListener(final PostCallMenuListener listener) {
    mActionSettings.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener runs first, then the popup is dismissed.
        listener.onSettingsClicked();
        closeMenu();
      }
    });
  }

  public void closeMenu(){
    if (mPopUpWindow != null) {
      mPopUpWindow.dismiss();
    }
  }

  public interface PostCallMenuListener {
    void onSettingsClicked();
  }
}
