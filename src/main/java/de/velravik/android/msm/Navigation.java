package de.velravik.android.msm;

import android.os.Parcel;
import android.os.Parcelable;

import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.internal.Handle;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.enums.ApiError;
import de.velravik.android.msm.enums.ComputationSite;
import de.velravik.android.msm.enums.NavRouteStatistic;
import de.velravik.android.msm.enums.RoutingType;

import java.util.concurrent.Callable;

/**
	Interface to provide navigation functionality
*/
public final class Navigation extends Handle {
	static {
		// The static block loads the native library before any native method of this class can
		// run; without it the first native call fails with UnsatisfiedLinkError.
		System.loadLibrary("msm");
	}
	
	/**
	 * Creates a new native navigation object and wraps the handle it returns.
	 */
	public Navigation() {
		super(createNavigation());
	}
	
	// Disable default constructors
	@SuppressWarnings("unused")
	private Navigation(int handle) { super(handle); }
	/**
	 * The Integer overload is the constructor Task.getResult looks up by reflection, so it has to
	 * stay even though nothing here calls it.
	 */
	@SuppressWarnings("unused")
	private Navigation(Integer handle) { super(handle); }
	/**
	 * Used by CREATOR to rebuild the wrapper from a Parcel.
	 */
	@SuppressWarnings("unused")
	private Navigation(Parcel parcel) { super(parcel); }
	
	/**
	 * Returns the handle of a newly created native navigation object; the public constructor
	 * passes it straight to Handle.
	 */
	private static native int createNavigation();
	
	/*inspection begin*/
	
   /**
	*Set the Itinerary object that represents the Route to be calculated.
	*@return returns an ApiError code.
	*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
	*/
	public native ApiError setItinerary(Itinerary itinerary);

	/*inspection end*/
	
	/*inspection begin*/

	/**
	 * Get the current set Itinerary.
	 * @return returns Itinerary if it was set before, null otherwise.
	 * @this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
	 */
	public native Itinerary getItinerary();
	
	/*inspection end*/
	
	/*inspection begin*/
	
	/**
	 * Get the available computation sites.
	 * @return returns an ComputationSite.
	 * @this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
	 */
	public static native ComputationSite getAvailableComputationSites();
	
	/**
	 * Calculate a route.
	 * See the documentation of the corresponding callback {@link TaskListener}
	 * 
	 * @return returns an Task which represents the asynchronous calculateRoute task.
	 * @this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
	 */
	private native Task<Void> calculateRouteNative();
	/**
	 * Returns at once with a Task; the route itself is computed asynchronously and reported
	 * through the registered TaskListener.
	 */
	public Task<Void> calculateRoute() {
		// On the valid thread the native call runs directly; from any other thread it is handed to
		// ApiCallHelper, which returns its result to this caller.
		if (MapView.isValidThread())   return calculateRouteNative();
		// The same thread dispatch is used by every wrapper in this class: only the native call
		// differs.
		return new ApiCallHelper<Task<Void>>(new Callable<Task<Void>>() {
			@Override 
			public Task<Void> call() throws Exception {
				return calculateRouteNative();
			}
		}).execute();
	}
	/*inspection end*/
	
	
	/*inspection begin*/
	
