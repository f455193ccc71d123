package de.velravik.android.api;

import java.util.HashMap;

public class IwMapViewManager {
	/**
	 * implementation of IwMapViewManager using 'Initialization on demand
	 * holder' and Singleton patterns
	 */
	public static final class InstanceHolder {
		static final IwMapViewManager INSTANCE = new IwMapViewManager();

		private InstanceHolder() {
		}
	}

	/**
	 * Static map shared by the single instance; every read and write holds the mutex.
	 */
	private static HashMap<Integer, IwMapView> mapViewMap = new HashMap<Integer, IwMapView>();
	private int lastAssignedId = -1;
	private Object mutex = new Object();

	private IwMapViewManager() {
	}

	public static IwMapViewManager Instance() {
		return InstanceHolder.INSTANCE;
	}

	public void emptyIwMapViewMap() {
		synchronized (mutex) {
			mapViewMap.clear();
		}
	}

	public IwMapView getIwMapView(int iwId) {
		synchronized (mutex) {
			return mapViewMap.get(iwId);
		}
	}

	public Mapviewer getMapviewer(int iwId) {
		IwMapView iwMapView = getIwMapView(iwId);
		if (iwMapView == null) {
			return null;
		}
		return iwMapView.getMapviewer();
	}

	public IwMapView[] getAllIwMapViews() {
		synchronized(mutex) {
			// Empty map gives a new zero-length array, never null.
			if(mapViewMap.values().size() == 0) return new IwMapView[] {};
			
			IwMapView[] aMapViews = new IwMapView[mapViewMap.values().size()];
			mapViewMap.values().toArray(aMapViews);
			
			return aMapViews;
		}
	}

	/**
	 * Generates new ID to be given to an IwMapView instance
	 * 
	 * @return new ID
	 */
	public int getNewUniqueId() {
		synchronized (mutex) {
			// Searches upward from the last id handed out, skipping ids in use; for example with 0
			// and 1 registered and lastAssignedId 1, the result is 2.
			for (int id = lastAssignedId + 1; id < Integer.MAX_VALUE; ++id) {
				if (!mapViewMap.containsKey(id)) {
					lastAssignedId = id;
					return id;
				}
			}
			
			// Ids above lastAssignedId are exhausted; the caller gets -1, the undefined marker,
			// and the next call starts again from 0.
			lastAssignedId = -1;
			
			return -1;
		}
	}

	public void registerMapViewer(IwMapView iwMapView, int iwId) {
		synchronized (mutex) {
			// Replaces any view already stored under the same id.
			mapViewMap.put(iwId, iwMapView);
		}
	}

	public void unregisterMapViewer(int iwId) {
		synchronized (mutex) {
			mapViewMap.remove(iwId);
		}
	}
}
