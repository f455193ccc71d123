/*
 * Shows the post-call screen inside an activity. Static helpers store the PostCallInfo in a static
 * field and launch the activity with a START or STOP action. processIntent handles that action
 * both on first creation and on later deliveries through onNewIntent. The screen view is built and
 * added to the frame layout once, then refreshed with the stored info on each START. Any other
 * intent finishes the activity, and so does a close request from the view.
 */
package de.evlavo.cdand.sdk.controller.postcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import de.evlavo.cdand.sdk.controller.broadcast.EventBroadcaster;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.view.overlay.OverlayView;
import de.evlavo.cdand.sdk.view.overlay.OverlayViewListener;
import de.evlavo.cdand.sdk.view.overlay.postcall.PostCallScreenView;
import de.evlavo.cdand.sdk.view.overlay.postcall.PostCallScreenView_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_postcall")
public class PostCallActivity extends Activity implements OverlayViewListener
{
	/**
	 * Static so the launching helper can hand data to the instance; each START call overwrites it,
	 * so processIntent reads whatever info was stored last.
	 */
	private static PostCallInfo		mPostCallInfo;

	@Bean
	protected EventBroadcaster		mEventBroadcaster;

	@ViewById(resName = "fl_postcall")
	protected FrameLayout			mFlPostCall;

	private PostCallScreenView		mPostCallView;

	public static void startPostCallOverlay(Context activity, PostCallInfo postCallInfo)
	{
		mPostCallInfo = postCallInfo;
		activity.startActivity(initIntent(activity, "de.evlavo.cdand.sdk.START_POSTCALL_OVERLAY_OETB"));
	}

	public static void closePostCallOverlay(Context activity)
	{
		activity.startActivity(initIntent(activity, "de.evlavo.cdand.sdk.STOP_POSTCALL_OVERLAY_OETB"));
	}

	public static Intent initIntent(Context activity, String action)
	{
		Intent intent = PostCallActivity_.intent(activity).get();
		intent.setAction(action);
		// Callers may pass any Context, and starting an activity from a non-activity context
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@AfterViews
	protected void onAfterViews()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		processIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		processIntent(intent);
	}

	public void processIntent(Intent intent)
	{
		if (intent != null && intent.getAction() != null)
		{
			// A START without stored info, or a STOP while no view is visible, falls through to
			// finishing the activity.
			if ("de.evlavo.cdand.sdk.START_POSTCALL_OVERLAY_OETB".equals(intent.getAction()) && mPostCallInfo != null)
			{
				showPostCallOverlay(mPostCallInfo);
				return;
			}
			else if ("de.evlavo.cdand.sdk.STOP_POSTCALL_OVERLAY_OETB".equals(intent.getAction()) && mPostCallView != null && mPostCallView.getVisibility() == View.VISIBLE)
			{
				mPostCallView.close();
				return;
			}
		}
		closeActivity();
	}

	private void showPostCallOverlay(PostCallInfo mPostCallInfo)
	{
		if (mPostCallView == null)
		{
			mPostCallView = PostCallScreenView_.build(this);
			mFlPostCall.addView(mPostCallView);
			// Fires only when the view is first created, so repeated STARTs update the screen
			// without announcing it again.
			mEventBroadcaster.onPostCallOverlayShown(mPostCallInfo);
		}
		mPostCallView.updateView(mPostCallInfo);
		mPostCallView.setOverlayViewListener(this);
	}

	@Override
	public void closeOverlay(OverlayView overlayView)
	{
		closeActivity();
	}

	@Override
	public void slideInAnimationDone()
	{
		if (mPostCallView != null)
		{
			mPostCallView.onSlideInAnimationDone();
		}
	}

	private void closeActivity()
	{
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Zero resource ids turn off the transition animation when the activity pauses or
		// finishes.
		overridePendingTransition(0, 0);
	}

}
