/*
 * Walks a native iterator handle and turns each element handle it yields into a Java object of
 * elementClass. The same object serves as both Iterable and Iterator, so iterator() restarts the
 * native iterator with itrBegin and returns itself; two loops over it share one position. hasNext
 * fetches the next element handle and keeps it in value, and next consumes it, so the two can
 * alternate in any pattern without skipping elements. The iterator handle is released on
 * finalization, on the map view's thread when one exists.
 */
package de.velravik.android.api.internal;

import de.velravik.android.api.extension.ApiHelper;
import de.velravik.android.api.view.IGLMapView;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class IteratorImpl<Type> implements Iterator<Type>, Iterable<Type> {
	private Class<Type> elementClass;
	private int iterator_handle = 0;
	/**
	 * Pending element handle from itrGetNext. A positive value means fetched but not yet returned;
	 * 0 or less means nothing is pending.
	 */
	private int value = 0;
	
	public IteratorImpl(int iterator_handle, Class<Type> elementClass) {
		this.iterator_handle = iterator_handle;
		this.elementClass = elementClass;
	}
	
	@Override
	public boolean hasNext() {
		if (value > 0)
			return true;
		value = itrGetNext(iterator_handle);
		if (value <= 0)
			return false;
		return true;
	}

	@Override
	public Type next() {
		if (value <= 0)
			value = itrGetNext(iterator_handle);
		if (value <= 0)
			throw new NoSuchElementException();
		Type obj = null;
		try {
			Constructor<Type> constructor;
			// elementClass must declare a constructor taking Integer, as Handle does. If lookup or
			// construction fails, the trace is printed and null is returned for that element.
			constructor = elementClass.getDeclaredConstructor(Integer.class);
			constructor.setAccessible(true);
			 obj = constructor.newInstance(new Integer(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared so the next call fetches a new element instead of returning this one again.
		value = 0;
		return obj;
	}

	public int count() {
		return itrGetCount(iterator_handle);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IteratorImpl<Type> iterator() {
		itrBegin(iterator_handle);
		return this;
	}

	@Override
	protected void finalize() throws Throwable {
		ApiHelper instance = ApiHelper.Instance();
		if (instance == null) {
			HandleUtils.hndRelease(iterator_handle);
		} else {
			IGLMapView glMapView = instance.getGLSurfaceView();
			if (glMapView == null) {
				HandleUtils.hndRelease(iterator_handle);
			} else {
				glMapView.queueEvent(new Runnable() {
					@Override
					public void run() {
						HandleUtils.hndRelease(iterator_handle);
					}
				});
			}
		}
	}

	native private int itrBegin(int iterator_handle);

	native private int itrGetCount(int iterator_handle);

	native private int itrGetNext(int iterator_handle);
	
	native private int itrGetAt(int iterator_handle, int index);
}
