/*
 * Runs one HTTP or HTTPS request per open call and exposes the response body as a byte stream with
 * its status and headers. openConnection hands setup to a shared cached thread pool and blocks on
 * the result, so callers see a synchronous call while the network work runs on a pool thread.
 * Headers and POST data set beforehand are consumed by the open and cleared. read then drains a
 * buffered, optionally gzip-decoded stream, and closeConnection releases it. Static flags shared
 * by every instance can stop all transfers, rewrite HTTPS to HTTP or inject simulated failures,
 * and traffic figures go to HttpStatisticsManager.
 */
package de.velravik.android.api;

import androidx.annotation.Keep;

import de.velravik.config.BuildConfigAPI;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

@Keep
public class HttpClient implements HttpClientInterface {

	/**
	 * Idle pool threads are reused, so a thread's name is overwritten with the URL of each request
	 * it opens.
	 */
	private static final  ExecutorService executor = Executors.newCachedThreadPool(Executors.defaultThreadFactory());
	/**
	 * Returned by read for every failure or stop, distinct from the -1 that marks end of stream.
	 */
	private static final int CONNECTION_ERROR = -3;
	private static final int DEFAULT_TIMEOUT = 30000;
	/**
	 * activeConnectionCnt rises when a connection object is created and falls in closeConnection;
	 * connectionCounter counts connections that got past connect and drives the simulated-failure
	 * pattern.
	 */
	private static int activeConnectionCnt = 0;
	private static boolean simulateBadConnection = false;
	private static boolean disableHttps = false;
	private static int connectionCounter = 0;

	/**
	 * Global stop switch checked at many points; while true, opens return false and reads return
	 * CONNECTION_ERROR until the static stopDownload(boolean) clears it.
	 */
	private static boolean isStopped = false;
	private final int MAX_BUFFER_SIZE = 8192;

	private final int id;
	private long connectionOpenTime = 0;
	/**
	 * Taken from the X-iw-Content-Len response header, -1 when absent or unparsable; read only
	 * uses it to warn when more bytes arrived than announced.
	 */
	private int contentLength = -1;
	private String currentUrl = null;
	private boolean gotException = false;
	/**
	 * Estimated header bytes: each header counts key length plus value length plus 4, so
	 * Accept-Encoding with gzip gives 15 + 4 + 4 = 23.
	 */
	private int headerLen = 0;
	private Vector<String> headerKey;
	private Vector<String> headerValue;
	private BufferedInputStream in = null;
	private boolean isConnected = false;
	private boolean isConnecting = false;
	private boolean isGZIPConnection = false;
	private Map<String, String> map = new HashMap<>();
	private byte[] postData;
	private Future<Boolean> future;
	private boolean simulateSlowNetwork = false;
	private int statusCode = -1;
	private int totalLength = 0;
	/**
	 * From X-Iw-Transfer-Len; when positive it is logged as the size of a gzip response instead of
	 * the connection's content length.
	 */
	private int transferLength = -1;
	private HttpURLConnection urlConn = null;
	private String urlString;
	private SSLSocketFactory mSf = null;

	public HttpClient(final int id) {
		this.id = id;
		this.headerKey = new Vector<String>();
		this.headerValue = new Vector<String>();
		this.postData = null;
	}

	/**
	 * A later call with the same key replaces the earlier value; headers apply only to the next
	 * open.
	 */
	public void addHeader(final String key, final String value) {
		removeHeader(key);
		map.put(key, value);
	}

	@Override
	public void closeConnection() {
		Log.d("HTTPClient", "closeConnection");
		// The request is logged as successful only if it connected and neither open nor read hit
		// an exception.
		if (!gotException && isConnected) {
			HttpStatisticsManager.logRequest(urlString, true);
		}
		HttpStatisticsManager.logConnectionClosed(this.currentUrl);
		isConnected = false;
		if (this.in != null) {
			try {
				this.in.close();
			} catch (final Exception e) {
				e.printStackTrace();
			}
			this.in = null;
		}
		// Closes the connection's own input stream before disconnecting; failures are ignored
		// because the connection is being discarded anyway.
		if (urlConn != null) {
			activeConnectionCnt--;
			Log.d("HTTPClient", "Conection closed #" + connectionCounter + " " + this.currentUrl);
			try {
				final InputStream in = urlConn.getInputStream();
				if (null != in) {
					in.close();
				}
			} catch (final Exception e) {
			}
			try {
				urlConn.disconnect();
			} catch (final Exception e) {
			}
			urlConn = null;
		}
	}

