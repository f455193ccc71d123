package de.velravik.android.msm;

import de.velravik.android.api.Position;
import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.enums.ApiError;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * All static; there is no instance state. Search results arrive as Tasks, and the notifier reports
 * to the static listeners.
 */
public final class PoiSearch {
	static {
		// Loads the native library before any native method of this class can run.
		System.loadLibrary("msm");
	}
	/*inspection begin*/
	
   /**
	*Function for asynchronous Task of poi search around center coordinates
	*@param pos is the center position to search the Pois around.
	*@param maxDistInMeters the radius area to search around center position.
	*@param poicategory is the Poi category to search for.
	*@param namefilter searches the Pois containing this string.
	*
	*@return A Task representing the asynchronous Task.
	*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
	*/
	private static native Task<Iterable<Waypoint>> searchPoisAroundPointNative(final Position pos, final int maxDistInMeters, final List<PoiCategory> poicategory, final String namefilter);
	/**
	 * The parameters are final so the anonymous Callable can capture them for the off-thread path.
	 * maxDistInMeters is a radius, for example 500 searches within half a kilometer of pos.
	 */
	public static Task<Iterable<Waypoint>> searchPoisAroundPoint(final Position pos, final int maxDistInMeters, final List<PoiCategory> poicategory, final String namefilter) {
		if (MapView.isValidThread()) return searchPoisAroundPointNative(pos, maxDistInMeters, poicategory, namefilter);
		return new ApiCallHelper<Task<Iterable<Waypoint>>>(new Callable<Task<Iterable<Waypoint>>>() {
			@Override
			public Task<Iterable<Waypoint>> call() throws Exception {
				return searchPoisAroundPointNative(pos, maxDistInMeters, poicategory, namefilter);
			}
		}).execute();
	}
	
	
	/*inspection end*/
	
	/*inspection begin*/
	
	   /**
		*Function for asynchronous Task of poi search along current route 
		*@param maxDistFromRouteInMeters the radius from current route path to search around.
		*@param poicategory the category of the Pois to search for.
		*@param namefilter a case insensitive search filter to narrow down the number of poi (i.e. only show pois with names containing the filter substring).
		*
		*@return A Task representing the asynchronous Task.
		*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
		*/
		private static native Task<Iterable<Waypoint>> searchPoisAlongRouteNative(int maxDistFromRouteInMeters, List<PoiCategory> poicategory, String namefilter);
		/**
		 * Works on the current route, so a route has to exist before this is called. The distance
		 * is measured from the route path.
		 */
		public static Task<Iterable<Waypoint>> searchPoisAlongRoute(final int maxDistFromRouteInMeters, final List<PoiCategory> poicategory, final String namefilter) {
			if (MapView.isValidThread()) return searchPoisAlongRouteNative(maxDistFromRouteInMeters, poicategory, namefilter);
			return new ApiCallHelper<Task<Iterable<Waypoint>>>(new Callable<Task<Iterable<Waypoint>>>() {
				@Override
				public Task<Iterable<Waypoint>> call() throws Exception {				
					return searchPoisAlongRouteNative(maxDistFromRouteInMeters, poicategory, namefilter);
				}
			}).execute();
		}
		
		
		/*inspection end*/
	
		/*inspection begin*/
		
		   /**
			*Start pois Notifier of Pois around current vehicle coordinate.
			*
			*@param maxDistInMeters the radius area to search around vehicle position.
			*@param poicategory is the Poi category to search for.
			*@param namefilter a case insensitive search filter to narrow down the number of poi (i.e. only show pois with names containing the filter substring).
			*
			*@return an ApiError code.
			*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
			*/
			private static native ApiError startNotifierNative(int maxDistInMeters, List<PoiCategory> poicategory, String namefilter);	
			/**
			 * Starts continuous notification around the vehicle position; the notifier runs until
			 * stopNotifier is called.
			 */
			public static ApiError startNotifier(final int maxDistInMeters, final List<PoiCategory> poicategory, final String namefilter) {
				if (MapView.isValidThread()) return startNotifierNative(maxDistInMeters,poicategory,namefilter);
				return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
					@Override
					public ApiError call() throws Exception {				
						return startNotifierNative(maxDistInMeters,poicategory,namefilter);
					}
				}).execute();
			}
			
			
			/*inspection end*/
		
			/*inspection begin*/
			
			   /**
				*Stop pois Notifier.
				*
				*@return an ApiError code.
				*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
				*/
				private static native ApiError stopNotifierNative();
				/**
				 * Ends the notifier started by startNotifier.
				 */
				public static ApiError stopNotifier() {
					if (MapView.isValidThread()) return stopNotifierNative();
					return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
						@Override
						public ApiError call() throws Exception {				
							return stopNotifierNative();
						}
					}).execute();
				}
				/*inspection end*/
				
				/*inspection begin*/
				
				   /**
					* Register a listener to be notified of poi search result.
					*
					* @param listener The listener to register. This parameter may be null.
					*/
				public static void registerPoiSearchListener(PoiSearchListener listener) {
					// Static field and each call replaces the previous listener; the field is set
					// before native callbacks are initialized.
					poisearchListener = listener;
					initPoiSearchCallbacks();
				}
				/*inspection end*/
				
				/*inspection begin*/
				
				  /**
				   * Register a listener to be notified on task events.
				   * 
				   * @param listener The listener to register. This parameter may be null.
				   */
				  public static void registerTaskListener(TaskListener listener) {
				    // This is static, unlike the per-instance task listeners in Navigation and
				    // PoiSource, so one listener receives all PoiSearch task events.
				    taskListener = listener;
				    // Takes no argument, so the native side reads the static field set just above.
				    initTaskCallbacks();
				  }
				  /*inspection end*/
				  
				  //only private functions below this line!
				  private static native void initPoiSearchCallbacks(); 
				  private static native void initTaskCallbacks();
				  /**
				   * Strong static references keep the listeners alive while native code calls
				   * them.
				   */
				  private static PoiSearchListener poisearchListener; 
				  private static TaskListener taskListener;
}
