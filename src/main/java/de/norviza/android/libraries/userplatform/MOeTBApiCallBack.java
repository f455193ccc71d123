/*
 * Adapts the client library's ApiCallback so that subclasses implement only onEither, which
 * receives a result or an ApiException. Failures pass the exception through, successes pass the
 * result, and progress callbacks are ignored. Each outcome is logged together with the status code
 * and the response headers.
 */
package de.norviza.android.libraries.userplatform;

import de.cyrilin.app.androidlog.Log;
import de.mellalor.moetbclient.ApiCallback;
import de.mellalor.moetbclient.ApiException;

import java.util.List;
import java.util.Map;

public abstract class MOeTBApiCallBack<T> implements ApiCallback<T> {
	@Override
	public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
		Log.info("ApiCallback", "{} onFailure status:{} headers:{}", e, getClass(), statusCode, responseHeaders);
		onEither(null, e);
	}

	@Override
	public void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders) {
		Log.debug("ApiCallback", "{} onSuccess status:{} result:{} headers:{}", getClass(), statusCode, result, responseHeaders);
		// A success carrying a null result is reported as an error whose message includes the
		// status code, so onEither never receives two nulls from this path.
		if (result != null)
			onEither(result, null);
		else
			onEither(null, new ApiException("onSuccess result: null status:" + statusCode));
	}

	@Override
	public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

	}

	@Override
	public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

	}

	public abstract void onEither(T result, ApiException error);
}
