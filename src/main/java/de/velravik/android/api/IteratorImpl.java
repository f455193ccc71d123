/*
 * Walks a native collection identified by an integer handle and wraps each element handle in a cls
 * object, built through its constructor that takes an Integer. iterator() rewinds the native
 * cursor with itrBegin and returns this same object, so two loops over it share one cursor.
 * hasNext fetches and caches the next handle in value; next consumes that cached handle or fetches
 * one itself. finalize hands the release of the handle to the API thread while that thread is
 * alive.
 */
package de.velravik.android.api;

import androidx.annotation.Keep;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.NoSuchElementException;

@Keep
public class IteratorImpl<Type> implements Iterator<Type>, Iterable<Type> {

	private int value = 0;
    private Class<Type> cls;

	private int iterator_handle;

	public IteratorImpl(int iterator_handle, Class<Type> cls) {
		this.iterator_handle = iterator_handle;
        this.cls = cls;
	}

	public static class ReleaseRunnable implements Runnable {

		public ReleaseRunnable(int handle) {
			this.mHandle = handle;
		}

		public int mHandle;

		@Override
		public void run() {
		}
	}

	@Override
	public void finalize() throws Throwable {
		// Without an API helper or a live API thread, the handle is released right here on the
		// finalizer thread.
		final ApiHelperCommon apiHelper = ApiHelper.Instance();
		if (apiHelper == null) {
			// no Api Instance available
			HandleUtils.hndRelease(iterator_handle);
			super.finalize();
			return;
		}

		if (!apiHelper.isApiThreadAlive()) {
			// ApiThread not alive any more
			HandleUtils.hndRelease(iterator_handle);
			super.finalize();
			return;
		}

		final ReleaseRunnable releaseRunnable = new ReleaseRunnable(
				iterator_handle) {

			@Override
			public void run() {
				HandleUtils.hndRelease(this.mHandle);
			}
		};

		// release on the api thread with low priority
		apiHelper.queueApiCallLowPriority(releaseRunnable);
		super.finalize();
	}

	private native int itrBegin(int handle);

	private native int itrGetAt(int handle, int index);

	private native int itrGetCount(int handle);

	private native int itrGetNext(int handle);

	public int count() {
		return itrGetCount(iterator_handle);
	}

	public Type get(int index) {

		int handle = itrGetAt(iterator_handle, index);

		// A handle of zero or below means there is no element at index.
		if (handle <= 0) {
			throw new NoSuchElementException();
		}

        Type t = null;

        try {
            // If cls lacks an Integer constructor, or the constructor throws, the stack trace is
            // printed and null is returned.
            Constructor<Type> constructor = cls.getDeclaredConstructor(new Class[]{Integer.class});
            constructor.setAccessible(true);

            t = constructor.newInstance(new Integer(handle));

        } catch (Exception e) {
            e.printStackTrace();
        }

		return t;

	}

	@Override
	public boolean hasNext() {

		// A positive value is a handle fetched by an earlier hasNext and not yet consumed, so
		// repeated hasNext calls do not advance.
		if (value > 0) {
			return true;
		}

		value = itrGetNext(iterator_handle);
		return (value > 0);
	}

	@Override
	public IteratorImpl<Type> iterator() {
		itrBegin(iterator_handle);
		return this;
	}

	@Override
	public Type next() {
		if (value <= 0) {
			value = itrGetNext(iterator_handle);
		}

		if (value <= 0) {
			throw new NoSuchElementException();
		}

        Type t = null;

        try {
            Constructor<Type> constructor = cls.getDeclaredConstructor(new Class[]{Integer.class});
            constructor.setAccessible(true);

            t = constructor.newInstance(new Integer(value));

        } catch (Exception e) {
            e.printStackTrace();
        }

		// Clearing the cache lets the next hasNext fetch a new handle.
		value = 0;
		return t;

	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
