/*
 * Exposes a native vehicle profile's name, type and subtype as a parcelable Handle. Static lookups
 * return the active profile, all profiles, or those matching a name. Only setAsActiveProfile uses
 * the API-thread dispatch; every other accessor is native and runs on the caller's thread.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.VehicleSubType;
import de.velravik.android.api.enums.VehicleType;

import java.util.concurrent.Callable;

/**
 * A vehicle profile class that wraps a native vehicle profile.
 */
@Keep
public final class VehicleProfile extends Handle {
	public final static Parcelable.Creator<VehicleProfile> CREATOR = new Parcelable.Creator<VehicleProfile>() {
		public VehicleProfile createFromParcel(Parcel in) {
			return new VehicleProfile(in);
		}

		public VehicleProfile[] newArray(int size) {
			return new VehicleProfile[size];
		}
	};

	public native String getProfileName();

	public native VehicleSubType getVehicleSubType();

	public native VehicleType getVehicleType();

	public static native VehicleProfile getActiveProfile();

	public static native Iterable<VehicleProfile> getVehicleProfileIterator();

	public static native Iterable<VehicleProfile> getVehicleProfileIteratorByName(String name);

	/**
	 * On the API thread the native switch runs directly; elsewhere ApiCallHelper executes it, and
	 * its ApiError is returned.
	 */
	public ApiError setAsActiveProfile() {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return setAsActiveProfileNative();
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				public ApiError call() throws Exception {
					return setAsActiveProfileNative();
				}
			}).execute();
		}
	}

	/**
	 * With these constructors private, the static lookups and the Parcel constructor are the
	 * public ways to obtain a profile.
	 */
	private VehicleProfile(int nativeHandle) {
		super(nativeHandle);
	}

	private VehicleProfile(Integer nativeHandle) {
		super(nativeHandle);
	}

	public VehicleProfile(Parcel in) {
		super(in);
	}

	private native ApiError setAsActiveProfileNative();

	static {
		System.loadLibrary("msm");
	}
}
