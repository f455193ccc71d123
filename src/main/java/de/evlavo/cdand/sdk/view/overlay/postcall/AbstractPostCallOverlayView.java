/*
 * Base post-call overlay view. updateView fills the call-type icon and the duration line, then
 * lets subclasses set up the left and right buttons and add their own content into mFlContent. The
 * menu button builds a fresh PostCallMenu on each click and reports a settings tap through
 * mEventBroadcaster with the same PostCallInfo. For a missed call the header shows a point in time
 * that a Handler refreshes, first after one second and then every five seconds. When the view
 * leaves the window, the pending refresh is removed and any open menu is closed.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.broadcast.EventBroadcaster;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.utils.TimeFormatter;
import de.evlavo.cdand.sdk.view.overlay.DraggeableOverlayView;
import de.evlavo.cdand.sdk.view.overlay.OverlayViewListener;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EViewGroup(resName = "postcall_overlay")
public abstract class AbstractPostCallOverlayView extends DraggeableOverlayView {

  /**
   * The refresh messages are posted with a literal what of 0, so this must stay 0 for
   * handleMessage and removeMessages to match them.
   */
  private static final int MSG_UPDATE_TIME = 0;
  @ViewById(resName = "btn_left")
  protected Button mBtnLeft;
  @ViewById(resName = "btn_right")
  protected Button mBtnRight;
  @ViewById(resName = "fl_postcall_content")
  protected FrameLayout mFlContent;
  @ViewById(resName = "ic_call_type")
  protected ImageView mIconCallType;
  @ViewById(resName = "lay_buttons")
  protected RelativeLayout mLayButtons;
  @ViewById(resName = "duration")
  protected TextView mTvDuration;
  @ViewById(resName = "btn_menu")
  protected ImageView mBtnMenu;
  @Bean
  protected EventBroadcaster mEventBroadcaster;
  /**
   * Non-null only while the missed-call refresh loop runs. Its null check keeps repeated updates
   * from starting a second loop, and onDetachedFromWindow resets it.
   */
  private Handler mHandler = null;
  @Bean
  protected TimeFormatter mTimeFormatter;
  /**
   * The last menu built by a click on mBtnMenu, kept so it can be closed on detach.
   */
  private PostCallMenu mMenu;

  public AbstractPostCallOverlayView(OverlayViewListener overlayViewListener, Context context) {
    super(overlayViewListener, context);
  }

  public AbstractPostCallOverlayView(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs) {
    super(overlayViewListener, context, attrs);
  }

  public AbstractPostCallOverlayView(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs, int defStyle) {
    super(overlayViewListener, context, attrs, defStyle);
  }

  public AbstractPostCallOverlayView(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(overlayViewListener, context, attrs, defStyle, defStyleRes);
  }


  /**
   * The order is header, then buttons, then content. Subclass content may change the button row's
   * visibility afterwards, as the alternatives view does by hiding it.
   */
  public void updateView(PostCallInfo callInfo) {
    updateCallTypeAndDuration(callInfo);
    updateButtons(callInfo);
    addContentView(callInfo);
  }

  protected void setButtonsLayoutVisibility(int visibility) {
    mLayButtons.setVisibility(visibility);
  }

  protected abstract void addContentView(final PostCallInfo callInfo);

  private void updateButtons(final PostCallInfo callInfo) {
    updateBtnLeft(callInfo);
    updateBtnRight(callInfo);
    updateBtnMenu(callInfo);
  }

  private void updateBtnMenu(final PostCallInfo callInfo) {
    mBtnMenu.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // A new menu is built on every click and replaces this reference, so only the latest one
        // is closed on detach.
        mMenu = PostCallMenu_.build(getContext());
        mMenu.showAsDropDown(new PostCallMenu.PostCallMenuListener() {
          public void onSettingsClicked() {
            mEventBroadcaster.onPostCallOverlaySettingsClicked(callInfo);
          }
        }, mBtnMenu);
      }
    });
  }

  protected abstract void updateBtnRight(final PostCallInfo callInfo);

  protected abstract void updateBtnLeft(final PostCallInfo callInfo);

  /**
   * An ALTERNATIVES overlay takes its header string and ignores the call type. An INCOMING or
   * OUTGOING call leaves durationTxt empty, so the duration format below applies. A MISSED call
   * gets a start-time text, which skips that format.
   */
  private void updateCallTypeAndDuration(final PostCallInfo callInfo) {
    String durationTxt = "";
    if (PostCallInfo.PostCallType.ALTERNATIVES.equals(callInfo.getPostCallType())) {
      durationTxt = getResources().getString(R.string.postcall_alternatives_header);
      mIconCallType.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_outgoing_missed));
    } else {
      switch (callInfo.getCallType()) {
        case INCOMING: {
          mIconCallType.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_incoming));
        }
        break;
        case OUTGOING: {
          mIconCallType.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_outgoing));
        }
        break;
        case MISSED: {
          mIconCallType.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_missed));
          durationTxt = String.format(getResources().getString(R.string.postcall_overlay_missed_call),
              mTimeFormatter.formatPointInTime(callInfo.getStartTime().getMillis()));
          // This is called again on each refresh. After the first time mHandler is set, so no
          // further handler or message is created.
          setUpdatePointInTimeHanlder(callInfo);
        }
        break;
        // Any other call type hides the icon and the text and returns before setText, so the
        // earlier text stays in the view.
        default: {
          mIconCallType.setVisibility(View.GONE);
          mTvDuration.setVisibility(View.GONE);
          return;
        }
      }
    }

    // Empty here means no branch set a header text, which is the incoming and outgoing case.
    if (StringUtils.isEmpty(durationTxt)) {
      durationTxt = String.format(
          getResources().getString(R.string.postcall_overlay_call_duration),
          mTimeFormatter.formatPeriodOfTime(callInfo.getDuration()));
    }
    mTvDuration.setText(durationTxt);
  }

  private void setUpdatePointInTimeHanlder(final PostCallInfo callInfo) {
    if (mHandler == null) {
      // A Handler built without a Looper argument uses the looper of the calling thread, so each
      // refresh runs on that thread.
      mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case MSG_UPDATE_TIME: {
              // Rebuilds the whole header so the start-time text stays current. It uses the
              // callInfo from the update that created the handler.
              updateCallTypeAndDuration(callInfo);
              //5Sec.
              mHandler.sendEmptyMessageDelayed(0, 5000);
              break;
            }
          }
        }
      };
      //1Sec.
      mHandler.sendEmptyMessageDelayed(0, 1000);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    if (mHandler != null) {
      // Dropping the pending message stops the loop. Clearing mHandler lets a later missed-call
      // update start a new loop.
      mHandler.removeMessages(MSG_UPDATE_TIME);
      mHandler = null;
    }
    if (mMenu != null){
      mMenu.closeMenu();
    }
    super.onDetachedFromWindow();
  }
}
