/*
 * A mutable request whose URI is fixed at construction while method, body and headers can change;
 * RequestMapper reads them to build the OkHttp call.
 */
package de.evlavo.cdand.model.api.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Method, URI, headers and JSON body of one request; SimpleRestTemplate sends it.
 */
public class SimpleHttpRequest implements HttpRequest {

	protected Uri mUri;
	/**
	 * Keeps insertion order and a repeated name overwrites its value; names compare
	 * case-sensitively, so "Accept" and "accept" both stay.
	 */
	protected Map<String, String> mHeaders = new LinkedHashMap<>();
	protected HttpMethod mMethod = HttpMethod.GET;
	/**
	 * Null means no body; RequestMapper then sends an empty one for POST and PUT.
	 */
	protected String mBody;
	protected int mConnectTimeout;
	protected int mReadTimeout;

	public SimpleHttpRequest(Uri uri) {
		mUri = uri;
	}

	@Override
	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	/**
	 * Returns the live map, so a caller's changes alter this request.
	 */
	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public Uri getUri() {
		return mUri;
	}

	public HttpMethod getMethod() {
		return mMethod;
	}

	public void setMethod(HttpMethod method) {
		mMethod = method;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public void setConnectTimeout(int connectTimeout) {
		mConnectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		mReadTimeout = readTimeout;
	}
}
