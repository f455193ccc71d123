/*
 * Wraps ApiClient calls in RxJava Completables that run on the io scheduler, so the calling thread
 * returns at once and never learns the outcome.
 */
package de.evlavo.cdand.sdk.model.api;

import de.evlavo.cdand.sdk.model.event.TrackingEvent;
import de.evlavo.cdand.util.Logging;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Calls of the web service that run off the main thread and need no answer.
 */
@EBean
public class ObservableApiClient {

	private static final String TAG = "ObservableApiClient";

	@Bean
	protected ApiClient mApiClient;

	public void trackEvent(final TrackingEvent event) {
		// Fire and forget: success does nothing, and any error is only logged as a warning, so a
		// failed tracking request is dropped.
		Completable.fromAction(() -> mApiClient.trackEvent(event))
				.subscribeOn(Schedulers.io())
				.subscribe(() -> { }, throwable -> Logging.w(TAG, "Tracking failed: " + throwable));
	}
}
