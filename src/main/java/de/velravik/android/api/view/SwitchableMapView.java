package de.velravik.android.api.view;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import de.velravik.android.api.exceptions.ApiException;
import de.velravik.android.api.extension.ApiHelper;
import de.velravik.android.api.extension.ApiListener;
import de.velravik.android.msm.enums.ApiError;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint("NewApi")
public class SwitchableMapView extends RelativeLayout implements ApiListener {
	private FrameLayout mapView = null;
	private ImageView mapViewBackground = null;
	private ProgressBar progressBar;
	private IMapviewAttachedListener attachListener = null;
	/**
	 * Static counter, so debug screenshot file names keep counting up across all instances.
	 */
	private static int fileId = 1;

	public SwitchableMapView(Context context) {
		super(context);
		this.init(context);
	}

	public SwitchableMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public SwitchableMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}
	
	/**
	 * initialize progressbar and map views
	 * 
	 * @param context
	 */
	@SuppressLint("NewApi")
	private void init(Context context) {
		// setup and add progress bar
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressBarLayoutParams);
		progressBar.setIndeterminate(true);

		mapView = new FrameLayout(context);

		// setup and add mapview background
		mapViewBackground = new ImageView(context);
		RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mapViewBackground.setLayoutParams(backgroundLayoutParams);
		
		// setup and add color filter for black and white background
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns the screenshot or image shown behind the map into greyscale.
		matrix.setSaturation(0.0f);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		mapViewBackground.setColorFilter(filter);

		// setup smooth transition of map views
		if(Build.VERSION.SDK_INT >= 11) {
        	LayoutTransition transitioner = new LayoutTransition();
        	this.setLayoutTransition(transitioner);
        }
		
		// Children are added in this order, so the background sits on top of the map frame and the
		// progress bar at the bottom until bringToFront is called.
		addView(progressBar);
		addView(mapView);
		addView(mapViewBackground);
	}

	public View getMap() {
		return mapView;
	}

	public ImageView getMapBackground() {
		return mapViewBackground;
	}

	public void setBackgroundImage(int drawable) {
		getMapBackground().setBackgroundResource(drawable);
	}

	public IGLMapView getSurfaceView() {
		// only one child
		if (((ViewGroup) getMap()).getChildCount() == 1) {
			return (IGLMapView) ((ViewGroup) getMap()).getChildAt(0);
		} else {
			return null;
		}
	}

	/**
	 * call this in order to init the process, hence you are about to change
	 * the mapview, a progressbar will shown to indicate that you should wait
	 * for the switching to be finished
	 */
	public void showProgressBarWhileSwitching() {
		if (progressBar != null) {
			progressBar.bringToFront();
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public interface IMapviewRemovedListener {
		/**
		 * @param mapRemoved true if a map view has been removed
		 */
		void onMapRemoved(boolean mapRemoved);
	}

	/**
	 * <p>
	 * Removes the actual map from UI and get a bitmap image of actual map data,
	 * which will be set as background. After reduction of process of removing
	 * the map, the installed listener will be called.
	 * </p>
	 * 
	 * @param listener installs an IMapviewRemovedListener to be called if the removing of the mapview has been finished
	 * @param doMapviewerConfigChanges Mapviewer config changes to be performed prior to switching the map (maybe null)
	 */
	public void removeMapView(final IMapviewRemovedListener listener, final Runnable doMapviewerConfigChanges) {
		// With no map present the listener is told false at once and no screenshot is attempted.
		if (this.getSurfaceView() == null) {
			if(listener!=null) listener.onMapRemoved(false);
			return;
		}
		
		// a runnable that will be executed to remove the surfaceview from the
		// mapview ui
		final Runnable removeMapRunnable = new Runnable() {
			public void run() {
				if(doMapviewerConfigChanges!=null){
					doMapviewerConfigChanges.run();
				}
				
				// Checked again because the config changes just run, or another switch queued
				// earlier, may already have removed the map.
				if (getSurfaceView() == null) {
					if(listener!=null) listener.onMapRemoved(false);
					return;
				}
				
				// The surface is paused before the views are removed.
				getSurfaceView().onPause();
				((ViewGroup) getMap()).removeAllViews();
				
				if(listener!=null) listener.onMapRemoved(true);
			}
		};

		// a listener for the screenshot
		final IScreenTaken screenListener = new IScreenTaken() {
			public void newScreenshot(final Bitmap bmp) {
				// set the screenshot as background
				post(new Runnable() {

					public void run() {
						setBackground(bmp);

						getMapBackground().setVisibility(View.VISIBLE);
						getMapBackground().bringToFront();

						// if set, this post is added to delay the switch
						// between the background and the mapview
						post(removeMapRunnable);
					}
					
					private void storeBitmapInFile(Bitmap bmp){
						// store screenshot in file for debugging issues
						String root = Environment.getExternalStorageDirectory().toString();
						File myDir = new File(root);    
						String fileName = "mapImage"+fileId+".png";
						File file = new File (myDir, fileName);
						
						try {
							FileOutputStream out = new FileOutputStream(file);
							bmp.compress(Bitmap.CompressFormat.PNG, 85, out);
							out.flush();
							out.close();
							fileId++;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		};

		// Take a screenshot; if none can be taken, show the background and
		// remove the map directly
		if (!MapView.isGlThreadActive() || !this.getSurfaceView().getScreenshot(screenListener)) {
			getMapBackground().setVisibility(View.VISIBLE);
			getMapBackground().bringToFront();
			post(removeMapRunnable);
		}
	}

	public interface IMapviewAttachedListener {
		void onMapAttached(boolean newMapviewAdded);
	}

	/**
	 * <p>Adds a new view to the UI and sets a listener to listen for the readiness of the {@link MapView}</p>
	 * 
	 * <p>The listener is invoked from {@link #onMapviewCreated()}, or directly if the view is already attached.</p>
	 * 
	 * @param view the {@link MapView} to be added to the layout
	 * @param listener listener to be informed when the map view has been attached
	 */
	public void addMapView(View view, final IMapviewAttachedListener listener) {
		// Stored before the early return, so a later onMapviewCreated can still report true to
		// this listener for the same view.
		this.attachListener = listener;
		// Adding the view that is already shown only reports false and does not register for the
		// creation callback.
		if (this.getSurfaceView() == view) {
			if(listener!=null) listener.onMapAttached(false);
			return;
		}

		((ViewGroup) getMap()).removeAllViews();
		
		// Registers before the view is attached so the creation callback from ApiHelper is not
		// missed.
		if(ApiHelper.Instance()!=null){
			ApiHelper.Instance().addListener(this);
		}
		
		((ViewGroup) getMap()).addView(view);
		
		// Expects the added view to be the IGLMapView that getSurfaceView returns.
		getSurfaceView().onResume();
	}

	@Override
	public void onApiInitialized() {
		// nothing to do here
	}

	@Override
	public void onApiInitError(ApiError apiError) {
		// nothing to do here
	}

	@Override
	public void onApiNativeException(ApiException exception) {
		// nothing to do here
	}

	@Override
	public void onApiUninitialized() {
		// nothing to do here
	}
	
	/**
	 * <p>
	 * Called if the {@link #addMapView} was invoked and the {@link ApiHelper} reports a created mapview.
	 * Hides the background, informs the {@link IMapviewAttachedListener} and unregisters this listener.
	 * </p>
	 * 
	 * @see SwitchableMapView#addMapView(View, IMapviewAttachedListener)
	 * @see ApiListener#onMapviewCreated()
	 * @see IMapviewAttachedListener#onMapAttached(boolean)
	 */
	@Override
	public void onMapviewCreated() {
		// Posted because the callback may arrive off the UI thread; the background and listener
		// are changed on the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				getMapBackground().setVisibility(View.INVISIBLE);
				if(attachListener!=null) {
					attachListener.onMapAttached(true);
					// Cleared so the listener is told only once per addMapView call.
					attachListener = null;
				}
				hideProgressBar();
			}
		});
		
		// Unregisters right away, so only the first map creation after addMapView is handled here.
		ApiHelper.Instance().removeListener(this);
	}

	private void setBackground(Bitmap bmp) {
		// A null bitmap leaves the previous background image in place.
		if (bmp != null) {
			getMapBackground().setImageBitmap(bmp);
		}
	}

	public void setBackground(int resId) {
		getMapBackground().setImageDrawable(getContext().getResources().getDrawable(resId));
	}

	@Override
	public void onMapSingleTapEvent(float arg0, float arg1) {
		// nothing to do here
	}

	@Override
	public void onMapLongPressEvent(float arg0, float arg1) {
		// nothing to do here
	}

	@Override
	public void onMapTouchEvent(MotionEvent arg0) {
		// nothing to do here
	}

	@Override
	public void onApiLicenseError() {
		// nothing to do here
	}
}
