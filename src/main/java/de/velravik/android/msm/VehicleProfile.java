package de.velravik.android.msm;

import android.os.Parcel;
import android.os.Parcelable;

import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.internal.Handle;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.enums.ApiError;
import de.velravik.android.msm.enums.VehicleSubType;
import de.velravik.android.msm.enums.VehicleType;

import java.util.concurrent.Callable;

/**
	Interface to work with te vehicle profiles
*/
public final class VehicleProfile extends Handle {
	static {
		// Loads the native library before any native method of this class can run.
		System.loadLibrary("msm");
	}
		/*inspection begin*/
		
		    /**
			 * Get all vehicle profiles
			 * 
			 * @return Iterable<VehicleProfile>
			 *            Handles to vehicle profiles.
			 * @this method may throw a runtimeException if called not from original
			 *       thread, see {@link ApiException}.
			 */
		
			private static native Iterable<VehicleProfile> getVehicleProfileIteratorNative();
			/**
			 * Returns all profiles, with the usual thread dispatch.
			 */
			public static Iterable<VehicleProfile> getVehicleProfileIterator() {
				if (MapView.isValidThread())
					return getVehicleProfileIteratorNative();
				
				return new ApiCallHelper<Iterable<VehicleProfile>>(new Callable<Iterable<VehicleProfile>>() {
					@Override
					public Iterable<VehicleProfile> call() throws Exception {
						return getVehicleProfileIteratorNative();
					}
				}).execute();
			}
			
			
			/*inspection end*/
		
		
			
		/*inspection begin*/
		
		    /**
			 * Get vehicle profiles by their name.
			 * 
			 * @param name The profiles name it should be searched for.
			 * 
			 * @return Iterable<VehicleProfile>
			 *            Handles to the vehicle profiles.
			 * @this method may throw a runtimeException if called not from original
			 *       thread, see {@link ApiException}.
			 */
		
			private static native Iterable<VehicleProfile> getVehicleProfileIteratorByNameNative(String name);
			/**
			 * name is final so that the off-thread Callable can capture it.
			 */
			public static Iterable<VehicleProfile> getVehicleProfileIteratorByName(final String name) {
				if (MapView.isValidThread())
					return getVehicleProfileIteratorByNameNative(name);
				
				return new ApiCallHelper<Iterable<VehicleProfile>>(new Callable<Iterable<VehicleProfile>>() {
					@Override
					public Iterable<VehicleProfile> call() throws Exception {
						return getVehicleProfileIteratorByNameNative(name);
					}
				}).execute();
			}
			
			
			/*inspection end*/
				
			
			
			/*inspection begin*/
			
			    /**
				 * Get the current active vehicle profile
				 * 
				 * @return VehicleProfile
				 *             Handle to the active vehicle profile.
				 * @this method may throw a runtimeException if called not from original
				 *       thread, see {@link ApiException}.
				 */
			
				private static native VehicleProfile getActiveProfileNative();
				/**
				 * Returns the profile that is active now.
				 */
				public static VehicleProfile getActiveProfile() {
					if (MapView.isValidThread())
						return getActiveProfileNative();
					
					return new ApiCallHelper<VehicleProfile>(new Callable<VehicleProfile>() {
						@Override
						public VehicleProfile call() throws Exception {						
							return getActiveProfileNative();
						}
					}).execute();
				}
				/*inspection end*/
	
	/*inspection begin*/
	
	  /**
		* Get the profile's type.
		*  
		* @return VehicleType VehicleType of the profile. 
		*/
	public native VehicleType getVehicleType();
	/*inspection end*/
			
	
	
	/*inspection begin*/
	
	  /**
		* Get a profile's subtype.
		*  
		* @return VehicleSubType Subtype of the profile. 
		*/
	public native VehicleSubType getVehicleSubType();

	/*inspection end*/
					
	
	/*inspection begin*/
	
	  /**
		* Get a profile's name.
		*  
		* @return String with vehicle profile's name. 
		*/
	public native String getProfileName();	
	/*inspection end*/
	
	/*Inspection begin*/
	
	 /**
		* Sets this VehicleProfile as current vehicle profile.
		* 
		* @return ApiError
		* @this method may throw a runtimeException if called not from original
		*       thread, see {@link ApiException}.
		*/
	
		private native ApiError setAsActiveProfileNative();
		
		/**
		 * Makes this profile the active one; getActiveProfile returns it afterwards if this
		 * succeeds.
		 */
		public ApiError setAsActiveProfile() {
			if (MapView.isValidThread())
				return setAsActiveProfileNative();
			
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setAsActiveProfileNative();
				}
			}).execute();
		}
		
		/*inspection end*/

				
	/**
	 * Disabled parent-class constructors
	 */
	@SuppressWarnings("unused")
	private VehicleProfile(int handle) { super(handle); }
	/**
	 * Integer form, for reflective construction from a Task result.
	 */
	@SuppressWarnings("unused")
	private VehicleProfile(Integer handle) { super(handle); }
	@SuppressWarnings("unused")
	private VehicleProfile(Parcel parcel) { super(parcel); }
	
	/**
	 * Rebuilds a profile wrapper from a Parcel.
	 */
	public static final Parcelable.Creator<VehicleProfile> CREATOR = new Parcelable.Creator<VehicleProfile>() {
		@Override public VehicleProfile createFromParcel(Parcel parcel) {
			return new VehicleProfile(parcel);
		}

		@Override public VehicleProfile[] newArray(int size) {
			return new VehicleProfile[size];
		}
	};
}
