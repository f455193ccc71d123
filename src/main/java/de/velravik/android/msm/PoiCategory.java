package de.velravik.android.msm;

import android.os.Parcel;
import android.os.Parcelable;

import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.internal.Handle;
import de.velravik.android.api.view.MapView;

import java.util.concurrent.Callable;

/**
	Interface to work with the poi categories
*/
public final class PoiCategory extends Handle {
	static {
		// Loads the native library before any native method of this class can run.
		System.loadLibrary("msm");
	}
	/*inspection begin*/
	
	 /**
		*Factory Method to create a PoiCategory by given toplevel category.
		*
		*@return PoiCategory
		*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
		*/
	private static native PoiCategory getToplevelCategoryNative();
	
	/**
	 * Returns the toplevel category; from another thread the call goes through ApiCallHelper.
	 */
	public static PoiCategory getToplevelCategory() {
		if (MapView.isValidThread()) return getToplevelCategoryNative();
		return new ApiCallHelper<PoiCategory>(new Callable<PoiCategory>() {
			@Override
			public PoiCategory call() throws Exception {
				return getToplevelCategoryNative();
			}
		}).execute();
	}
	
	/*inspection end*/
	
	/*inspection begin*/
	
	 /**
		*Factory Method to create a PoiCategory by given currently visible category.
		*
		*@return PoiCategory
		*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
		*/
	private static native PoiCategory getCurrentlyVisibleCategoryNative();
	
	/**
	 * Returns the currently visible category, with the same thread dispatch as
	 * getToplevelCategory.
	 */
	public static PoiCategory getCurrentlyVisibleCategory() {
		if (MapView.isValidThread()) return getCurrentlyVisibleCategoryNative();
		return new ApiCallHelper<PoiCategory>(new Callable<PoiCategory>() {
			@Override
			public PoiCategory call() throws Exception {
				return getCurrentlyVisibleCategoryNative();
			}
		}).execute();
	}
	
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Get the name of the Poi category.
	*@return String, the name of the point of interest, e.g. "City Hall" or "Restaurant".
	*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
	*/
	public native String getName();
	
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Get the id of the toplevel category this category is grouped in. If the categoriy is a toplevel category itself the method returns the own type id.
	*@return int, id of the Poi category.
	*/
	public native int getTypeId();
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Get the idStr of toplevel category this category is grouped in. If the categoriy is a toplevel category itself the method returns this string.
	*@return String, idStr of the Poi category.
	*/
	public native String getTypeIdStr();
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Get the idStr of Poi category.
	*@return String, idStr of the Poi category.
	*/
	public native String getIdColumn();
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Check if Poi category has subcategories.
	*@return boolean
	*/
	public native boolean hasSubCategories();
	/*inspection end*/
	
	/*inspection begin*/
	
	 /**
		*Get subcategories of a category.
		*@return Iterable<PoiCategory>, iterator to all subcategories of the Poi category.
		*@this method may throw a runtimeException if called not from original thread, see {@link ApiException}.
		*/
	private native Iterable<PoiCategory> getSubCategoriesNative();
	
	/**
	 * Only this call and the two static factory methods dispatch by thread; the other getters here
	 * call native code directly on the calling thread.
	 */
	public Iterable<PoiCategory> getSubCategories() {
		if (MapView.isValidThread()) return getSubCategoriesNative();
		return new ApiCallHelper<Iterable<PoiCategory>>(new Callable<Iterable<PoiCategory>>() {
			@Override
			public Iterable<PoiCategory> call() throws Exception {
				return getSubCategoriesNative();
			}
		}).execute();
	}
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Get html url of the poi category.
	*@return String, html url.
	*/
	public native String getHtmlUrl();
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Get icon path of the Poi category.
	*@return String, icon path.
	*/
	public native String getIconPath();
	/*inspection end*/
	
	//private thingy
	private PoiCategory(int handle) {
		// The int handle constructor wraps an existing native category.
		super(handle);
	}
	/**
	 * Task.getResult looks up the Integer constructor by reflection when a task yields a
	 * PoiCategory.
	 */
	@SuppressWarnings("unused")
	private PoiCategory(Integer handle) {
		super(handle);
	}
	/**
	 * Used by CREATOR.
	 */
	@SuppressWarnings("unused")
	private PoiCategory(Parcel parcel) {
		super(parcel);
	}
	
	/**
	 * Rebuilds a category wrapper from a Parcel.
	 */
	public static final Parcelable.Creator<PoiCategory> CREATOR = new Parcelable.Creator<PoiCategory>() {
		@Override public PoiCategory createFromParcel(Parcel parcel) {
			return new PoiCategory(parcel);
		}
		@Override public PoiCategory[] newArray(int size) {
			return new PoiCategory[size];
		}
	};
}
