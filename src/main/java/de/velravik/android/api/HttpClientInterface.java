/*
 * Contract for one request object: headers, POST data and socket factory are set first,
 * openConnection performs the request, read drains the body in chunks and closeConnection ends it.
 */
package de.velravik.android.api;

import androidx.annotation.Keep;

import javax.net.ssl.SSLSocketFactory;

@Keep
public interface HttpClientInterface {

	void addHeader(String key, String value);

	void closeConnection();

	boolean getHeader(String[] key, String[] value);

	String getHeaderKey(int headeri);

	int getHeaderLen();

	String getHeaderValue(int headeri);

	int getId();

	int getStatusCode();

	boolean openConnection(String url, int connectTimeout, int readTimeout);

	int read(byte[] b, int i, int chunkSize);

	void setPostData(byte[] postData);

	void setSSLSocketFactory(SSLSocketFactory sf);

}