   /**
	*Set the RoutingType which should be used for route calculation.
	*@return returns an ApiError code.
	*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
	*/
	private static native ApiError setRoutingTypeNative(RoutingType routingtype);
	/**
	 * This setting is static, so it applies to every Navigation instance, not just one.
	 */
	public static ApiError setRoutingType(final RoutingType routingtype) { 
		if (MapView.isValidThread())   return setRoutingTypeNative(routingtype);
		return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
			@Override
			public ApiError call() throws Exception {
				return setRoutingTypeNative(routingtype);
			}
		}).execute();
	}
	/*inspection end*/
	
	 /*inspection begin*/
	
	   /**
		*Get the RoutingType which should be used for route calculation.
		*@return returns the RoutingType.
		*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
		*/
	private static native RoutingType getRoutingTypeNative();
	/**
	 * Reads the static routing type shared by all instances.
	 */
	public static RoutingType getRoutingType() { 
		if (MapView.isValidThread())   return getRoutingTypeNative();
		return new ApiCallHelper<RoutingType>(new Callable<RoutingType>() {
			@Override
			public RoutingType call() throws Exception {
				return getRoutingTypeNative();
			}
		}).execute();
	}
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Set if the Route calculation should avoid possible highway segments.
	*@param enabled determines if highway segments should be avoided.
	*@return returns an ApiError code.
	*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
	*/
	private static native ApiError setRouteAvoidHighwayNative(boolean enabled);
	/**
	 * The avoid flags are static and shared; set them before calculateRoute so that the
	 * calculation uses them.
	 */
	public static ApiError setRouteAvoidHighway(final boolean enabled) { 
		if (MapView.isValidThread())   return setRouteAvoidHighwayNative(enabled);
		return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
			@Override
			public ApiError call() throws Exception {
				return setRouteAvoidHighwayNative(enabled);
			}
		}).execute();
	}
	/*inspection end*/
	
	
	
	/*inspection begin*/
	
	   /**
		*Set if the Route calculation should avoid possible ferry segments.
		*@param enabled determines if ferry segments should be avoided.
		*@return returns an ApiError code.
		*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
		*/
		private static native ApiError setRouteAvoidFerryNative(boolean enabled);
		/**
		 * Static and shared, like the highway flag.
		 */
		public static ApiError setRouteAvoidFerry(final boolean enabled) { 
			if (MapView.isValidThread())   return setRouteAvoidFerryNative(enabled);
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setRouteAvoidFerryNative(enabled);
				}
			}).execute();
		}
		/*inspection end*/
	
		
		/*inspection begin*/
		
		   /**
			*Set if the Route calculation should avoid possible toll segments.
			*@param enabled determines if toll segments should be avoided.
			*@return returns an ApiError code.
			*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
			*/
			private static native ApiError setRouteAvoidTollNative(boolean enabled);
			/**
			 * Static and shared, like the highway flag.
			 */
			public static ApiError setRouteAvoidToll(final boolean enabled) { 
				if (MapView.isValidThread())   return setRouteAvoidTollNative(enabled);
				return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
					@Override
					public ApiError call() throws Exception {
						return setRouteAvoidTollNative(enabled);
					}
				}).execute();
			}
			/*inspection end*/
			
			
			
			/*inspection begin*/
			
			   /**
				*Get whether the Route calculation should avoid possible highway segments.
				*@return returns boolean true or false.
				*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
				*/
			private static native boolean getRouteAvoidHighwayNative();
			/**
			 * The Boolean from ApiCallHelper is unboxed here; a null result would throw
			 * NullPointerException.
			 */
			public static boolean getRouteAvoidHighway() { 
				if (MapView.isValidThread())   return getRouteAvoidHighwayNative();
				return new ApiCallHelper<Boolean>(new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						return getRouteAvoidHighwayNative();
					}
				}).execute();
			}
			/*inspection end*/
		
			
			
			/*inspection begin*/
			
			   /**
				*Get whether the Route calculation should avoid possible ferry segments.
				*@return returns boolean true or false.
				*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
				*/
				private static native boolean getRouteAvoidFerryNative();
				/**
				 * The Boolean result is unboxed on return, as in getRouteAvoidHighway.
				 */
				public static boolean getRouteAvoidFerry() { 
					if (MapView.isValidThread())   return getRouteAvoidFerryNative();
					return new ApiCallHelper<Boolean>(new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							return getRouteAvoidFerryNative();
						}
					}).execute();
				}
				/*inspection end*/
					
				
				
				/*inspection begin*/
				
				   /**
					*Get whether the Route calculation should avoid possible toll segments.
					*@return returns boolean true or false.
					*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
					*/
					private static native boolean getRouteAvoidTollNative();
					/**
					 * The Boolean result is unboxed on return, as in getRouteAvoidHighway.
					 */
					public static boolean getRouteAvoidToll() { 
						if (MapView.isValidThread())   return getRouteAvoidTollNative();
						return new ApiCallHelper<Boolean>(new Callable<Boolean>() {
							@Override
							public Boolean call() throws Exception {
								return getRouteAvoidTollNative();
							}
						}).execute();
					}
					/*inspection end*/
						
	
	
	/*inspection begin*/
	
   /**
	*Get Route Statistic item between firstStop and lastStop.
	*
	*@param statisticitem Specifies the information items to be retrieved.
	*@param firstStop  start waypoint index of the route to be queried
	*@param lastStop  end waypoint index of the route to be queried
	*
	*@return returns an integer for the choosen Route statistic item.
	*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
	*/
	private native int getRouteStatisticNative(NavRouteStatistic statisticitem, int firstStop, int lastStop);
	/**
	 * firstStop and lastStop are waypoint indices into the route of the current itinerary, so a
	 * route has to be calculated before this is called.
	 */
	public int getRouteStatistic(final NavRouteStatistic statisticitem, final int firstStop, final int lastStop) {
		if (MapView.isValidThread())   return getRouteStatisticNative(statisticitem,firstStop,lastStop);
		// The Integer from ApiCallHelper is unboxed on return; a null result would throw
		// NullPointerException.
		return new ApiCallHelper<Integer>(new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				return getRouteStatisticNative(statisticitem, firstStop, lastStop);
			}
		}).execute();
	}
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Get the route crossings of the current route.
	*
	*@return returns the Iterator to iterate of the route crossings along the current route.
	*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
	*/
	private native Iterable<Waypoint> getRouteCrossingsNative();
	/**
	 * Returns the crossings of the current route; followRouteCrossings works on this list.
	 */
	public Iterable<Waypoint> getRouteCrossings() {
		if (MapView.isValidThread()) return getRouteCrossingsNative();
		return new ApiCallHelper<Iterable<Waypoint>>(new Callable<Iterable<Waypoint>>() {
			@Override
			public Iterable<Waypoint> call() throws Exception {
				return getRouteCrossingsNative();
			}
		}).execute();
	}
	
	/*inspection end*/
	
	/*inspection begin*/
	
	   /**
		*Follow the route crossings of the current route.
		*The list of route crossings has to be got with getRouteCrossings().
		*This operation can only be canceled with stopFollowRouteCrossings().
		*
		*@return returns an ApiError code.
		*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
		*/
		private native ApiError followRouteCrossingsNative();
		/**
		 * Per its contract, getRouteCrossings has to be called first, and only
		 * stopFollowRouteCrossings ends the following.
		 */
		public ApiError followRouteCrossings() {
			if (MapView.isValidThread()) return followRouteCrossingsNative();
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return followRouteCrossingsNative();
				}
			}).execute();
		}
		/*inspection end*/
		
		
	
		
		/*inspection begin*/
		
		   /**
			*Terminate follow updates route crossings.
			*
			*@return returns an ApiError code.
			*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
			*/
		private static native ApiError stopFollowRouteCrossingsNative();
		/**
		 * This is static while followRouteCrossings is per instance, so calling it stops following
		 * without needing a particular Navigation object.
		 */
		public static ApiError stopFollowRouteCrossings() {
			if (MapView.isValidThread()) return stopFollowRouteCrossingsNative();
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return stopFollowRouteCrossingsNative();
				}
			}).execute();
		}
		/*inspection end*/
			
				
		/*inspection begin*/
		
		   /**
			* Register a listener to be notified on navigation events.
			* 
			* @param listener The listener to register. This parameter may be null.
			*/
		public static void registerNavigationListener(final NavigationListener listener) {
			// The listener is kept in a static field, so one listener serves all instances and
			// each call replaces the last one.
			navigationListener = listener;
			// Called after the field is set, so that the native callbacks find the new listener.
			initNavigationCallbacks();
		}
		
		/**
		 * Holds a strong reference to the listener for as long as the class stays loaded.
		 */
		private static NavigationListener navigationListener;
		/**
		 * Per-instance task listener, kept so that it stays reachable while the native side uses
		 * it.
		 */
		private TaskListener taskListener;

		/**
		 * Wires the native navigation events to the static listener.
		 */
		private static native void initNavigationCallbacks();
		private native void initTaskCallbacks(TaskListener listener);
		
		/*inspection begin*/
		
		   /**
			* Register a listener to be notified on task events.
			* 
			* @param listener The listener to register. This parameter may be null.
			*/
		public void registerTaskListener(final TaskListener listener) {
			// The field is written before initTaskCallbacks so that the native side and the field
			// refer to the same listener.
			taskListener = listener;
			initTaskCallbacks(taskListener);
		}
	
		/**
		 * Rebuilds a wrapper from a Parcel through the private Parcel constructor.
		 */
		public static final Parcelable.Creator<Navigation> CREATOR = new Parcelable.Creator<Navigation>() {
			@Override public Navigation createFromParcel(Parcel parcel) {
				return new Navigation(parcel);
			}
			@Override public Navigation[] newArray(int size) {
				return new Navigation[size];
			}
		};
}
