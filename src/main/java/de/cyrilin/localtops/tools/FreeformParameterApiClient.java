/*
 * Extends the generated client in three ways. Map-valued parameters become one query pair per
 * entry, and JSON parsing runs in lenient mode. Every response also passes an interceptor that
 * logs its Content-Length header and then removes it.
 */
package de.cyrilin.localtops.tools;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.ApiClient;
import de.cyrilin.localtops.client.JSON;
import de.cyrilin.localtops.client.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** an api client that allows Map<String, List> for freeform params and has a lenient JSON */
public class FreeformParameterApiClient extends ApiClient
{
	@Override
	public ApiClient setHttpClient(final OkHttpClient httpClient)
	{
		// The interceptor is added to the given client before it is handed on, so each call to
		// this method adds one more interceptor to that client.
		httpClient.interceptors().add(chain -> {
			final Request request = chain.request();
			Response proceed = chain.proceed(request);
			Response.Builder resp = proceed.newBuilder();
			// Logs the declared header against the body's reported length before the header is
			// dropped.
			Log.debug(FreeformParameterApiClient.class.getSimpleName(), "Content-Length is {} actual {}", new Object[]{proceed.header("Content-Length"), proceed.body().contentLength()});
			resp.removeHeader("Content-Length");
			return resp.build();
		});
		return super.setHttpClient(httpClient);
	}

	@Override
	public JSON getJSON()
	{
		return super.getJSON();
	}

	@Override
	public ApiClient setJSON(final JSON json)
	{
		json.setLenientOnJson(true);
		return super.setJSON(json);
	}

	// a Map becomes one pair per entry; collection values are joined with commas, skipping nulls
	@SuppressWarnings("unchecked")
	@Override
	public List<Pair> parameterToPair(String name, Object value)
	{
		// The name argument is ignored for maps. Keys are stringified, so a null key becomes
		// "null".
		if(value instanceof Map)
		{
			List<Pair> params = new ArrayList<Pair>();
			for(final Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet())
			{
				final String key = "" + entry.getKey();
				final Object elValue = entry.getValue();
				if(elValue instanceof Collection)
				{
					StringBuilder concatList = null;
					String el0 = null;
					for(Object elValueItem : ((Collection)elValue))
					{
						if(elValueItem != null)
						{
							if(el0 == null)
							{
								el0 = elValueItem+"";
							}
							else
							{
								if(concatList == null)
								{
									concatList = new StringBuilder(el0);
								}
								concatList.append(",").append(elValueItem);
							}
						}
					}
					if(concatList != null)
					{
						el0 = concatList.toString();
					}
					// Example: [1, null, 2] gives "1,2"; an empty or all-null collection gives a
					// pair with a null value.
					params.add(new Pair(key, el0));
				}
				else
				{
					// A null non-collection value becomes the text "null".
					params.add(new Pair(key, elValue + ""));
				}
			}

			return params;
		}

		return super.parameterToPair(name, value);
	}
}
