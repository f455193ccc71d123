/*
 * Wraps a native polygon behind a Handle: the constructors get a handle from the native library,
 * either bare or built from a point list, and Parcel support lets an instance be rebuilt from a
 * Parcel. The attribute setters route through the API thread, while the getters and setPoints call
 * native code on whichever thread calls them.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.List;
import java.util.concurrent.Callable;

@Keep
public final class Polygon extends Handle {
	public final static Parcelable.Creator<Polygon> CREATOR = new Parcelable.Creator<Polygon>() {
		public Polygon createFromParcel(Parcel in) {
			return new Polygon(in);
		}

		public Polygon[] newArray(int size) {
			return new Polygon[size];
		}
	};

	public Polygon() {
		super(create());
	}

	public Polygon(final List<Point> points) {
		super(createWithPoints(points));
	}

	/**
	 * These accessors are native and have no API-thread check, unlike the three attribute setters
	 * below.
	 */
	public native double getAttributeAsDouble(String name);
	public native int getAttributeAsInt(String name);
	public native String getAttributeAsString(String name);
	public native Iterable<Point> getPoints();
	public native ApiError setPoints(List<Point> points);

	/**
	 * Every setter makes the same native call on one of two paths. On the API thread it calls
	 * directly. On any other thread it wraps the call in a Callable and returns ApiCallHelper's
	 * execute() result. The parameters are final so the anonymous Callable can capture them.
	 */
	public ApiError setAttributeAsString(final String name, final String val) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return setAttributeAsStringNative(name, val);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				public ApiError call() throws Exception {
					return setAttributeAsStringNative(name, val);
				}
			}).execute();
		}
	}

	public ApiError setAttributeAsInt(final String name, final int val) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return setAttributeAsIntNative(name, val);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				public ApiError call() throws Exception {
					return setAttributeAsIntNative(name, val);
				}
			}).execute();
		}
	}

	public ApiError setAttributeAsDouble(final String name, final double val) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return setAttributeAsDoubleNative(name, val);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				public ApiError call() throws Exception {
					return setAttributeAsDoubleNative(name, val);
				}
			}).execute();
		}
	}

	/**
	 * The int and Integer handle constructors are private, so Java callers outside this class
	 * cannot wrap an existing handle through them.
	 */
	private Polygon(int nativeHandle) {
		super(nativeHandle);
	}

	private Polygon(Integer nativeHandle) {
		super(nativeHandle);
	}

	public Polygon(Parcel in) {
		super(in);
	}

	private static native int create();

	private static native int createWithPoints(List<Point> points);

	private native ApiError setAttributeAsDoubleNative(String name, double val);

	private native ApiError setAttributeAsIntNative(String name, int val);

	private native ApiError setAttributeAsStringNative(String name, String val);

	/**
	 * Loads the msm library once, when the class initialises, before any native method here runs.
	 */
	static
	{
		System.loadLibrary("msm");
	}
}
