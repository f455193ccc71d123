package de.norviza.android.libraries.userplatform;

import de.cyrilin.app.androidlog.Log;
import de.mellalor.goupclient.ApiCallback;
import de.mellalor.goupclient.ApiException;

import java.util.List;
import java.util.Map;

/**
 * Use this interpretation of ApiCallback if you don't need progress reports.
 *
 * @param <T> Type of result instance being received.
 */
public abstract class GoUPApiCallback<T> implements ApiCallback<T> {

	/**
	 * Routes every outcome to onEither, so subclasses handle success and failure in one place.
	 */
	@Override
	public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
		// The placeholders and arguments do not line up: the exception fills the first slot and
		// the class the status slot.
		Log.info("ApiCallback", "{} onFailure status:{} headers:{}", e, getClass(), statusCode, responseHeaders);
		onEither(null,e);
	}

	@Override
	public void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders) {
		Log.debug("ApiCallback", "{} onSuccess status:{} result:{} headers:{}", getClass(), statusCode, result, responseHeaders);
		// A null body is treated as a failure: onEither gets an ApiException carrying the status,
		// e.g. "HTTP 204".
		if (result == null) {
			onEither(null, new ApiException(statusCode, "HTTP " + statusCode, responseHeaders, ""));
		} else {
			onEither(result, null);
		}
	}

	@Override
	public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
		// download progress is ignored
	}

	@Override
	public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
		// upload progress is ignored
	}

	/**
	 * Exactly one of result and e is non-null.
	 */
	public abstract void onEither(T result, ApiException e);

}
