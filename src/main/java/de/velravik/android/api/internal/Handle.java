/*
 * Wraps an integer handle owned by native code and ties its lifetime to this object. Equality and
 * hashing ask HandleUtils, finalization releases the handle, and parceling duplicates it so each
 * copy releases its own reference. A handle of 0 means none and is never released. When a map view
 * exists, the release is queued on its thread instead of running on the finalizer thread.
 */
package de.velravik.android.api.internal;

import android.os.Parcel;
import android.os.Parcelable;

import de.velravik.android.api.extension.ApiHelper;
import de.velravik.android.api.view.IGLMapView;

public class Handle implements Parcelable {
	private int handle = 0;

	// Constructor
	protected Handle(int handle) {
		this.handle = handle;
	}

	protected Handle(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Taking an Integer lets IteratorImpl create subclasses reflectively through
	 * getDeclaredConstructor(Integer.class); a null argument throws on unboxing.
	 */
	protected Handle(Integer handle) {
		this.handle = handle;
	}

	public static void reset() {
	}

	/**
	 * @return the native handle value
	 */
	protected int getHandle() {
		return handle;
	}

	private boolean isIdentical(Handle other) {
		// Two objects are equal when native code reports 1 for their handles, even if they are
		// distinct Java objects.
		return HandleUtils.isIdentical(this.handle, other.getHandle()) == 1;
	}

	@Override
	protected void finalize() throws Throwable {
		if (handle == 0)
			return;

		ApiHelper instance = ApiHelper.Instance();
		if (instance == null) {
			HandleUtils.hndRelease(handle);
		} else {
			IGLMapView glMapView = instance.getGLSurfaceView();
			if (glMapView == null) {
				HandleUtils.hndRelease(handle);
			} else {
				// queue handle release on the map view's thread
				glMapView.queueEvent(new Runnable() {
					@Override
					public void run() {
						HandleUtils.hndRelease(handle);
					}
				});
			}
		}
	}

	/**
	 * Test for equals based on underlying handle in native code. Not Object.
	 * equals
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Handle) {
			return isIdentical((Handle) obj);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return HandleUtils.getHash(handle);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private void readFromParcel(Parcel in) {
		handle = in.readInt();
		if (handle != 0)
			handle = HandleUtils.duplicateHandle(handle);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(handle);
	}
}
