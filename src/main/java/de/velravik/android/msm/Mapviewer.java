package de.velravik.android.msm;

import de.velravik.android.api.Position;
import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.enums.ApiError;
import de.velravik.android.msm.enums.MapPerspective;
import de.velravik.android.msm.enums.ObliqueDirection;
import de.velravik.android.msm.enums.Orientation;
import de.velravik.android.msm.enums.RouteColor;

import java.util.concurrent.Callable;

/**
 * Every public method here follows one pattern. When MapView.isValidThread() is true the native
 * call runs directly on the caller's thread. Otherwise it is wrapped in a Callable and handed to
 * ApiCallHelper.execute(), whose result becomes the return value. A new native entry point must be
 * wrapped the same way unless it is meant to be called from any thread.
 */
public final class Mapviewer {

	/**
	 * Sets the path to the vehicle icon.
	 *
	 * @param path  absolute path to the folder containing the vehicle icon
	 * @return Returns the error code.
	 */

	public static ApiError setVehicleIconPath(final String path) {
		// The thread check comes first. On the valid thread the native call is made directly
		// rather than through ApiCallHelper.
		if(MapView.isValidThread()){
			return setVehicleIconPathNative(path);
		}
		else{
			// The anonymous Callable captures the final parameter. That is why every parameter of
			// these wrappers is declared final.
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {                                        
			@Override                                                        
			public ApiError call() throws Exception {                                        
				return setVehicleIconPathNative(path);                                
			}                                
			}).execute();
		}
	}

	/**
	 * The native methods are private, so callers can only reach them through the thread-checking
	 * wrappers above.
	 */
	private static native ApiError setVehicleIconPathNative(String path);

	/**
	 * Returns the RGBColorValue of the current Route/Path colors.
	 *
	 * @param mode the route or path color to read
	 * @return the route color value
	 */

	public static long getRouteColor(final RouteColor mode) {
		if (MapView.isValidThread()) {
			return getRouteColorNative(mode);
		} else {
			// The native method returns a primitive long. It is boxed into Long by the Callable,
			// and the result of execute() is unboxed on return. If execute() yields null, the
			// unboxing throws a NullPointerException.
			return (new ApiCallHelper<Long>(new Callable<Long>() {

				@Override
				public Long call() throws Exception {
					return getRouteColorNative(mode);
				}

			})).execute();
		}
	}

	/**
	 * The return value is an RGB color packed into a long. It uses the same representation as the
	 * arrowColor and outlineColor arguments of showRoute.
	 */
	private static native long getRouteColorNative(RouteColor mode);

	/**
	 * zoomByFactor: allows you to change map zoom. To zoom in, set 'factor' > 1.<br>
	 * To zoom out, set 'factor' < 1.0.
	 *
	 * @param zoomFactor the zoomFactor
	 *
	 * @return An instance of ApiError.
	 */
	public static ApiError zoomByFactor(final double zoomFactor) {
		if (MapView.isValidThread()) {
			return zoomByFactorNative(zoomFactor);
		} else {
			return (new ApiCallHelper<ApiError>(new Callable<ApiError>() {

				@Override
				public ApiError call() throws Exception {
					return zoomByFactorNative(zoomFactor);
				}

			})).execute();
		}
	}

	private static native ApiError zoomByFactorNative(double zoomFactor);

	/**
	 * Sets the perspective of the map view.
	 *
	 * @param viewMode a MapPerspective
	 * @return An instance of ApiError.
	 */
	public static ApiError setPerspective(final MapPerspective viewMode) {
		if (MapView.isValidThread()) {
			return setPerspectiveNative(viewMode);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setPerspectiveNative(viewMode);
				}
			}).execute();
		}
	}

	private static native ApiError setPerspectiveNative(MapPerspective mapView);

	/**
	 * Gets the perspective of the map view.
	 *
	 * @return An instance of MapPerspective.
	 */
	public static MapPerspective getPerspective(){
		if(MapView.isValidThread()){
			return getPerspectiveNative();
		}else{
			return new ApiCallHelper<MapPerspective>(new Callable<MapPerspective>() {
				@Override
				public MapPerspective call() throws Exception{
					return getPerspectiveNative();
				}
			}).execute();
		}
	}

	private static native MapPerspective getPerspectiveNative();


	/**
	 * Sets the color profile.
	 *
	 * @param colorProfile	 The colorProfile to be set.
	 *
	 * @return An instance of ApiError.
	 */
	public static ApiError setColorProfile(final String colorProfile) {
		if (MapView.isValidThread()) {
			return setColorProfileNative(colorProfile);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setColorProfileNative(colorProfile);
				}
			}).execute();
		}
	}

	private static native ApiError setColorProfileNative(String colorProfile);


	/**
	 * Gets the current color profile.
	 *
	 * @return the current color profile.
	 */
	public static String getColorProfile() {
		if (MapView.isValidThread()) {
			return getColorProfileNative();
		} else {
			return new ApiCallHelper<String>(new Callable<String>() {
				@Override
				public String call() throws Exception {
					return getColorProfileNative();
				}
			}).execute();
		}
	}

	private static native String getColorProfileNative();

	/**
	 * Sets center point of MapView.
	 *
	 * @param pos	 The center point to be set to the mapviewer.
	 *
	 * @return An instance of ApiError.
	 */
	public static ApiError setCenterPoint(final Position pos) {
		if (MapView.isValidThread()) {
			return setCenterPointNative(pos);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setCenterPointNative(pos);
				}
			}).execute();
		}
	}

	private static native ApiError setCenterPointNative(Position pos);

	/**
	 * getCenter returns the center point of MapView.
	 *
	 * @return the center point of MapView
	 */
	public static Position getCenterPoint(){
		if(MapView.isValidThread()){
			return getCenterPointNative();
		} else{
			return new ApiCallHelper<Position>(new Callable<Position>(){
				@Override
				public Position call() throws Exception{
					return getCenterPointNative();
				}
			}).execute();
		}
	}

	private static native Position getCenterPointNative();

	/**
	 * Sets the base name and the size of the vehicle icon.
	 *
	 * @param vehicleIconBaseName the base name of the icon.
	 * @param vehicleIconSizeInCM the Size of the icon.
	 *
	 * @return An instance of ApiError
	 */
	public static ApiError setVehicleIconBaseName(final String vehicleIconBaseName, final double vehicleIconSizeInCM) {
		if (MapView.isValidThread()) {
			return setVehicleIconBaseNameNative(vehicleIconBaseName, vehicleIconSizeInCM);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setVehicleIconBaseNameNative(vehicleIconBaseName, vehicleIconSizeInCM);
				}
			}).execute();
		}
	}

	private static native ApiError setVehicleIconBaseNameNative(String vehicleIconBaseName, double vehicleIconSizeInCM);

	/**
	 * Saves the current context so that it can be restored later by the restoreContext function.
	 *
	 * @return An instance of ApiError
	 */
	public static ApiError saveContext() {
		if (MapView.isValidThread()) {
			return saveContextNative();
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return saveContextNative();
				}
			}).execute();
		}
	}

	private static native ApiError saveContextNative();

	/**
	 * Restores a saved context.
	 *
	 * @return An instance of ApiError
	 */
	public static ApiError restoreContext() {
		if (MapView.isValidThread()) {
			return restoreContextNative();
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return restoreContextNative();
				}
			}).execute();
		}
	}

	private static native ApiError restoreContextNative();

	/**
	 * Requests the ground resolution.
	 *
	 * @return the ground resolution.
	 */
	public static double getGroundResolution() {
		if (MapView.isValidThread()) {
			return getGroundResolutionNative();
		} else {
			// The native double is boxed into Double by the Callable and unboxed when returned. A
			// null result from execute() would throw a NullPointerException at this point.
			return new ApiCallHelper<Double>(new Callable<Double>() {
				@Override
				public Double call() throws Exception {
					return getGroundResolutionNative();
				}
			}).execute();
		}
	}

	private static native double getGroundResolutionNative();


	/**
	 * Sets the viewing distance of the camera in meters.
	 *
	 * @param distanceInMeters The viewing distance in meters.
	 * @return An instance of ApiError.
	 */
	public static ApiError setViewingDistance(final double distanceInMeters) {
		if (MapView.isValidThread()) {
			return setViewingDistanceNative(distanceInMeters);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setViewingDistanceNative(distanceInMeters);
				}
			}).execute();
		}
	}

	private static native ApiError setViewingDistanceNative(double distanceInMeters);

	/**
	 * Gets the viewing distance of the camera in meters
	 *
	 * @return the viewing distance.
	 */
	public static native double getViewingDistance();


	/**
	 * Returns the viewing distance of the camera for the given rectangle.
	 *
	 * @param LeftUp_WGS84 Position 1 of the bounding box
	 * @param RightDown_WGS84 Position 2 of the bounding box
	 *
	 * @return the calculated viewing distance
	 */
	public static double getViewingDistanceForRegion(final Position LeftUp_WGS84, final Position RightDown_WGS84){
		if(MapView.isValidThread()){
			return getViewingDistanceForRegionNative(LeftUp_WGS84, RightDown_WGS84);
		} else{
			return new ApiCallHelper<Double>(new Callable<Double>(){
				@Override
				public Double call() throws Exception{
					return getViewingDistanceForRegionNative(LeftUp_WGS84, RightDown_WGS84);
				}
			}).execute();
		}
	}

	private static native double getViewingDistanceForRegionNative(Position LeftUp_WGS84, Position RightDown_WGS84);

	/**
	 * Returns the viewing distance of the camera for the given radius.
	 *
	 * @param radiusInMeters The radius in meters
	 *
	 * @return the calculated viewing distance
	 */
	public static double getViewingDistanceForRadius(final double radiusInMeters){
		if(MapView.isValidThread()){
			return getViewingDistanceForRadiusNative(radiusInMeters);
		} else{
			return new ApiCallHelper<Double>(new Callable<Double>(){
				@Override
				public Double call() throws Exception{
					return getViewingDistanceForRadiusNative(radiusInMeters);
				}
			}).execute();
		}
	}

	private static native double getViewingDistanceForRadiusNative(double radiusInMeters);

	/**
	 * Projects the given WGS84 geo coordinates into frame coordinates.
	 *
	 * @param position a WGS84 {@link de.velravik.android.api.Position}
	 * @return the frame coordinate
	 */
	public static Position getFrameCoordFromGeoCoord(final Position position){
		// This method and getGeoCoordFromFrameCoord are inverse projections, and both use
		// Position. Which coordinate space a Position holds depends only on which method produced
		// it.
		if(MapView.isValidThread()){
			return getFrameCoordFromGeoCoordNative(position);
		} else{
			return new ApiCallHelper<Position>(new Callable<Position>(){
				@Override
				public Position call() throws Exception{
					return getFrameCoordFromGeoCoordNative(position);
				}
			}).execute();
		}
	}

	private static native Position getFrameCoordFromGeoCoordNative(Position position);

	/**
	 * Projects the given frame coordinates into geographical coordinates.
	 *
	 * @param position a frame {@link de.velravik.android.api.Position}.
	 * @return the geographical coordinate.
	 */
	public static Position getGeoCoordFromFrameCoord(final Position position){
		if(MapView.isValidThread()){
			return getGeoCoordFromFrameCoordNative(position);
		} else{
			return new ApiCallHelper<Position>(new Callable<Position>(){
				@Override
				public Position call() throws Exception{
					return getGeoCoordFromFrameCoordNative(position);
				}
			}).execute();
		}
	}

	private static native Position getGeoCoordFromFrameCoordNative(Position position);

	/**
	 * showRoute: function displays a route with the specified colors.
	 *
	 * @param route a specified route
	 * @param arrowColor : the route color
	 * @param outlineColor : the border color
	 * @return An instance of ApiError
	 */
	public static ApiError showRoute(final Navigation route, final long arrowColor, final long outlineColor) {
		if (MapView.isValidThread()) {
			return showRouteNative(route, arrowColor, outlineColor);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return showRouteNative(route, arrowColor, outlineColor);
				}
			}).execute();
		}
	}

	private static native ApiError showRouteNative(Navigation route, long arrowColor, long outlineColor);

	/**
	 *  hideRoute: function hides a previously shown route display.
	 *
	 *
	 * @param route the route to hide
	 * @return ApiError
	 */
	public static ApiError hideRoute(final Navigation route){
		if (MapView.isValidThread()) {
			return hideRouteNative(route);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return hideRouteNative(route);
				}
			}).execute();
		}
	}

	private static native ApiError hideRouteNative(Navigation route);

	/**
	 * Shows the given itinerary.
	 *
	 * @param itinerary the itinerary to show.
	 * @return An instance of ApiError
	 */
	public static ApiError showItinerary(final Itinerary itinerary) {
		if (MapView.isValidThread()) {
			return showItineraryNative(itinerary);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return showItineraryNative(itinerary);
				}
			}).execute();
		}
	}

	private static native ApiError showItineraryNative(Itinerary itinerary);

	/**
	 * Hides the itinerary.
	 *
	 * @return An instance of ApiError
	 */
	public static ApiError hideItinerary() {
		if (MapView.isValidThread()) {
			return hideItineraryNative();
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return hideItineraryNative();
				}
			}).execute();
		}
	}

	private static native ApiError hideItineraryNative();

	/**
	 * Zooms to the extents of the given polygon.
	 *
	 * @param poly the polygon to zoom to.
	 * @return An instance of ApiError
	 */
	public static ApiError zoomToExtend(final Polygon poly) {
		if (MapView.isValidThread()) {
			return zoomToExtendNative(poly);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return zoomToExtendNative(poly);
				}
			}).execute();
		}
	}

	private static native ApiError zoomToExtendNative(Polygon poly);

	/**
	 * Shows the POIs of the given POI category.
	 *
	 * @param poiCategory The {@link de.velravik.android.msm.PoiCategory} to show.
	 * @return An instance of ApiError.
	 */
	public static ApiError showPoisOfCategory(final PoiCategory poiCategory) {
		if (MapView.isValidThread()) {
			return showPoisOfCategoryNative(poiCategory);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return showPoisOfCategoryNative(poiCategory);
				}
			}).execute();
		}
	}

	private static native ApiError showPoisOfCategoryNative(PoiCategory poiCategory);

	/**
	 * Hides the POIs of the given POI category.
	 *
	 * @param poiCategory The {@link de.velravik.android.msm.PoiCategory} to hide.
	 * @return An instance of ApiError.
	 */
	public static ApiError hidePoisOfCategory(final PoiCategory poiCategory) {
		if (MapView.isValidThread()) {
			return hidePoisOfCategoryNative(poiCategory);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return hidePoisOfCategoryNative(poiCategory);
				}
			}).execute();
		}
	}

	private static native ApiError hidePoisOfCategoryNative(PoiCategory poiCategory);

	/**
	 * Returns true, if specified POI category is visible.
	 *
	 * @param poiCategory The {@link de.velravik.android.msm.PoiCategory} to check the visiblity of.
	 * @return true if specified POI category is visible, false otherwise.
	 */
	public static boolean isPoiCategoryVisible(final PoiCategory poiCategory) {
		if (MapView.isValidThread()) {
			return isPoiCategoryVisibleNative(poiCategory);
		} else {
			// The native boolean is boxed into Boolean, and the result of execute() is unboxed. A
			// null result throws a NullPointerException here.
			return new ApiCallHelper<Boolean>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return isPoiCategoryVisibleNative(poiCategory);
				}
			}).execute();
		}
	}

	private static native boolean isPoiCategoryVisibleNative(PoiCategory poiCategory);

	/**
	 * Sets the oblique view direction.
	 *
	 * @param obliqueDirection the oblique direction to be set.
	 * @return An instance of ApiError
	 */
	public static ApiError setObliqueViewDirection(final ObliqueDirection obliqueDirection) {
		if (MapView.isValidThread()) {
			return setObliqueViewDirectionNative(obliqueDirection);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setObliqueViewDirectionNative(obliqueDirection);
				}
			}).execute();
		}
	}

	private static native ApiError setObliqueViewDirectionNative(ObliqueDirection obliqueDirection);

	/**
	 * Gets the oblique view direction.
	 *
	 * @return the oblique view direction.
	 */
	public static ObliqueDirection getObliqueViewDirection() {
		if (MapView.isValidThread()) {
			return getObliqueViewDirectionNative();
		} else {
			return new ApiCallHelper<ObliqueDirection>(new Callable<ObliqueDirection>() {
				@Override
				public ObliqueDirection call() throws Exception {
					return getObliqueViewDirectionNative();
				}
			}).execute();
		}
	}

	private static native ObliqueDirection getObliqueViewDirectionNative();


	/**
	 * Sets the minimum zoom height in meters.
	 *
	 * @param minZoomHeight The minimum zoom height in meters
	 * @return An instance of ApiError.
	 */
	public static ApiError setMinZoomHeight(final double minZoomHeight) {
		if (MapView.isValidThread()) {
			return setMinZoomHeightNative(minZoomHeight);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setMinZoomHeightNative(minZoomHeight);
				}
			}).execute();
		}
	}

	private static native ApiError setMinZoomHeightNative(double minZoomHeight);

	/**
	 * returns true if MapView is in oblique mode, otherwise false.
	 *
	 * @return true if MapView is in oblique mode.
	 */
	public static boolean isObliqueViewMode() {
		if (MapView.isValidThread()) {
			return isObliqueViewModeNative();
		} else {
			return new ApiCallHelper<Boolean>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return isObliqueViewModeNative();
				}
			}).execute();
		}
	}

	private static native boolean isObliqueViewModeNative();

	/**
	 * Shows a waypoint on the map.
	 *
	 * @param wp Waypoint to be shown.
	 * @return An instance of ApiError.
	 */
	public static ApiError showWaypoint(final Waypoint wp) {
		if (MapView.isValidThread()) {
			return showWaypointNative(wp);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return showWaypointNative(wp);
				}
			}).execute();
		}
	}

	private static native ApiError showWaypointNative(Waypoint wp);

	/**
	 * Hides a previously shown waypoint.
	 *
	 * @param wp Waypoint to be hidden.
	 * @return An instance of ApiError.
	 */
	public static ApiError hideWaypoint(final Waypoint wp) {
		if (MapView.isValidThread()) {
			return hideWaypointNative(wp);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return hideWaypointNative(wp);
				}
			}).execute();
		}
	}

	private static native ApiError hideWaypointNative(Waypoint wp);

	/**
	 * Hides all shown waypoints.
	 */
	public static void hideAllWaypoints() {
		// This method returns void, so there is no error code to pass back. On the marshalled path
		// the Callable returns null only to satisfy Callable<Void>.
		if (MapView.isValidThread()) {
			hideAllWaypointsNative();
		} else {
			new ApiCallHelper<Void>(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					hideAllWaypointsNative();
					// Returning null is required by the Callable<Void> signature. The value from
					// execute() is discarded.
					return null;
				}
			}).execute();
		}
	}

	private static native void hideAllWaypointsNative();

	/**
	 * Restores all previously shown waypoints.
	 *
	 * @return An instance of ApiError.
	 */
	public static ApiError restoreWaypoints(){
		if(MapView.isValidThread()){
			return restoreWaypointsNative();
		} else{
			return new ApiCallHelper<ApiError>(new Callable<ApiError>(){
				@Override
				public ApiError call() throws Exception{
					return restoreWaypointsNative();
				}
			}).execute();
		}
	}

	private static native ApiError restoreWaypointsNative();

	/**
	 * Sets the compass processing mode.
	 *
	 * @param compassProcessingMode the compass processing mode
	 *
	 * @return An instance of ApiError.
	 */
	public static ApiError setCompassProcessingMode(final int compassProcessingMode){
		if(MapView.isValidThread()){
			return setCompassProcessingModeNative(compassProcessingMode);
		} else{
			return new ApiCallHelper<ApiError>(new Callable<ApiError>(){
				@Override
				public ApiError call() throws Exception{
					return setCompassProcessingModeNative(compassProcessingMode);
				}
			}).execute();
		}
	}

	private static native ApiError setCompassProcessingModeNative(int compassProcessingMode);


	/**
	 * Gets the compass processing mode.
	 *
	 * @return the compass mode
	 */
	public static int getCompassProcessingMode(){
		if(MapView.isValidThread()){
			return getCompassProcessingModeNative();
		} else{
			// The native int is boxed into Integer and unboxed on return. A null result from
			// execute() throws a NullPointerException.
			return new ApiCallHelper<Integer>(new Callable<Integer>(){
				@Override
				public Integer call() throws Exception{
					return getCompassProcessingModeNative();
				}
			}).execute();
		}
	}

	private static native int getCompassProcessingModeNative();

	/**
	 * Sets the map content, defining the content rendered by {@link MapView}.
	 *
	 * @param mapContent The {@link de.velravik.android.msm.MapContent} to be shown.
	 * @return An instance of ApiError.
	 */
	public static ApiError setMapContent(final MapContent mapContent) {
		if (MapView.isValidThread()) {
			return setMapContentNative(mapContent);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setMapContentNative(mapContent);
				}
			}).execute();
		}
	}

	private static native ApiError setMapContentNative(MapContent mapContent);

	/**
	 * Gets the current used map content.
	 *
	 * @return The {@link MapContent}.
	 */
	public static native MapContent getMapContent();

	/**
	 * Sets the frame and orientation of the map view.
	 * @param x the x value
	 * @param y the y value
	 * @param width the map view width
	 * @param height the map view height
	 * @param orientation the {@link de.velravik.android.msm.enums.Orientation} of the map view
	 * @return An instance of ApiError.
	 */
	public static native ApiError setFrame(final int x, final int y, final int width, final int height, final Orientation orientation); 

	/**
	 * Renders the map view.
	 *
	 * @return An instance of ApiError.
	 */
	public static native ApiError render();

	/**
	 * Starts the mapviewer.
	 *
	 * @return An instance of ApiError.
	 */
	public static ApiError start(){
		if(MapView.isValidThread()){
			return startNative();
		} else{
			return new ApiCallHelper<ApiError>(new Callable<ApiError>(){
				@Override
				public ApiError call() throws Exception{
					return startNative();
				}
			}).execute();
		}
	}

	private static native ApiError startNative();

	/**
	 * Stops the mapviewer.
	 *
	 * @return An instance of ApiError.
	 */
	public static ApiError stop(){
		if(MapView.isValidThread()){
			return stopNative();
		} else{
			return new ApiCallHelper<ApiError>(new Callable<ApiError>(){
				@Override
				public ApiError call() throws Exception{
					return stopNative();
				}
			}).execute();
		}
	}

	private static native ApiError stopNative();

	/** Registers a listener for mapviewer events.
	 *  @param listener  The listener to set. */
	public static void registerMapviewerListener(MapviewerListener listener) {
		// The listener is stored before initMapviewerCallbacks() runs, so native callbacks can
		// find it once they are wired up. A second registration replaces the earlier listener, and
		// initMapviewerCallbacks() runs again each time.
		Mapviewer.mapviewerListener = listener;
		initMapviewerCallbacks();
	}

	static {
		// The native library is loaded when the class is initialised. Every native method in this
		// class depends on it, including the callback setup.
		System.loadLibrary("msm");
	}

	private static native void initMapviewerCallbacks();

	/**
	 * This static field is assigned only in registerMapviewerListener. Nothing in this class reads
	 * it, so any reads come from the native side.
	 */
	private static MapviewerListener mapviewerListener;

}
