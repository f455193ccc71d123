/*
 * Holds asynchronous API calls in a queue shared by all instances until a token result arrives. It
 * then sends them all, or fails them all with the given error. executeAsync queues an
 * OnTokenAvailable entry and posts checkPending on the Handler after the configured timeout, which
 * fails and drops expired entries. notifyTokenAvailable drains the queue once and nulls it, after
 * which async calls go straight to the superclass. Requests can also carry a caller-stack header,
 * and response parsing failures are rethrown with the URL and raw body.
 */
package de.cyrilin.localtops.tools;

import android.os.Handler;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.cyrilin.localtops.client.ApiCallback;
import de.cyrilin.localtops.client.ApiException;
import de.cyrilin.localtops.client.ApiResponse;
import de.cyrilin.localtops.client.Pair;
import de.cyrilin.localtops.client.ProgressRequestBody;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** an api client that holds back async calls until {@link #notifyTokenAvailable(ApiException)} is called or they time out */
public class DeferredUntilTokenApi extends FreeformParameterApiClient
{
	/**
	 * Null means the token result was already delivered, so deferral stays off; otherwise the list
	 * is touched only under syncLock.
	 */
	private static List<OnTokenAvailable< ? >> deferredAsyncs = new ArrayList<>();
	private static final Object syncLock = new Object();
	/**
	 * Fails each expired entry, then compacts the list in order: [A expired, B, C] copies B to
	 * slot 0 and C to slot 1, then drops the last slot, leaving [B, C].
	 */
	private static final Runnable checkPending = () -> {
		long now = System.currentTimeMillis();
		if(deferredAsyncs == null){ return;}
		synchronized(syncLock)
		{
			if(deferredAsyncs == null){ return;}
			boolean changed = false;
			// Iterates a copy so that failure callbacks which queue new calls cannot disturb this
			// loop.
			for(OnTokenAvailable< ? > onTokenAvailable : new ArrayList<>(deferredAsyncs))
			{
				changed |= onTokenAvailable.checkTimeout(now);
			}
			if(!changed){ return;}
			int locIn = 0;
			for(int i = 0; i < deferredAsyncs.size(); i++)
			{
				OnTokenAvailable async = deferredAsyncs.get(i);
				if(!async.timedout)
				{
					if(locIn != i){ deferredAsyncs.set(locIn, async); }
					locIn++;
				}
			}
			while(locIn < deferredAsyncs.size())
			{
				deferredAsyncs.remove(deferredAsyncs.size() - 1);
			}
		}
	};
	/**
	 * Set only while immediately() runs, so async calls made by that Runnable on this thread skip
	 * the queue while other threads still defer.
	 */
	final ThreadLocal<Boolean> immediate = new ThreadLocal<Boolean>(){
		@Override
		public Boolean initialValue()
		{
			return false;
		}
	};
	private final Handler handler;
	private boolean addStacktraceHeader = false;

	/**@param addStacktrace if true each call will get a {@link LtCall#CALL_CALLER_STACK} header added */
	public DeferredUntilTokenApi(Handler handler, boolean addStacktrace)
	{
		this.handler = handler;
		this.addStacktraceHeader = addStacktrace;
	}

	public void immediately(Runnable call)
	{
		immediate.set(true);
		call.run();
		immediate.remove();
	}

	public void notifyTokenAvailable(ApiException ex)
	{
		synchronized(syncLock)
		{
			if(deferredAsyncs != null)
			{
				// The list is detached before any callback runs, so an executeAsync made from
				// inside a callback sees null and is sent directly.
				List<OnTokenAvailable< ? >> asyncs = deferredAsyncs;
				deferredAsyncs = null;
				for(OnTokenAvailable< ? > onTokenAvailable : asyncs)
				{
					onTokenAvailable.onTokenResult(ex);
				}
			}
		}
	}

	@Override
	public <T> ApiResponse<T> execute(final Call call, final Type returnType) throws ApiException
	{
		return super.execute(call, returnType);
	}

	@Override
	public <T> void executeAsync(final Call call, final Type returnType, final ApiCallback<T> callback)
	{
		// The == test works because set(true) autoboxes to the cached Boolean.TRUE. The null check
		// is repeated under the lock because notifyTokenAvailable may clear the list in between.
		if(deferredAsyncs == null || Boolean.TRUE == immediate.get())
		{
			super.executeAsync(call, returnType, callback);
		}
		else synchronized(syncLock)
		{
			if(deferredAsyncs == null)
			{
				super.executeAsync(call, returnType, callback);
			}
			else
			{
				long timeout = LocalTopsConfig.getTimeoutMS();
				deferredAsyncs.add(new OnTokenAvailable<>(call, returnType, callback, timeout));
				handler.postDelayed(checkPending, timeout);
			}
		}
	}

	@Override
	public <T> T deserialize(final Response response, final Type returnType) throws ApiException
	{
		try
		{
			return super.deserialize(response, returnType);
		}
		catch(JsonSyntaxException e)
		{
			// Reading the body may itself fail; in that case a placeholder naming that error goes
			// into the message instead.
			String body;
			try
			{
				body = response.body().string();
			}
			catch(IOException | RuntimeException e2)
			{
				body = "[could not read body: " + e2 + "]";
			}
			throw new ApiException("deserialize() unexpected JSON in " + response.request().url() + " " + e.getMessage() + ": " + body, e, response.code(), response.headers().toMultimap());
		}
	}

	@Override
	public <T> T handleResponse(final Response response, final Type returnType) throws ApiException
	{
		try
		{
			return super.handleResponse(response, returnType);
		}
		catch(RuntimeException e)
		{
			String body ;
			try
			{
				body = response.body().string();
			}
			catch(IOException | RuntimeException e2)
			{
				body = "[could not read body: " + e2 + "]";
			}
			throw new ApiException("handleResponse() unexpected JSON in " + response.request().url() + " " + e.getMessage() + ": " + body, e, response.code(), response.headers().toMultimap());
		}
	}

	@Override
	public Request buildRequest(final String path, final String method, final List<Pair> queryParams, final List<Pair> collectionQueryParams, final Object body, final Map<String, String> headerParams, final Map<String, Object> formParams, final String[] authNames, ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException
	{
		// Skipped when the caller already supplied the header; otherwise the caller's headerParams
		// map is changed in place.
		if(addStacktraceHeader)
		{
			if(!headerParams.containsKey(LtCall.CALL_CALLER_STACK))
			{
				final StringBuilder sb = new StringBuilder();
				ImmutableList<StackTraceElement> st = ImmutableList.copyOf(new RuntimeException().getStackTrace());
				// indexOf runs on the list without its first frame, so start, used as an index
				// into st, lands one frame before the first non-client caller. That frame prints
				// first, with the api package prefix stripped. If no frame is found, indexOf gives
				// -1, which is clamped to 0.
				int start = Iterables.indexOf(Iterables.skip(st, 1), element -> element.getClassName() != null && !element.getClassName().startsWith("de.cyrilin.localtops.client."));
				// Keeps one frame below the lowest de. frame: 20 frames with 5 non-de. frames at
				// the bottom give end = 20 - 4 = 16.
				int end = st.size() - Math.max(0, Iterables.indexOf(st.reverse(), element -> element.getClassName() != null && element.getClassName().startsWith("de.")) - 1);
				String prefix = "";
				for(int i = Math.max(0, start); i < end; i++)
				{
					StackTraceElement se = st.get(i);
					final String fileName = se.getFileName();
					if(fileName != null)
					{
						String className = se.getClassName();
						if(prefix.length() == 0)
						{
							className = className.replace("de.cyrilin.localtops.client.api.", "");
						}
						sb.append(prefix).append(className).append(".").append(se.getMethodName()).append("(").append(fileName).append(":").append(se.getLineNumber()).append(")");
						prefix = "%a0        at ";
					}
				}
				headerParams.put(LtCall.CALL_CALLER_STACK, sb.toString());
			}
		}
		return super.buildRequest(path, method, queryParams, collectionQueryParams, body, headerParams, formParams, authNames, progressRequestListener);
	}

	/**
	 * An inner class, so it can call the enclosing client's superclass executeAsync directly and
	 * skip the deferral check.
	 */
	public class OnTokenAvailable<T>
	{
		boolean timedout = false;
		private final Call call;
		private final Type returnType;
		private final ApiCallback<T> callback;
		private final long millisTimeout;
		final long until;

		public OnTokenAvailable(final Call call, final Type returnType, final ApiCallback<T> callback, long millisTimeout)
		{
			this.call = call;
			this.returnType = returnType;
			this.callback = callback;
			this.millisTimeout = millisTimeout;
			this.until = System.currentTimeMillis() + millisTimeout;
		}

		public void onTokenResult(ApiException e)
		{
			if(e == null)
			{
				DeferredUntilTokenApi.super.executeAsync(call, returnType, callback);
			}
			else
			{
				callback.onFailure(e, 0, ImmutableMap.of());
			}
		}

		/**
		 * Once past until, sends a timeout failure and returns true. For example, a 5000 ms
		 * timeout checked 12 ms late reads "timed out after 5000 + 12 millis".
		 */
		public boolean checkTimeout(long now)
		{
			if(now > until)
			{
				callback.onFailure(new ApiException("timed out after " + millisTimeout + " + " + (now - until) + " millis"), 0, ImmutableMap.of());
				timedout = true;
			}
			return timedout;
		}
	}
}