	public static void disableHttps(final boolean disableHttpsConnections) {
		disableHttps = disableHttpsConnections;
	}

	public boolean getHeader(final String[] key, final String[] value) {

		String[] arrayKey;
		String[] arrayValue;
		arrayKey = this.headerKey.toArray(new String[this.headerKey.size()]);
		arrayValue = this.headerValue.toArray(new String[this.headerValue.size()]);
		return true;
	}

	/**
	 * Valid indexes run from 0 to getHeaderLen() - 1 in response order; an index past the end
	 * gives null, while a negative one makes Vector throw.
	 */
	public String getHeaderKey(final int i) {
		if (i >= this.headerKey.size()) {
			return null;
		}
		return this.headerKey.elementAt(i);
	}

	/**
	 * Counts stored response headers, not the byte estimate kept in headerLen.
	 */
	public int getHeaderLen() {
		if (this.headerKey == null) {
			return -1;
		}
		return this.headerKey.size();
	}

	public String getHeaderValue(final int i) {
		if (i >= this.headerValue.size()) {
			return null;
		}
		return this.headerValue.elementAt(i);
	}

	public int getId() {
		return id;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Blocks until the pool thread finishes; interruption or a cancel from stopDownload yields
	 * false. Timeouts are milliseconds, with zero or less meaning 30000.
	 */
	public boolean openConnection(final String urlStr, final int connectTimeout, final int readTimeout) {
		future = executor.submit(new Callable<Boolean>() {
			@Override
			public Boolean call() throws IOException {
				return internalOpenConnection(urlStr, connectTimeout, readTimeout);
			}
		});
		try {
			return future.get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns bytes read, -1 at end of stream, or CONNECTION_ERROR when not connected, stopped or
	 * failing; the first failure logs the request as failed once.
	 */
	public int read(final byte[] b, final int offset, int length) {
		if (!this.isConnected) {
			return CONNECTION_ERROR;
		}
		if (isStopped) {
			return CONNECTION_ERROR;
		}
		try {
			int readlen = -1;
			if (in != null) {

				if (simulateSlowNetwork) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					if (length > 500) {
						length = 500;
					}
				}

				// Requests only what is buffered; with 3000 available and length 4096 it reads
				// 3000, with none available it reads at most 10, blocking until data or the read
				// timeout.
				final int slen = in.available();
				final int maxLen = Math.min(slen, length);
				final int readLength = maxLen == 0 ? Math.min(10, length) : maxLen;
				readlen = in.read(b, offset, readLength);

				if (readlen > 0) {
					totalLength += readlen;
				}
				// Decoded gzip counts would overstate traffic, so only the end-of-stream value is
				// passed; the compressed size was logged at open.
				if (!isGZIPConnection || readlen < 0) {
					HttpStatisticsManager.logBytes(this.currentUrl, readlen);
				}
				// This local only feeds the log line; the check below uses the header-derived
				// field.
				final int contentLength = urlConn.getContentLength();
				Log.v("HTTPClient", "http " + id + " read offset " + offset + " len " + length + " got " + readlen + " total " + totalLength + " content-len " + contentLength);

				final int diff = totalLength - this.contentLength;
				if (this.contentLength > -1 && diff > 0) {
					if (readlen > 0 && BuildConfigAPI.isDebug()) {
						Log.w("HTTPClient", "read too much data diff: " + diff + " url: " + this.currentUrl);
					}
				}
				// A stop raised while this read was blocked turns its result into an error even if
				// bytes were copied into b.
				if (isStopped) {
					return CONNECTION_ERROR;
				}
				return readlen;
			}
			return CONNECTION_ERROR;
		} catch (final Exception e) {
			if (!this.gotException) {
				HttpStatisticsManager.logRequest(this.urlString, false);
			}
			this.gotException = true;
			return CONNECTION_ERROR;
		}
	}

	public void removeAllHeaders() {
		map.clear();
	}

	public void removeHeader(final String key) {
		if (map.containsKey(key)) {
			map.remove(key);
		}
	}

	public void setPostData(final byte[] postData) {
		this.postData = postData;
	}

	public void setSSLSocketFactory(final SSLSocketFactory sf) {
		this.mSf = sf;
	}

	public static void stopDownload(final boolean stop) {
		isStopped = stop;
	}

	/**
	 * Acts only for URLs containing CMD=GETBLOCK and only while the global stop flag is set,
	 * cancelling the pending open and tearing down connection and stream so blocked calls end
	 * early.
	 */
	public void stopDownload() {
		Log.v("HTTPClient", "stopDownload urlcon " + this.currentUrl);
		if (this.currentUrl == null) {
			return;
		}
		if (!this.currentUrl.contains("CMD=GETBLOCK")) {
			return;
		}
		if (isStopped) {
			try {
				this.future.cancel(true);
			} catch (final Exception e) {

			}
			try {
				this.urlConn.disconnect();
			} catch (final Exception e) {
				Log.v("HTTPClient", "stopDownload urlcon " + this.currentUrl);
			}
			try {
				this.urlConn = null;
			} catch (final Exception e) {
				Log.v("HTTPClient", "stopDownload urlcon " + this.currentUrl);
			}
			if (this.in != null) {
				try {
					this.in.close();
				} catch (final Exception e) {
					Log.v("HTTPClient", "stopDownload in " + this.currentUrl);
				}
			}
		}
	}

	/**
	 * Resets all per-request state first so the instance can serve another request after
	 * closeConnection.
	 */
	private boolean internalOpenConnection(final String urlStr, int connectTimeout, int readTimeout) {
		isConnecting = false;
		if (isStopped) {
			return false;
		}
		Thread.currentThread().setName("MaptripHttpClient " + urlStr);
		headerLen = 0;
		contentLength = -1;
		transferLength = -1;
		statusCode = -1;
		in = null;
		totalLength = 0;
		isGZIPConnection = false;
		gotException = false;
		headerKey.clear();
		headerValue.clear();
		urlString = urlStr;
		Log.i("HTTPClient", "openConnection: " + urlString);
		// Spaces are percent-encoded, so a b becomes a%20b.
		if (urlString != null) {
			urlString = urlString.replace(" ", "%20");
		}
		if (disableHttps) {
			urlString = urlString.replace("https://", "http://");
			urlString = urlString.replace(":443/", "/");
		}
		currentUrl = urlString;
		try {
			final URL url = new URL(urlString);
			// This property and setFollowRedirects are process-wide and affect every
			// HttpURLConnection, not just this one.
			System.setProperty("http.keepAlive", "false");
			HttpStatisticsManager.logRequestStart(currentUrl);
			connectionOpenTime = System.currentTimeMillis();
			HttpURLConnection.setFollowRedirects(true);
			urlConn = (HttpURLConnection) url.openConnection();
			if (urlString.startsWith("https://")) {
				if (null != mSf) {
					((HttpsURLConnection) urlConn).setSSLSocketFactory(mSf);
				}
			}
			if (urlConn == null) {
				return false;
			}
			activeConnectionCnt++;
			urlConn.setUseCaches(false);

			final Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				final HashMap.Entry<String, String> pairs = it.next();
				final String key = pairs.getKey();
				final String value = pairs.getValue();
				urlConn.setRequestProperty(key, value);
				headerLen = headerLen + key.length();
				headerLen = headerLen + value.length() + 4;
			}
			// Adds the user agent length and the fixed Accept-Encoding line, which are not in the
			// map.
			headerLen = headerLen + HttpClientPool.userAgentLength;
			urlConn.setRequestProperty("Accept-Encoding", "gzip");
			headerLen = headerLen + 23;
			HttpStatisticsManager.logHeaderBytes(urlString, headerLen);
			if (isStopped) {
				return false;
			}
			// Headers must be added again before each open because they are cleared here.
			removeAllHeaders();
			if (connectTimeout <= 0) {
				connectTimeout = DEFAULT_TIMEOUT;
			}
			if (readTimeout <= 0) {
				readTimeout = DEFAULT_TIMEOUT;
			}
			urlConn.setConnectTimeout(connectTimeout);
			urlConn.setReadTimeout(readTimeout);

			// Getting the output stream connects implicitly, so connect() is called only for GET.
			// The body is sent with a fixed length and then dropped, so the next open without
			// setPostData is a GET.
			if (postData != null) {
				Log.d("HTTPClient", "postData: " + postData.length);
				urlConn.setDoOutput(true);
				urlConn.setRequestMethod("POST");
				urlConn.setRequestProperty("Content-Type", "application/octet-stream");
				urlConn.setFixedLengthStreamingMode(postData.length);

				final OutputStream out = new DataOutputStream(urlConn.getOutputStream());
				out.write(postData);
				out.flush();
				out.close();
				HttpStatisticsManager.logBytes(urlString, postData.length);
				postData = null; // erase it!
			} else {
				isConnecting = true; //SOCKET timeout possible !!!!
				urlConn.connect();
			}
			isConnecting = false;
			if (isStopped) {
				return false;
			}
			connectionCounter++;
			Log.d("HTTP", "active connections " + activeConnectionCnt);
			Log.d("HTTP", "Connection " + urlString + "established #" + connectionCounter);
			statusCode = urlConn.getResponseCode();
			Log.d("HTTPClient", "openConnection statusCode: " + statusCode + "  " + currentUrl);
			// With simulation on, every fourth established connection fails with a forced 404, for
			// example the eighth.
			if (simulateBadConnection && (connectionCounter % 4) == 0) {
				statusCode = HttpURLConnection.HTTP_NOT_FOUND;
				throw new RuntimeException("simulateBadConnection");
			}
			simulateSlowNetwork = simulateBadConnection;
			// Integer division accepts 200 to 299: 206 / 100 is 2 and passes, 304 / 100 is 3 and
			// fails, leaving statusCode at 304 for getStatusCode while open returns false.
			if (!((statusCode / 100) == 2)) // status-codes 200 to 2**
			{
				throw new RuntimeException("no status code 2xx");
			}
			// Even counts sleep the connect timeout plus one second, odd counts minus one; with
			// the 30000 default that is 31000 or 29000 ms.
			if (simulateBadConnection) {
				if ((connectionCounter % 2) == 0) {
					connectTimeout += 1000;
					Thread.sleep(connectTimeout);
				} else {
					connectTimeout -= 1000;
					Thread.sleep(connectTimeout);
				}
			}
			// Reset so response headers are logged separately from the request estimate.
			headerLen = 0;
			Log.d("HTTPClient", "openConnection get headers " + currentUrl);
			int i = 0;
			String str;
			// Walks header indexes until getHeaderField returns null; entries with a null key are
			// skipped without ending the loop.
			do {
				if (isStopped) {
					statusCode = -1;
					return false;
				}
				str = urlConn.getHeaderField(i);
				final String headerKey = urlConn.getHeaderFieldKey(i);
				i++;
				if (headerKey != null && str != null) {
					this.headerKey.add(headerKey);
					this.headerValue.add(str);
					headerLen = headerLen + headerKey.length();
					headerLen = headerLen + str.length() + 4;
					Log.v("HTTPClient", "header " + id + ": " + headerKey.toLowerCase() + " = " + str);
					// An unparsable value leaves the field at -1.
					if (headerKey.equalsIgnoreCase("X-iw-Content-Len")) {
						try {
							contentLength = Integer.parseInt(str);
						} catch (final Exception e) {
						}
					}
					if (headerKey.equalsIgnoreCase("X-Iw-Transfer-Len")) {
						try {
							transferLength = Integer.parseInt(str);
						} catch (final Exception e) {
						}
					}
				}
				if (str == null) {
					break;
				}
			} while (true);
			HttpStatisticsManager.logHeaderBytes(urlString, headerLen);
			final String encoding = urlConn.getContentEncoding();
			Log.d("HTTPClient", "openConnection get encoding " + encoding);
			if (encoding != null) {
				isGZIPConnection = encoding.equalsIgnoreCase("gzip");
			}
			InputStream stream = urlConn.getInputStream();
			// A gzip body is decoded here, so read returns uncompressed bytes.
			if (isGZIPConnection) {
				stream = new GZIPInputStream(stream);
			}
			if (isStopped) {
				statusCode = -1;
				return false;
			}
			in = new BufferedInputStream(stream, MAX_BUFFER_SIZE);
			isConnected = true;
			// Measured from just before the connection was created until the body stream is ready.
			HttpStatisticsManager.logConnectionReadDelay(urlString, System.currentTimeMillis() - connectionOpenTime);
			if (isGZIPConnection) {
				Log.d("HTTPClient", "GZIP " + currentUrl + " transferLength: " + transferLength);
				if (transferLength > 0) {
					HttpStatisticsManager.logBytes(urlString, transferLength);
				} else {
					HttpStatisticsManager.logBytes(urlString, urlConn.getContentLength());
				}
			}
		} catch (final Exception e) {
			gotException = true;
			HttpStatisticsManager.logRequest(urlString, false);
			Log.e("HTTPClient", "Exception  " + e.getClass().getName() + " " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		// Stops after the per-request reset leave statusCode at -1, so callers can tell a stop
		// from an HTTP error code.
		if (isStopped) {
			statusCode = -1;
			return false;
		}
		Log.d("HTTPClient", "openConnection ready for reading " + currentUrl);
		return true;
	}

	/**
	 * Toggles the shared simulation flag for connections opened afterwards.
	 */
	private static void doSimulateBadConnection(final Boolean simulateBadConn) {
		simulateBadConnection = simulateBadConn;
	}

}
