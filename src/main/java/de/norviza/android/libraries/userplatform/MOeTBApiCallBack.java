package de.norviza.android.libraries.userplatform;

import de.cyrilin.app.androidlog.Log;
import de.mellalor.moetbclient.ApiCallback;
import de.mellalor.moetbclient.ApiException;

import java.util.List;
import java.util.Map;

public abstract class MOeTBApiCallBack<T> implements ApiCallback<T> {
	@Override
	public void onFailure(ApiException e, int i, Map<String, List<String>> map) {
		// The message has three placeholders but four arguments, all in a different order from the
		// labels.
		Log.info("ApiCallback", "{} onFailure status:{} headers:{}", e, getClass(), i, map);
		onEither(null, e);
	}

	@Override
	public void onSuccess(T result, int i, Map<String, List<String>> map) {
		Log.debug("ApiCallback", "{} onSuccess status:{} result:{} headers:{}", getClass(), i, result, map);
		// A success with a null body is reported as an error, so onEither always receives exactly
		// one non-null argument.
		if (result != null)
			onEither(result, null);
		else
			onEither(null, new ApiException("onSuccess result: null status:" + i));
	}

	@Override
	public void onUploadProgress(long l, long l1, boolean b) {

	}

	@Override
	public void onDownloadProgress(long l, long l1, boolean b) {

	}

	/**
	 * Called once per completion with either a result or an error, never both.
	 */
	public abstract void onEither(T result, ApiException error);
}
