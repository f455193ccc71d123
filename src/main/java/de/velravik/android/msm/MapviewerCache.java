package de.velravik.android.msm;

import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.enums.ApiError;

import java.util.concurrent.Callable;

/**
 * Each public method checks MapView.isValidThread(). On the valid thread it calls native code
 * directly; otherwise it marshals the call through ApiCallHelper, in the same way as Mapviewer.
 */
public final class MapviewerCache {

	/**
	 * localCacheClear: function removes all elements from the local cache.
	 *
	 * @return An instance of ApiError.
	 */
	public static ApiError localCacheClear(){
		if(MapView.isValidThread()){
			return localCacheClearNative();
		} else{
			return new ApiCallHelper<ApiError>(new Callable<ApiError>(){
				@Override
				public ApiError call() throws Exception{
					return localCacheClearNative();
				}
			}).execute();
		}
	}

	private static native ApiError localCacheClearNative();

	/**
	 * localCacheSetMaxNumTiles function sets the maximum number of cached tiles of the local cache.
	 *
	 * @param maxNumberOfCachedTiles the max number of cached tiles
	 *
	 * @return An instance of ApiError.
	 */
	public static ApiError localCacheSetMaxNumTiles(final int maxNumberOfCachedTiles){
		if(MapView.isValidThread()){
			return localCacheSetMaxNumTilesNative(maxNumberOfCachedTiles);
		} else{
			return new ApiCallHelper<ApiError>(new Callable<ApiError>(){
				@Override
				public ApiError call() throws Exception{
					return localCacheSetMaxNumTilesNative(maxNumberOfCachedTiles);
				}
			}).execute();
		}
	}

	private static native ApiError localCacheSetMaxNumTilesNative(int maxNumberOfCachedTiles);

	/**
	 * enableLocalCache function enables the local cache.
	 *
	 * @return An instance of ApiError.
	 */
	public static ApiError enableLocalCache(){
		if(MapView.isValidThread()){
			return enableLocalCacheNative();
		} else{
			return new ApiCallHelper<ApiError>(new Callable<ApiError>(){
				@Override
				public ApiError call() throws Exception{
					return enableLocalCacheNative();
				}
			}).execute();
		}
	}

	private static native ApiError enableLocalCacheNative();


	/**
	 * disableLocalCache function disables the local cache.
	 *
	 * @return An instance of ApiError.
	 */
	public static ApiError disableLocalCache(){
		if(MapView.isValidThread()){
			return disableLocalCacheNative();
		} else{
			return new ApiCallHelper<ApiError>(new Callable<ApiError>(){
				@Override
				public ApiError call() throws Exception{
					return disableLocalCacheNative();
				}
			}).execute();
		}
	}

	private static native ApiError disableLocalCacheNative();

	/**
	 * loadRegionIntoLocalCache function loads a defined region into the local cache.
	 *
	 * @param WGS84BottomLeftCoordinate the bottom-left corner of the region
	 * @param WGS84TopRightCoordinate the top-right corner of the region
	 * @param tileType the type of the tiles
	 * @param zoomLevel the zoom level of the tiles
	 * @param maxTiles the maximum number of tiles
	 * @param maxSize the maximum size
	 * @return An instance of ApiError.
	 */
	public static ApiError loadRegionIntoLocalCache(final Waypoint WGS84BottomLeftCoordinate, final Waypoint WGS84TopRightCoordinate, final int tileType, final int zoomLevel, final int maxTiles, final int maxSize){
		if(MapView.isValidThread()){
			return loadRegionIntoLocalCacheNative(WGS84BottomLeftCoordinate, WGS84TopRightCoordinate, tileType, zoomLevel, maxTiles, maxSize);
		} else{
			return new ApiCallHelper<ApiError>(new Callable<ApiError>(){
				@Override
				public ApiError call() throws Exception{
					return loadRegionIntoLocalCacheNative(WGS84BottomLeftCoordinate, WGS84TopRightCoordinate, tileType, zoomLevel, maxTiles, maxSize);
				}
			}).execute();
		}
	}

	private static native ApiError loadRegionIntoLocalCacheNative(Waypoint WGS84BottomLeftCoordinate, Waypoint WGS84TopRightCoordinate, int tileType, int zoomLevel, int maxTiles, int maxSize);

	/**
	 * clear_1st_level_cache: function removes all elements from 1. level cache .
	 *
	 * @return An instance of ApiError.
	 */
	public static ApiError clear_1st_level_cache(){
		if(MapView.isValidThread()){
			return clear_1st_level_cacheNative();
		} else{
			return new ApiCallHelper<ApiError>(new Callable<ApiError>(){
				@Override
				public ApiError call() throws Exception{
					return clear_1st_level_cacheNative();
				}
			}).execute();
		}
	}

	private static native ApiError clear_1st_level_cacheNative();

	static {
		// This class loads the same "msm" library itself rather than relying on Mapviewer having
		// been initialised first. Loading it again from another class in the same class loader has
		// no effect.
		System.loadLibrary("msm");
	}

}
