package de.velravik.android.msm;

import de.velravik.android.api.Position;
import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.view.MapView;

import java.util.concurrent.Callable;

/**
 * The Class Geocoder.<br>
 * 
 * Geocoding functionality from coordinates to addresses and vice-versa.
 */
public final class Geocoder {

	/**
	 * Enumerate addresses matching the given waypoint.
	 * 
	 * @param wpt
	 *            Waypoint with filter criteria. Those fields, containing the
	 *            filter terms must be set, others may be empty.
	 * @return Task for retrieval of the result.
	 */
	public static Task<Iterable<Waypoint>> listAddress(final Waypoint wpt) {
		// Each query forwards its arguments unchanged to the native side and returns a Task;
		// thread handling matches the rest of the API.
		if (MapView.isValidThread()) {
			return listAddressNative(wpt);
		} else {
			return new ApiCallHelper<Task<Iterable<Waypoint>>>(
					new Callable<Task<Iterable<Waypoint>>>() {
						@Override
						public Task<Iterable<Waypoint>> call() throws Exception {
							// The lambda-free anonymous Callable captures wpt, which is why the
							// parameter is declared final.
							return listAddressNative(wpt);
						}
					}).execute();
		}
	}

	private native static Task<Iterable<Waypoint>> listAddressNative(Waypoint wpt);

	/**
	 * Enumerate addresses matching the given expression.
	 * 
	 * @param expression
	 *            A custom address filter string.
	 * @param country
	 *            The country to search in
	 * @return Task for retrieval of the result.
	 */
	public static Task<Iterable<Waypoint>> listAddressExpression(
			final String expression, final String country) {
		// Expression and country are passed through without checks, so a null or empty value
		// reaches the native call as given.
		if (MapView.isValidThread()) {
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

	private native static Task<Iterable<Waypoint>> listAddressExpressionNative(
			String expression, String country);

	/**
	 * Enumerate addresses around a given coordinate, within a certain radius.
	 * This covers the so called 'reverse geocoding' functionality.
	 * 
	 * @param pos
	 *            The coordinate to search for
	 * @param radius
	 *            The radius to look around
	 * @return Task for retrieval of the result.
	 */
	public static Task<Iterable<Waypoint>> getNearestAddressByRadius(
			final Position pos, final int radius) {
		// The radius goes to the native side as a plain int with no range check here.
		if (MapView.isValidThread()) {
			return getNearestAddressByRadiusNative(pos, radius);
		} else {
			return new ApiCallHelper<Task<Iterable<Waypoint>>>(
					new Callable<Task<Iterable<Waypoint>>>() {
						@Override
						public Task<Iterable<Waypoint>> call() throws Exception {
							return getNearestAddressByRadiusNative(pos, radius);
						}
					}).execute();
		}
	}

	private native static Task<Iterable<Waypoint>> getNearestAddressByRadiusNative(
			Position pos, int radius);

	/**
	 * Enumerate addresses around a given coordinate, at most a certain number
	 * of entries. This covers the so called 'reverse geocoding' functionality.
	 * 
	 * @param pos
	 *            The coordinate to search for
	 * @param maxCount
	 *            The maximum number of entries in the result set
	 * @return Task for retrieval of the result.
	 */
	public static Task<Iterable<Waypoint>> getNearestAddressByCount(
			final Position pos, final int maxCount) {
		// maxCount is not validated here; zero or negative values reach the native call as given.
		if (MapView.isValidThread()) {
			return getNearestAddressByCountNative(pos, maxCount);
		} else {
			return new ApiCallHelper<Task<Iterable<Waypoint>>>(
					new Callable<Task<Iterable<Waypoint>>>() {
						@Override
						public Task<Iterable<Waypoint>> call() throws Exception {
							return getNearestAddressByCountNative(pos, maxCount);
						}
					}).execute();
		}
	}

	private native static Task<Iterable<Waypoint>> getNearestAddressByCountNative(
			Position pos, int maxCount);

	/**
	 * Static and shared across all Geocoder calls; only the most recently registered listener is
	 * kept.
	 */
	private static TaskListener taskListener = null;

	/**
	 * <p>
	 * Register for task listener and initialize callbacks.
	 * </p>
	 * 
	 * @param aTaskListener
	 *            the task listener
	 */
	public static void registerTaskListener(final TaskListener aTaskListener) {
		// The listener is assigned first, then the native callbacks are initialized.
		taskListener = aTaskListener;
		initTaskCallbacks();
	}

	private native static void initTaskCallbacks();
	
	static {
		// In this class the library is loaded at the end of the body; static initializers still
		// run before any static method is invoked.
		System.loadLibrary("msm");
	}
}
