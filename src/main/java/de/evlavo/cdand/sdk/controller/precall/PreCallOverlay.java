/*
 * Shows one pre-call overlay window above other apps and removes it again. open adds the view to
 * the window manager only on its first call, placing it at the start edge and centring it
 * vertically when any display is on, or at the top otherwise. Later calls only refresh the shown
 * data. close asks the view to close itself, and the view then calls closeOverlay, which removes
 * the window, clears the held view and tells the overlay manager to dispose of the pre-call
 * overlay.
 */
package de.evlavo.cdand.sdk.controller.precall;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import de.evlavo.cdand.sdk.controller.AbstractOverlayManager;
import de.evlavo.cdand.sdk.controller.EventBroadcaster;
import de.evlavo.cdand.sdk.controller.OverlayManager;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.view.overlay.OverlayView;
import de.evlavo.cdand.sdk.view.overlay.OverlayViewListener;
import de.evlavo.cdand.sdk.view.overlay.precall.PreCallOverlayView;
import de.evlavo.cdand.sdk.view.overlay.precall.PreCallOverlayView_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

@EBean(scope = EBean.Scope.Singleton)
public class PreCallOverlay implements OverlayViewListener {

    @SystemService
    protected WindowManager mWindowManager;
    @Bean
    protected EventBroadcaster mEventBroadcaster;
    @Bean
    protected OverlayManager mOverlayManager;

    /**
     * The window is full width and as tall as its content. Below API 26 it uses the older
     * system-error window type, and from API 26 on it uses the application overlay type.
     * FLAG_NOT_TOUCH_MODAL lets touches outside the window reach what lies behind it, and
     * FLAG_SHOW_WHEN_LOCKED keeps the window visible over the lock screen.
     */
    @SuppressWarnings("deprecation")
    private WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR // deprecated
                    : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY),
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
            PixelFormat.TRANSLUCENT
    );

    /**
     * Holds a view from the point open adds the window until closeOverlay removes it, and is null
     * otherwise, so repeated opens reuse one window.
     */
    private PreCallOverlayView mOverlayView;

    public void open(Context context, CallInfo callInfo) {
        if (mOverlayView == null) {
            mOverlayView = PreCallOverlayView_.build(this, context);
            // Gravity is decided only when the window is first added, so a later open after the
            // screen turns on or off keeps the old placement.
            mLayoutParams.gravity = Gravity.START | determineGravity(context, callInfo);
            mWindowManager.addView(mOverlayView, mLayoutParams);
            mEventBroadcaster.onPreCallOverlayShown(callInfo);
        }
        // Runs on every open, so a repeated call with new CallInfo updates the existing window
        // without adding it again or broadcasting a second shown event.
        mOverlayView.setDisplayData(callInfo);
    }

    /**
     * Returns CENTER_VERTICAL as soon as any display reports a state other than off. It returns
     * TOP when every display is off or no display is listed.
     */
    private int determineGravity(Context context, CallInfo callInfo) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Dynamically calculate gravity depending on display state.
        for (final Display display : displayManager.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                return Gravity.CENTER_VERTICAL;
            }
        }
        return Gravity.TOP;
    }

    public void close() {
        if (mOverlayView != null) {
            // This only starts the view's own closing, and the window stays attached until the
            // view calls back into closeOverlay.
            mOverlayView.close();
        }
    }

    @Override
    public void closeOverlay(OverlayView overlayView) {
        // A view without a window token is not attached, so it is not removed, and the held view
        // and overlay manager are left unchanged.
        if (overlayView.getWindowToken() != null) {
            mWindowManager.removeView(overlayView);
            mOverlayView = null;
            mOverlayManager.dispose(AbstractOverlayManager.Overlay.PRECALL);
        }
    }

    @Override
    public void slideInAnimationDone() {
        // Nothing needs to be done
    }

}
