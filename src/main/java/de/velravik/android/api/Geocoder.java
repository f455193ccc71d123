package de.velravik.android.api;

import androidx.annotation.Keep;

import java.util.concurrent.Callable;

/**
 * The geocoder provides the recognition of addresses and points of interests.
 * These services only are available for countries which have map data for this
 * country.
 */
@Keep
public final class Geocoder {

	/**
	 * This is read by the native side once initTaskCallbacks has registered it.
	 */
	private static TaskListener taskListener;

	static {
		System.loadLibrary("msm");
	}

	/**
	 * Lists addresses assigned to a position.
	 * 
	 * @param wpt
	 *            The position in world coordinates.
	 * @return Returns the list of addresses near the position.
	 */
	public static Task<Iterable<Waypoint>> listAddress(final Waypoint wpt) {
		// Native geocoder calls run on the API thread. When already on it, the call is made
		// directly, because queuing it there and waiting could deadlock.
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return listAddressNative(wpt);
		} else {
			// From any other thread, the call is handed to the API thread, and execute blocks
			// until the Task result is available.
			return new ApiCallHelper<Task<Iterable<Waypoint>>>(
					new Callable<Task<Iterable<Waypoint>>>() {
						@Override
						public Task<Iterable<Waypoint>> call() throws Exception {
							return listAddressNative(wpt);
						}
					}).execute();
		}
	}

	/**
	 * Lists addresses which matches an expression in a country.
	 * 
	 * @param expression
	 *            The expression for which the geocoder searches addresses.
	 *            <p>
	 *            An expression consist of different components which must be
	 *            seperated by a space. Examples for components: city,
	 *            municipality, borough, suburb, street or house number
	 *            <p>
	 *            Example:
	 *            "Samplestreet 1 Sampletown"
	 * @param country
	 *            The country code of the country which should contain the
	 *            expression.
	 * @return Returns the list of addresses matching the expression.
	 */
	public static Task<Iterable<Waypoint>> listAddressExpression(
			final String expression, final String country) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return listAddressExpressionNative(expression, country);
		} else {
			return new ApiCallHelper<Task<Iterable<Waypoint>>>(
					new Callable<Task<Iterable<Waypoint>>>() {
						@Override
						public Task<Iterable<Waypoint>> call() throws Exception {
							return listAddressExpressionNative(expression,
									country);
						}
					}).execute();
		}
	}

	/**
	 * Searches for addresses near a position.
	 * 
	 * @param pos
	 *            The position in world coordinates.
	 * @param radius
	 *            The distance in meters to search in.
	 * @return Returns the list of found waypoints.
	 */
	public static Task<Iterable<Waypoint>> getNearestAddressByRadius(
			final Position pos, final int radius) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getNearestAddressByRadiusNative(pos, radius);
		} else {
			return new ApiCallHelper<Task<Iterable<Waypoint>>>(
					new Callable<Task<Iterable<Waypoint>>>() {
						@Override
						public Task<Iterable<Waypoint>> call() throws Exception {
							return getNearestAddressByRadiusNative(pos,
									radius);
						}
					}).execute();
		}
	}

	/**
	 * Searches for addresses near a position.
	 * 
	 * @param pos
	 *            The position in world coordinates.
	 * @param count
	 *            The maximum count of waypoints to return.
	 * @return Returns a list of at most count found waypoints.
	 */
	public static Task<Iterable<Waypoint>> getNearestAddressByCount(
			final Position pos, final int count) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getNearestAddressByCountNative(pos, count);
		} else {
			return new ApiCallHelper<Task<Iterable<Waypoint>>>(
					new Callable<Task<Iterable<Waypoint>>>() {
						@Override
						public Task<Iterable<Waypoint>> call() throws Exception {
							return getNearestAddressByCountNative(pos, count);
						}
					}).execute();
		}
	}

	private static native Task<Iterable<Waypoint>> listAddressNative(
			Waypoint wpt);

	private static native Task<Iterable<Waypoint>> listAddressExpressionNative(
			String expression, String country);

	private static native Task<Iterable<Waypoint>> getNearestAddressByRadiusNative(
			Position pos, int radius);

	private static native Task<Iterable<Waypoint>> getNearestAddressByCountNative(
			Position pos, int count);

	private static native void initTaskCallbacks();

	/**
	 * The listener is stored before the native callbacks are set up, so the first callback sees
	 * it. Registering again replaces the previous listener.
	 */
	public static void registerTaskListener(TaskListener taskListener) {
		Geocoder.taskListener = taskListener;
		initTaskCallbacks();
	}
}
