/*
 * Wraps a native selection of map objects. A fresh one comes from the public constructor. Filled
 * ones come from a hit test on a Mapviewer around a position within a pixel radius, or from a
 * shapefile around a position within a metre radius. Polylines, polygons and route lines are added
 * with a colour, single objects deleted or all cleared, and the selection drawn on a Mapviewer or
 * read back as Polygon iterables. Every public method calls its private native twin directly on
 * the API thread, and elsewhere wraps it in a Callable and returns ApiCallHelper's execute()
 * result.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

@Keep
public final class Selection extends Handle {
	/**
	 * A Parcel round trip goes through the public Parcel constructor, which passes the parcel to
	 * Handle.
	 */
	public final static Parcelable.Creator<Selection> CREATOR = new Parcelable.Creator<Selection>() {
		public Selection createFromParcel(Parcel in) {
			return new Selection(in);
		}

		public Selection[] newArray(int size) {
			return new Selection[size];
		}
	};

	/**
	 * The radius here is in screen pixels, and the layers string goes to native code unparsed;
	 * selectFromShapeFile takes its radius in metres instead.
	 */
	public static Selection selectFromMap(final Mapviewer mapviewer, final Position pos, final long radiusPixel,
			final String layers) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return selectFromMapNative(mapviewer, pos, radiusPixel, layers);
		} else {
			return new ApiCallHelper<Selection>(new Callable<Selection>() {
				public Selection call() throws Exception {
					return selectFromMapNative(mapviewer, pos, radiusPixel, layers);
				}
			}).execute();
		}
	}

	/**
	 * shapeFilePath, radiusMeters and selectString are forwarded unchanged to native code on
	 * either thread path.
	 */
	public static Selection selectFromShapeFile(final String shapeFilePath, final Position pos,
			final double radiusMeters, final String selectString) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return selectFromShapeFileNative(shapeFilePath, pos, radiusMeters, selectString);
		} else {
			return new ApiCallHelper<Selection>(new Callable<Selection>() {
				public Selection call() throws Exception {
					return selectFromShapeFileNative(shapeFilePath, pos, radiusMeters, selectString);
				}
			}).execute();
		}
	}

	/**
	 * Gets a new native handle from create() rather than wrapping an existing one.
	 */
	public Selection() {
		super(create());
	}

	public ApiError addPolyline(final Polygon polyline, final String color) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return addPolylineNative(polyline, color);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				public ApiError call() throws Exception {
					return addPolylineNative(polyline, color);
				}
			}).execute();
		}
	}

	/**
	 * Unlike addPolyline and addPolygon, this returns a Polygon rather than an ApiError, so no
	 * error code is available from it. Both distance arguments are in metres.
	 */
	public Polygon addRouteLine(final double fromDistToDestinationInMeters, final double lengthInMeters,
			final String color) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return addRouteLineNative(fromDistToDestinationInMeters, lengthInMeters, color);
		} else {
			return new ApiCallHelper<Polygon>(new Callable<Polygon>() {
				public Polygon call() throws Exception {
					return addRouteLineNative(fromDistToDestinationInMeters, lengthInMeters, color);
				}
			}).execute();
		}
	}

	public ApiError addPolygon(final Polygon polygon, final String color) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return addPolygonNative(polygon, color);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				public ApiError call() throws Exception {
					return addPolygonNative(polygon, color);
				}
			}).execute();
		}
	}

	/**
	 * Expects a Polygon handle, for example one from getObjects or addRouteLine; the outcome is
	 * reported only as an ApiError.
	 */
	public ApiError deleteObject(final Polygon poly) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return deleteObjectNative(poly);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				public ApiError call() throws Exception {
					return deleteObjectNative(poly);
				}
			}).execute();
		}
	}

	public ApiError clear() {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return clearNative();
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				public ApiError call() throws Exception {
					return clearNative();
				}
			}).execute();
		}
	}

	/**
	 * centered, color, additionalDrawOptions and icon all pass straight to native drawing on the
	 * given Mapviewer; none is checked in Java.
	 */
	public ApiError showSelection(final Mapviewer mapviewer, final boolean centered, final String color,
			final String additionalDrawOptions, final String icon) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return showSelectionNative(mapviewer, centered, color, additionalDrawOptions, icon);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				public ApiError call() throws Exception {
					return showSelectionNative(mapviewer, centered, color, additionalDrawOptions, icon);
				}
			}).execute();
		}
	}

	public Iterable<Polygon> getObjects() {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getObjectsNative();
		} else {
			return new ApiCallHelper<Iterable<Polygon>>(new Callable<Iterable<Polygon>>() {
				public Iterable<Polygon> call() throws Exception {
					return getObjectsNative();
				}
			}).execute();
		}
	}

	/**
	 * Uses the same dispatch as getObjects, plus a userAttributes string passed through unchanged.
	 */
	public Iterable<Polygon> getSelectetObjects(final String userAttributes) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getSelectetObjectsNative(userAttributes);
		} else {
			return new ApiCallHelper<Iterable<Polygon>>(new Callable<Iterable<Polygon>>() {
				public Iterable<Polygon> call() throws Exception {
					return getSelectetObjectsNative(userAttributes);
				}
			}).execute();
		}
	}

	/**
	 * The private handle constructors keep the wrapping of existing native handles inside this
	 * class.
	 */
	private Selection(int nativeHandle) {
		super(nativeHandle);
	}

	private Selection(Integer nativeHandle) {
		super(nativeHandle);
	}

	public Selection(Parcel in) {
		super(in);
	}

	private static native Selection selectFromMapNative(Mapviewer mapviewer, Position pos, long radiusPixel,
			String layers);

	private static native Selection selectFromShapeFileNative(String shapeFilePath, Position pos, double radiusMeters,
			String selectString);

	private native ApiError addPolylineNative(final Polygon polyline, String color);

	private native Polygon addRouteLineNative(final double fromDistToDestinationInMeters, final double lengthInMeters,
			String color);

	private native ApiError addPolygonNative(final Polygon polygon, String color);

	private native ApiError deleteObjectNative(final Polygon poly);

	private native ApiError clearNative();

	private native Iterable<Polygon> getObjectsNative();

	private static native int create();

	private native Iterable<Polygon> getSelectetObjectsNative(String userAttributes);

	private native ApiError showSelectionNative(final Mapviewer mapviewer, final boolean centered, String color,
			String additionalDrawOptions, String icon);

	static {
		// Loads msm during class initialisation so the native declarations above can resolve.
		System.loadLibrary("msm");
	}
}
