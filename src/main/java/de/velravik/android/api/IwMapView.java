package de.velravik.android.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.GeneralCallbackType;

import java.util.concurrent.Callable;

/**
 * 
 * Provides a map visualization using a Mapviewer.
 * 
 * In addition to the basic map visualization it provides gesture processing to manipulate the map
 *
 * The map rendering can be controlled by the Android view system automatically or with the help of manual method calls
 * (see #setManualRenderingControl() , #pauseRendering(), #resumeRendering() methods).
 *
 */
@Keep
public class IwMapView extends FrameLayout implements IwRenderThreadController.IOnMapviewerReady, ApiInitListener,
		ApiListener, MapviewerListener, IwOnMapLongPressListener, IwOnMapSingleTapListener {
	private static final String TAG = "IwMapView";
	/**
	 * Sentinel for "no id given in XML"; initialize() then draws a fresh id from IwMapViewManager,
	 * so -1 never stays the id of a view built through the attrs constructors.
	 */
	private final int ID_UNDEFINED_MPAVIEWER = -1;

	// true only when map rendering must be controlled manually
	private boolean doManualRenderingControl = false;

	// Variables for configuration setup
	private boolean doUseTextureView = false;

	// Container for GLSurfaceView/GLTextureView
	private IGlView glView;

	// Variable to indicate if view is attached to Window
	private boolean isAttachedToWindow = false;

	// Identification number for map view
	private int iwId = -1;

	// Map data
	private Position lastMapCenter = null; // map center read from Mapviewer on detach
	private IwMapviewerConfig mapconfig = null; // config obtained from previous configurations
	private Mapviewer mapviewer = null; // Mapviewer native instance
	/**
	 * Guards the mapviewer field, which is set and cleared from render-thread callbacks as well as
	 * from the UI thread.
	 */
	private Object mutex = new Object();

	// Gesture detection
	private GestureController gestureController;

	// Additional optional listeners for public access to events
	private IwOnLocationTrackingPauseStateListener onLocationTrackingPauseStateListener = null;
	private IwOnMapCenterChangedListener onMapCenterChangedListener = null;
	private IwOnMapDataLoadingListener onMapDataLoadingListener = null;
	private IwOnMapLongPressListener onMapLongPressListener = null;
	private IwOnMapMotionStartListener onMapMapMotionStartListener = null;
	private IwOnMapMotionStopListener onMapMotionStopListener = null;
	private IwOnMapSingleTapListener onMapSingleTapListener = null;
	private IwOnMapZoomedListener onMapZoomedListener = null;
	private IwOnMapviewerReadyListener onMapviewerReadyListener = null;
	private IwOnNoObliqueDataListener onNoObliqueDataListener = null;

	/**
	 * Viewing distance captured by storeMapConfig or restored state; null means nothing to apply,
	 * and applyLastViewingCenter clears it after one use.
	 */
	private Double viewingHeight = null;

	/**
	 * Goes through initialize(Context, boolean), which draws a fresh id from IwMapViewManager.
	 */
	public IwMapView(Context context) {
		super(context);
		initialize(context, false);
	}

	public IwMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public IwMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}

	/**
	 * Same as the one-argument constructor but chooses the GL container; a fresh iwId is drawn here too.
	 */
	public IwMapView(Context context, boolean doUseTextureView) {
		super(context);
		initialize(context, doUseTextureView);
	}

	/**
	 * Creates GLSurfaceView/GLTextureView. Is called on initialization, when
	 * IwView is attached to window without a GL view and when
	 * doUseTextureView is changed.
	 */
	public void createGlView(Context context, boolean doUseTextureView) {
		Log.v(TAG, "createGlView  view=" + getId());

		if (doUseTextureView) { // GLTextureView
			glView = new IwGLTextureView(context, this, iwId);
		} else { // GLSurfaceView
			glView = new IwGLSurfaceView(context, this, iwId);
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void onAttachedToWindow() {
		Log.v(TAG, "onAttachedToWindow; view=" + getId());
		super.onAttachedToWindow();

		boolean canShowPlaceholder = false;

		// Child 0 is taken to be the GL view; any other child type would fail this cast.
		if (getChildCount() > 0) {
			IGlView view = (IGlView) getChildAt(0);

			// Re-attaching with the same GL view still in place: it must not be added a second
			// time, so canShowPlaceholder blocks the addView below.
			if (glView != null && view.equals(glView)) {
				canShowPlaceholder = true;
			} else {
				// uninit the old child view when it differs from the current glView
				uninitGlView(view);
			}
		}

		// creates new view
		if (glView == null) {
			// onDetachedFromWindow nulls glView, so a re-attach always lands here and builds a
			// fresh GL view.
			createGlView(getContext(), doUseTextureView);
		}

		isAttachedToWindow = true;

		// Add glView to IwMapView once the API is initialized
		if (ApiHelper.Instance().isApiInitialized() && !canShowPlaceholder) {
			addView((View) glView);
		}

		// Registered under iwId only while attached; views sharing an id replace each other in the
		// manager map.
		IwMapViewManager.Instance().registerMapViewer(this, iwId);

		// Listener was removed on detach; register it again without duplicating it.
		ApiHelper.Instance().removeInitListener(this);
		ApiHelper.Instance().addInitListener(this);
	}

	@SuppressWarnings("unused")
	@Override
	public void onDetachedFromWindow() {
		Log.v(TAG, "onDetachedFromWindow; view=" + getId());

		// Cleared first so setViewContainer calls during teardown no longer add a view.
		isAttachedToWindow = false;

		// Config, center and viewing distance must be read before uninitGlView drops the mapviewer
		// reference.
		storeMapConfig(mapviewer);
		uninitGlView();

		IwMapViewManager.Instance().unregisterMapViewer(iwId);

		ApiHelper.Instance().removeInitListener(this);
		ApiHelper.Instance().removeApiListener(this);

		// Listeners are removed so a detached view gets no API init or uninit callbacks that would
		// touch a null glView.
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		Log.v(TAG, "onWindowVisibilityChanged visibility=" + visibility + " view=" + getId() + " iwId=" + iwId);
		// With manual control the caller owns pause and resume, so visibility changes are ignored.
		if (doManualRenderingControl) {
			return;
		}
		if (visibility == View.INVISIBLE || visibility == View.GONE) {
			pauseRendering();
		} else {
			resumeRendering();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureController != null) {
			handleMapTouch(ev);
		}
		// Always reports the event as consumed, whatever the children return, so the parent never
		// sees it as unhandled.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@SuppressWarnings("unused")
	@Override
	public int general(GeneralCallbackType type, String value, double arg) {
		if (type == GeneralCallbackType.NEW_POI_SOURCE) {
			Log.v(TAG, "general poisource " + type + " text " + value);
			// Only a POI-capable config reapplies POI settings when a new POI source appears; the
			// return value 0 is the same for every type.
			if (mapconfig instanceof IwMapviewerConfigWithPoi) {
				((IwMapviewerConfigWithPoi) mapconfig).applyPoiConfiguration(mapviewer, iwId);
			}
		}
		return 0;
	}

	/**
	 * Get Bitmap object from internal OpenGL buffer.
	 * For use in e.g. alternative navigation view
	 */
	public void getBitmap(IGLBitmap bitmap) {
		if (glView == null)
			return;
		glView.getThreadController().generateBitmapFromGLBuffer(bitmap);
	}

	/**
	 * return glView in both cases TextureView or SurfaceView, for use in alternative navigation view
	 */
	public Object getGlSurface() {
		if (glView == null)
			return null;
		// Either an IwGLTextureView or an IwGLSurfaceView depending on doUseTextureView.
		return glView;
	}

	/**
	 * @return current id of IwMapView
	 */
	public int getIwId() {
		return iwId;
	}

	/**
	 * Gets the Mapviewer associated with this MapView
	 * 
	 * @return the Mapviewer
	 */
	public Mapviewer getMapviewer() {
		return mapviewer;
	}

	/**
	 * @return the current mapviewer configuration
	 */
	public IwMapviewerConfig getMapviewerConfig() {
		return mapconfig;
	}

	/**
	 * Passes the touch event together with the view's screen position to the
	 * gesture controller.
	 * 
	 * @param event
	 *            the touch event
	 */
	public void handleMapTouch(MotionEvent event) {
		// Screen offset of this view is passed so the controller can relate raw screen coordinates
		// to the map.
		int[] xyCoords = { 0, 0 };
		getLocationOnScreen(xyCoords);
		gestureController.onTouch(xyCoords[0], xyCoords[1], event);
	}

	@Override
	public void locationTrackingPausedByGesture() {
		if (onLocationTrackingPauseStateListener != null) {
			onLocationTrackingPauseStateListener.onLocationTrackingPausedByGesture();
		}
	}

	@Override
	public void locationTrackingResumedAfterTimeout() {
		if (onLocationTrackingPauseStateListener != null) {
			onLocationTrackingPauseStateListener.onLocationTrackingResumedAfterTimeout();
		}
	}

	@Override
	public void mapCenterChange(int x, int y) {
		if (onMapCenterChangedListener != null) {
			onMapCenterChangedListener.onMapCenterChange(x, y);
		}
	}

	@Override
	public void mapContent(Iterable<MapContent> contentIterable) {
		// may be unused
	}

	@Override
	public void mapDataLoading(boolean loading) {
		if (onMapDataLoadingListener != null) {
			onMapDataLoadingListener.onMapDataLoading(loading);
		}
	}

	@Override
	public void mapMotionStart() {
		if (onMapMapMotionStartListener != null) {
			onMapMapMotionStartListener.onMapMotionStart();
		}
	}

	@Override
	public void mapMotionStop() {
		if (onMapMotionStopListener != null) {
			onMapMotionStopListener.onMapMotionStop();
		}
	}

	@Override
	public void mapZoomed() {
		if (onMapZoomedListener != null) {
			onMapZoomedListener.onMapZoomed();
		}
	}

	@Override
	public void noObliqueData() {
		if (onNoObliqueDataListener != null) {
			onNoObliqueDataListener.onNoObliqueData();
		}
	}

	@Override
	public void onApiInitialized() {
		// Posted because this callback may not come on the UI thread; the child count check keeps
		// a second copy from being added if onAttachedToWindow already did it.
		post(new Runnable() {
			@Override
			public void run() {
				if (getChildCount() == 0) {
					try {
						// addView failures such as a view that already has a parent are swallowed.
						addView((View) glView);
					} catch (Exception e) {
						// nop
					}
				}
			}
		});
	}

	@Override
	public void onApiInitError(ApiError apiError, String additional) {
		// may be unused
	}

	@Override
	public void onApiUninitialized() {
		Log.v(TAG, "onApiUninitialized view=" + getId());
		// Assumes glView is non-null; the render thread is stopped at once, the views removed
		// later on the UI thread.
		glView.getThreadController().stopThread();
		post(new Runnable() {
			@Override
			public void run() {
				removeAllViews();
			}
		});
	}

	@Override
	public void onMapLongPress(float x, float y) {
		if (onMapLongPressListener != null) {
			onMapLongPressListener.onMapLongPress(x, y);
		}
	}

	@Override
	public void onMapSingleTap(float x, float y) {
		if (onMapSingleTapListener != null) {
			onMapSingleTapListener.onMapSingleTap(x, y);
		}
	}

	@Override
	public void onMapviewerDestroyed() {
		Log.v(TAG, "onMapviewerDestroyed view=" + getId());

		synchronized (mutex) {
			mapviewer = null;
		}
	}

	@Override
	public void onMapviewerReady(Mapviewer mapviewer) {
		Log.v(TAG, "onMapviewerReady view=" + getId());

		synchronized (mutex) {
			this.mapviewer = mapviewer;

			// The native viewer is named after iwId so both can be matched up.
			this.mapviewer.setName(Integer.toString(iwId));

			// First readiness with no stored config reads the current settings from the viewer
			// itself.
			if (mapconfig == null) {
				mapconfig = new IwMapviewerConfigWithPoi(this.mapviewer, null);
			}
			mapconfig.applyConfiguration(this.mapviewer, getIwId());

			// Runs after the config so a saved center and distance override any the config set.
			applyLastViewingCenter(mapviewer);

			// The controller was built before any mapviewer existed and only now gets a usable
			// one.
			gestureController.setMapviewer(mapviewer);

			this.mapviewer.registerMapviewerListener(this);
		}

		if (onMapviewerReadyListener != null) {
			onMapviewerReadyListener.onMapviewerReady();
			// One-shot: the ready listener is dropped after its first call.
			onMapviewerReadyListener = null;
		}

		ApiHelper.Instance().addApiListener(this);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height just measured is passed on.
		gestureController.setViewHeight(getMeasuredHeight());
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		Log.v(TAG, "onRestoreInstanceState; view=" + getId());

		// Assumes the state came from onSaveInstanceState here; any other Parcelable type throws.
		IwMapviewerConfigSavedState savedState = (IwMapviewerConfigSavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());

		mapconfig = savedState.getConfig();
		lastMapCenter = savedState.getMapCenterCoord();
		viewingHeight = savedState.getViewingHeight();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Log.v(TAG, "onSaveInstanceState; view=" + getId());

		// Result discarded; super is called again below for the state actually wrapped.
		super.onSaveInstanceState();

		// Reading the viewer needs a live GL view and an initialized API; otherwise the last
		// stored values are saved.
		if (glView != null && ApiHelper.Instance().isApiInitialized()) {
			// temp store current map config
			storeMapConfig(mapviewer);
		}

		// create saved state with the last config, map center and viewing height
		return new IwMapviewerConfigSavedState(super.onSaveInstanceState(), mapconfig, lastMapCenter, viewingHeight);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Log.v(TAG, "onWindowFocusChanged view=" + getId() + " iwId=" + iwId);
		// Manual control also skips the super call, so focus changes are not passed on.
		if (doManualRenderingControl) {
			return;
		}
		super.onWindowFocusChanged(hasWindowFocus);
		if (!hasWindowFocus) {
			pauseRendering();
		} else {
			resumeRendering();
		}
	}

	/**
	 * Pause rendering by pausing the render thread of the GL view, if any.
	 */
	public void pauseRendering() {
		Log.v(TAG, "pauseRendering view=" + getId() + " iwId=" + iwId);

		// Exceptions from the render thread controller are ignored so a visibility or focus change
		// cannot crash the view.
		try {
			if (glView == null) {
				return;
			}
			if (glView.getThreadController() != null) {
				glView.getThreadController().pauseThread();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Resume rendering by resuming the render thread of the GL view, if any.
	 */
	public void resumeRendering() {
		Log.v(TAG, "resumeRendering view=" + getId() + " iwId=" + iwId);

		try {
			if (glView == null) {
				return;
			}
			if (glView.getThreadController() != null) {
				glView.getThreadController().resumeThread();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Enable/disable double tap gesture
	 * 
	 * @param enabled
	 *            true to enable gesture
	 */
	public void setDoubleTapToZoomEnabled(boolean enabled) {
		gestureController.setDoubleTapToZoomEnabled(enabled);
	}

	/**
	 * Makes possible to pause/resume the rendering manually.
	 * 
	 * 
	 * @param manualRenderingControl
	 *            true to enable manual control
	 */
	public void setManualRenderingControl(boolean manualRenderingControl) {
		doManualRenderingControl = manualRenderingControl;
	}

	/**
	 * Set additional rendering inside OpenGL thread.
	 * 
	 * @param listener
	 *            to be passed to the render thread controller
	 */
	public void setMapRenderListener(IwGLMapRendererListener listener) {
		// Throws if glView is null, such as after detach.
		glView.getThreadController().setGLMapRendererListener(listener);
	}

	/**
	 * Set mapviewer configuration and apply a copy of it to the mapviewer.
	 * 
	 * @param config
	 *            to be set
	 */
	public void setMapviewerConfig(IwMapviewerConfig config) {
		if (config == null) {
			return;
		}
		mapconfig = config;
		// The viewer gets a copy, so later changes to the passed config do not reach it through
		// this call.
		IwMapviewerConfig conf = new IwMapviewerConfig(mapconfig);
		// getMapviewer() may be null before the viewer is ready.
		conf.applyConfiguration(getMapviewer(), getIwId());
	}

	/**
	 * Sets a listener to receive notification when location tracking has been
	 * paused or resumed.
	 * 
	 * @param listener
	 *            to receive the notifications
	 */
	public void setOnLocationTrackingPauseStateListener(IwOnLocationTrackingPauseStateListener listener) {
		onLocationTrackingPauseStateListener = listener;
	}

	/**
	 * Sets a listener to receive notification whenever the exact center point
	 * of the displayed map has been changed.
	 * 
	 * @param listener
	 *            to receive the notifications
	 */
	public void setOnMapCenterChangedListener(IwOnMapCenterChangedListener listener) {
		onMapCenterChangedListener = listener;
	}

	/**
	 * Sets a listener to receive notification whenever map data is being loaded
	 * or has been loaded.
	 * 
	 * @param listener
	 *            to receive the notifications
	 */
	public void setOnMapDataLoadingListener(IwOnMapDataLoadingListener listener) {
		onMapDataLoadingListener = listener;
	}

	/**
	 * Sets a listener to be notified of long press gestures.
	 * 
	 * @param listener
	 *            to receive the notifications
	 */
	public void setOnMapLongPressListener(IwOnMapLongPressListener listener) {
		onMapLongPressListener = listener;
	}

	/**
	 * Sets a listener to be notified when a map motion starts.
	 * 
	 * @param listener
	 *            to receive the notifications
	 */
	public void setOnMapMotionStartListener(IwOnMapMotionStartListener listener) {
		onMapMapMotionStartListener = listener;
	}

	/**
	 * Sets a listener to be notified when a map motion has stopped.
	 * 
	 * @param listener
	 *            to receive the notifications
	 */
	public void setOnMapMotionStopListener(IwOnMapMotionStopListener listener) {
		onMapMotionStopListener = listener;
	}

	/**
	 * Sets a listener to be notified of single tap gestures.
	 * 
	 * @param listener
	 *            to receive the notifications
	 */
	public void setOnMapSingleTapListener(IwOnMapSingleTapListener listener) {
		onMapSingleTapListener = listener;
	}

	/**
	 * Sets a listener to receive notification whenever the map has been zoomed.
	 * 
	 * @param listener
	 *            to receive the notifications
	 */
	public void setOnMapZoomedListener(IwOnMapZoomedListener listener) {
		onMapZoomedListener = listener;
	}

	/**
	 * Sets a listener that will get notified when MapView is ready to use.
	 * Listener will be invoked as soon as the Mapviewer has been attached to
	 * this MapView. The method will be called instantly if MapView is already
	 * attached to Mapviewer.
	 * 
	 * @param listener
	 *            to be called
	 */
	public void setOnMapviewerReadyListener(IwOnMapviewerReadyListener listener) {
		// Already ready: called at once and not kept; a null listener clears a pending one.
		if (mapviewer != null && listener != null) {
			listener.onMapviewerReady();
		} else {
			onMapviewerReadyListener = listener;
		}
	}

	/**
	 * Sets a listener to receive notification when no Oblique (e.g. City)
	 * Graphics data are available.
	 * 
	 * @param listener
	 *            to receive the notifications
	 */
	public void setOnNoQbliqueDataListener(IwOnNoObliqueDataListener listener) {
		onNoObliqueDataListener = listener;
	}

	/**
	 * Enable/disable quick scale gesture
	 * 
	 * @param enabled
	 *            true to enable gesture
	 */
	public void setQuickScaleEnabled(boolean enabled) {
		gestureController.setQucikscaleEnabled(enabled);
	}

	/**
	 * Enable/disable touch gesture
	 * 
	 * @param enabled
	 *            true to enable gesture
	 */
	public void setTouchEnabled(boolean enabled) {
		gestureController.setTouchEnabled(enabled);
	}

	/**
	 * Switches the GL view container, recreating the GL view when the setting
	 * changes.
	 * 
	 * @param useTextureView
	 *            GLTextureView(true) or GLSurfaceView(false)
	 */
	public void setViewContainer(boolean useTextureView) {
		// No-op when the setting is unchanged, so the render thread is only torn down on a real
		// switch.
		if (useTextureView != doUseTextureView) {
			Log.v(TAG, "setMapviewerConfig reinit gl view view=" + getId());
			doUseTextureView = useTextureView;
			// disconnect and remove old glView
			uninitGlView();
			// reset glView
			createGlView(getContext(), useTextureView);
			// When detached, the new view is added later by onAttachedToWindow or
			// onApiInitialized.
			if (isAttachedToWindow) {
				addView((View) glView);
			}
		}
	}

	/**
	 * Apply the stored map center and viewing distance to the mapviewer once
	 * 
	 * @param map
	 */
	private void applyLastViewingCenter(final Mapviewer map) {
		// The stored values are cleared inside the call, so a later ready event does not reset the
		// user's view.
		new ApiCallHelper<ApiError>(new Callable<ApiError>() {
			public ApiError call() throws Exception {
				if (lastMapCenter != null) {
					map.setCenterPoint(lastMapCenter);
					lastMapCenter = null;
				}
				if (viewingHeight != null) {
					map.setViewingDistance(viewingHeight, false);
					viewingHeight = null;
				}
				return ApiError.OK;
			}
		}, true).execute(false);
	}

	/**
	 * Prepare class for method calls and config extraction
	 * 
	 * @param context
	 * @param attrs
	 *            - xml configuration from constructor
	 */
	private void initialize(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = MapStyleableHelper.getTypedArray(context, attrs);

			// The XML value may repeat an id that is already in use; only the -1 default triggers
			// a generated one.
			iwId = typedArray.getInteger(MapStyleableHelper.getIwIdId(), ID_UNDEFINED_MPAVIEWER);
			doUseTextureView = typedArray.getBoolean(MapStyleableHelper.getUseTextureViewId(), false);
		}

		if (iwId == ID_UNDEFINED_MPAVIEWER) {
			iwId = IwMapViewManager.Instance().getNewUniqueId();
		}

		// Passes the field, so the XML useTextureView value wins over any earlier setting.
		initialize(context, new IwMapviewerConfigWithPoi(context, attrs), doUseTextureView);
	}

	/**
	 * Prepare class for method calls and config extraction
	 * 
	 * @param context
	 * @param glSurfaceView
	 *            - true: use GLTextureView or GLSurfaceView otherwise
	 */
	private void initialize(Context context, boolean glSurfaceView) {
		if (iwId == ID_UNDEFINED_MPAVIEWER) {
			iwId = IwMapViewManager.Instance().getNewUniqueId();
		}
		initialize(context, new IwMapviewerConfigWithPoi(context, null), glSurfaceView);
	}

	/**
	 * Prepare class for method calls and config extraction
	 * 
	 * @param context
	 * @param config
	 *            configuration for Mapviewer
	 * @param glSurfaceView
	 *            - true: use GLTextureView or GLSurfaceView otherwise
	 */
	private void initialize(Context context, IwMapviewerConfig config, boolean glSurfaceView) {
		StringBuilder sb = new StringBuilder();
		sb.append("initialize: ").append("Id: ").append(iwId);
		sb.append(" doUseTextureView: ").append(glSurfaceView).append("\n\t");
		Log.v(TAG, sb.toString());
		if (config != null) {
			Log.v(TAG, "Config: " + config.toString());
		}

		mapconfig = config;

		// create GLSurfaceView/GLTextureView
		createGlView(context, glSurfaceView);

		// mapviewer is still null here; onMapviewerReady supplies it later.
		gestureController = new GestureController(getContext(), mapviewer);
		gestureController.setLongPressListener(this);
		gestureController.setSingleTapListener(this);

		// Removed again in onDetachedFromWindow.
		ApiHelper.Instance().addInitListener(this);
	}

	/**
	 * Save current config values in case of reinitialization or orientation
	 * change to mapconfig member variable
	 * 
	 * @param mapviewer
	 *            The mapviewer from which to read config values
	 */
	private void storeMapConfig(Mapviewer mapviewer) {
		Log.v(TAG, "storeMapConfig; view=" + getId());
		// Non-short-circuit &, so isApiInitialized() is called even when mapviewer is null.
		if (mapviewer != null & ApiHelper.Instance().isApiInitialized()) {
			// The new config is built from the live viewer with the previous config passed in
			// alongside.
			mapconfig = new IwMapviewerConfigWithPoi(mapviewer, mapconfig);
			lastMapCenter = mapviewer.getCenterPoint();
			viewingHeight = mapviewer.getViewingDistance();
		}
	}

	/**
	 * Uninitialize and remove the current glView and drop the mapviewer reference
	 */
	private void uninitGlView() {
		if (glView != null) {
			uninitGlView(glView);
		}
		glView = null;
	}

	private void uninitGlView(IGlView view) {
		view.uninit();

		// Only removed when the view has children, but the given view may not be one of them.
		if (getChildCount() > 0) {
			removeView((View) view);
		}

		// Any GL view teardown also drops the viewer, so callers must wait for the next
		// onMapviewerReady.
		synchronized (mutex) {
			mapviewer = null;
		}
	}
}
