/*
 * Wraps an integer handle to a native object so it can be compared, hashed and passed in a Parcel,
 * with equality and hashing delegated to native code instead of the raw number. On finalization a
 * non-zero handle is released, as a low-priority API call when the helper's API thread is alive
 * and directly otherwise.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
abstract class Handle implements Parcelable {
	/**
	 * Zero means no native object, so finalize releases nothing.
	 */
	private int handle = 0;

	public Handle(final int h) {
		handle = h;
	}

	public Handle(final Parcel in) {
		readFromParcel(in);
	}

	public Handle(final Integer h) {
		handle = h;
	}

	public static class ReleaseRunnable implements Runnable {
		public int mHandle = 0;

		public ReleaseRunnable(final int handle) {
			mHandle = handle;
		}

		@Override
		public void run() {
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof Handle == false) return false;
		return isIdentical((Handle) o);
	}

	@Override
	public void finalize() throws Throwable {
		if (handle == 0) {
			super.finalize();
			return;
		}
		final ApiHelperCommon lib = ApiHelper.Instance();
		if (lib == null) {
			HandleUtils.hndRelease(handle);
		} else if (!lib.isApiThreadAlive()) {
			HandleUtils.hndRelease(handle);
		} else {
			// The anonymous subclass supplies the release action the empty base run lacks, using
			// the handle copied into mHandle when it is queued.
			lib.queueApiCallLowPriority(new ReleaseRunnable(handle) {
				public void run() {
					HandleUtils.hndRelease(mHandle);
				}
			});
		}
		super.finalize();
	}

	public int getHandle() {
		return handle;
	}

	@Override
	public int hashCode() {
		return HandleUtils.getHash(handle);
	}

	private boolean isIdentical(final Handle oh) {
		// Native comparison reports a match as 1, and any other result counts as different.
		return HandleUtils.isIdentical(handle, oh.getHandle()) == 1 ? true : false;
	}

	private void readFromParcel(final Parcel in) {
		handle = in.readInt();
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		/* We write a duplicate of the handle, so the receiving side owns
		 * its own native handle and can release it independently.
		 */
		out.writeInt(handle != 0 ? HandleUtils.duplicateHandle(handle) : handle);
	}
}
