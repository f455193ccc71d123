/*
 * Runs the pre-call overlay as a system window from a started service. Static helpers store the
 * CallInfo in a static field and send a START or STOP action. onStartCommand shows the overlay for
 * START and asks the current view to close for STOP. The view is added to the WindowManager once,
 * announced through the broadcaster, and refreshed with new call data on later STARTs. On
 * closeOverlay the view is removed and the field cleared, so the next START builds a fresh view.
 */
package de.evlavo.cdand.sdk.controller.precall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import de.evlavo.cdand.sdk.controller.broadcast.EventBroadcaster;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.model.ContactService;
import de.evlavo.cdand.sdk.view.overlay.OverlayView;
import de.evlavo.cdand.sdk.view.overlay.OverlayViewListener;
import de.evlavo.cdand.sdk.view.overlay.precall.PreCallOverlayView;
import de.evlavo.cdand.sdk.view.overlay.precall.PreCallOverlayView_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class PreCallService extends Service implements OverlayViewListener
{
	private static CallInfo			mCallInfo;

	@Bean
	protected ContactService		mContactService;

	@Bean
	protected EventBroadcaster		mEventBroadcaster;

	private PreCallOverlayView		mOverlayView;

	public static void startPreCallOverlay(Context context, CallInfo callInfo)
	{
		mCallInfo = callInfo;

		Intent intent = PreCallService_.intent(context).get();
		intent.setAction("de.evlavo.cdand.sdk.START_PRECALL_OVERLAY_OETB");
		context.startService(intent);
	}

	public static void closePreCallOverlay(Context context)
	{
		Intent intent = PreCallService_.intent(context).get();
		intent.setAction("de.evlavo.cdand.sdk.STOP_PRECALL_OVERLAY_OETB");
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY lets the system restart the service with a null intent, which this check
		// turns into a no-op.
		if (intent != null)
		{
			if ("de.evlavo.cdand.sdk.START_PRECALL_OVERLAY_OETB".equals(intent.getAction()))
			{
				showPreCallOverlay(mCallInfo);
			}
			else if ("de.evlavo.cdand.sdk.STOP_PRECALL_OVERLAY_OETB".equals(intent.getAction()))
			{
				if (mOverlayView != null)
				{
					mOverlayView.close();
				}
			}
		}

		return START_STICKY;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void slideInAnimationDone()
	{
		// not needed
	}

	private void showPreCallOverlay(CallInfo callInfo)
	{
		if (mOverlayView == null)
		{
			mOverlayView = PreCallOverlayView_.build(this, this);
			// Position is fixed when the view is first added; later STARTs for the same view
			// change only its data, not its placement.
			setOverlay(mOverlayView, decideOverlayPosition(callInfo.isIncoming()));
			mEventBroadcaster.onPreCallOverlayShown(callInfo);
		}
		mOverlayView.setDisplayData(callInfo);
	}

	private int decideOverlayPosition(boolean isIncoming)
	{
		// Example: an incoming call on Lollipop or later with at least one display not off centres
		// the overlay vertically. Outgoing calls, older versions or all displays off give TOP.
		if (isIncoming && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			for (Display display : ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).getDisplays())
			{
				if (display.getState() != Display.STATE_OFF)
				{
					return Gravity.CENTER_VERTICAL;
				}
			}
		}

		return Gravity.TOP;
	}

	private PreCallOverlayView setOverlay(PreCallOverlayView view, int position)
	{
		// From Android O apps must use TYPE_APPLICATION_OVERLAY; older versions fall back to
		// TYPE_SYSTEM_ERROR.
		int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		// Full width and content height; FLAG_NOT_TOUCH_MODAL lets touches outside the overlay
		// reach the windows behind it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, windowType, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
		params.gravity = position | Gravity.START;
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(view, params);
		return view;
	}

	@Override
	public void closeOverlay(OverlayView view)
	{
		removeOverlayView(view);
	}

	private void removeOverlayView(View overlayView)
	{
		// A null window token means the view is not attached, so removeView is skipped and the
		// field is left unchanged.
		if (overlayView.getWindowToken() != null)
		{
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(overlayView);
			if (mOverlayView != null)
			{
				mOverlayView = null;
			}
		}
	}
}
