package de.velravik.android.msm;

import android.os.Parcel;
import android.os.Parcelable;

import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.internal.Handle;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.enums.ApiError;
import de.velravik.android.msm.enums.ComputationSite;
import de.velravik.android.msm.enums.PoisourceType;

import java.util.concurrent.Callable;

/**
	Interface to work with the poi source
**/
public final class PoiSource extends Handle {
	static {
		// Loads the native library before any native method of this class can run.
		System.loadLibrary("msm");
	}
	
	/*inspection begin*/
	
	   /**
		*Get all available Poi-Sources.
		*@return Iterable<PoiSource> returns all poi sources
		*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
		*/
	private static native Iterable<PoiSource> getPoiSourcesNative();
	
	/**
	 * Returns all sources, with the same thread dispatch as the other wrappers in this package.
	 */
	public static Iterable<PoiSource> getPoiSources() {
		if (MapView.isValidThread()) return getPoiSourcesNative();
		return new ApiCallHelper<Iterable<PoiSource>>(new Callable<Iterable<PoiSource>>() {
			@Override
			public Iterable<PoiSource> call() throws Exception {
				return getPoiSourcesNative();
			}
		}).execute();
	}
	
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Get the name of the Poi-Source.
	*@return String of the Poi-Source.
	*/
	public native String getName();
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Get the type of the Poi-Source.
	*@return Type of the Poi-Source
	*/
	public native PoisourceType getType();
	/*inspection end*/

	/*inspection begin*/
	
   /**
	*Get the description of the Poi-Source.
	*@return String of the Poi-Source.
	*/
	public native String getDescription();
	/*inspection end*/
	
	/*inspection begin*/
	
	 /**
		*Get the available data sites of the Poi-Source.
		*@return dataSites ComputationSite: DataSite of the Poi-Source.
		*/
	public native ComputationSite getAvailableDataSites();
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Get the initialization state of the Poi-Source.
	*@return boolean If the source is initialized.
	*/
	public native boolean getIsInitialized();
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Get the allowed data sites of the Poi-Source.
	*@return ComputationSite DataSite of the Poi-Source.
	*/
	public native ComputationSite getAllowedDataSites();
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Change the ComputationSite of the poi source.
	*
	*@param computationSite The ComputationSite which should be used from this poi source.
	*
	*@return ApiError error code
	*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
	*/
	private native ApiError setAllowedDataSitesNative(ComputationSite computationSite);
	/**
	 * Changes which data sites the source may use; getAllowedDataSites reads the value back.
	 */
	public ApiError setAllowedDataSites(final ComputationSite computationSite) {
		if (MapView.isValidThread()) return setAllowedDataSitesNative(computationSite);
		return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
			@Override
			public ApiError call() throws Exception {
				return setAllowedDataSitesNative(computationSite);
			}
		}).execute();
	}
	/*inspection end*/
	
	/*inspection begin*/
	
	   /**
		*Request mirroring this source to local.
		*
		*@return A Task representing the asynchronous Task, whose result is the local copy of the source.
		*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
		*/
	private native Task<PoiSource> mirrorLocalNative();
	/**
	 * The result of the returned Task is a new PoiSource; Task.getResult builds it through the
	 * Integer constructor.
	 */
	public Task<PoiSource> mirrorLocal() {
		if (MapView.isValidThread()) return mirrorLocalNative();
		return new ApiCallHelper<Task<PoiSource>>(new Callable<Task<PoiSource>>() {
			@Override
			public Task<PoiSource> call() throws Exception {
				return mirrorLocalNative();
			}
		}).execute();
	}
	/*inspection end*/
	
	/*inspection begin*/
	
	 /**
		*Get all  poi categories.
		*@return Iterable<PoiCategory> iterator of all poi categories
		*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
		*/
	private native Iterable<PoiCategory> getPoiCategoriesNative();
	
	/**
	 * Returns the categories of this source, with thread dispatch.
	 */
	public Iterable<PoiCategory> getPoiCategories() {
		if (MapView.isValidThread()) return getPoiCategoriesNative();
		return new ApiCallHelper<Iterable<PoiCategory>>(new Callable<Iterable<PoiCategory>>() {
			@Override
			public Iterable<PoiCategory> call() throws Exception {
				return getPoiCategoriesNative();
			}
		}).execute();
	}
	/*inspection end*/
	
	
	/*inspection begin*/
	
	 /**
		*Get child sources 
		*@return Iterable<PoiSource> all child Poi-Sources of the Poi-Source.
		*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
		*/
	private native Iterable<PoiSource> getChildSourcesNative();
	
	/**
	 * Returns the child sources of this source, with thread dispatch.
	 */
	public Iterable<PoiSource> getChildSources() {
		if (MapView.isValidThread()) return getChildSourcesNative();
		return new ApiCallHelper<Iterable<PoiSource>>(new Callable<Iterable<PoiSource>>() {
			@Override
			public Iterable<PoiSource> call() throws Exception {
				return getChildSourcesNative();
			}
		}).execute();
	}
	/*inspection end*/
	

	
	/*inspection begin*/
	
	  /**
	   * Register a listener to be notified on task events.
	   * 
	   * @param listener The listener to register. This parameter may be null.
	   */
	  public void registerTaskListener(TaskListener listener) {
	    // The per-instance field keeps the listener reachable while native code holds it.
	    taskListener = listener;
	    initTaskCallbacks(taskListener);
	  }
	  /*inspection end*/
	  
	  private native void initTaskCallbacks(TaskListener listener); 
	  
	  /**
	   * Strong reference to the registered task listener for this source.
	   */
	  private TaskListener taskListener;
  
	/**
	   * Disabled parent-class constructors
	   */
	  @SuppressWarnings("unused")
	  private PoiSource(int handle) { super(handle); }
	  
	  /**
	   * Needed by Task.getResult reflection, for example the result of mirrorLocal.
	   */
	  @SuppressWarnings("unused")
	  private PoiSource(Integer handle) { super(handle); }
	  
	  /**
	   * Used by CREATOR.
	   */
	  @SuppressWarnings("unused")
	  private PoiSource(Parcel parcel) { super(parcel); }

	  /**
	   * Rebuilds a source wrapper from a Parcel.
	   */
	  public static final Parcelable.Creator<PoiSource> CREATOR = new Parcelable.Creator<PoiSource>() {
	    @Override public PoiSource createFromParcel(Parcel parcel) {
	      return new PoiSource(parcel);
	    }

	    @Override public PoiSource[] newArray(int size) {
	      return new PoiSource[size];
	    }
	  };
}
