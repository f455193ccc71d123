/*
 * Wraps one HttpURLConnection through a request, read and close cycle. Headers are staged with
 * addHeader and optional POST bytes with setPostData. openConnection then sends the request,
 * requires a 2xx status, records the response headers and wraps the body stream, unzipping it when
 * it is gzip-encoded. read pulls chunks from that stream until closeConnection tears it down. Each
 * stage reports to HttpStatisticsManager, and a static counter shared by all clients tracks
 * established connections. Staged headers are cleared once they are applied, so they must be added
 * again for the next request.
 */
package de.velravik.android.api.http;

import de.velravik.android.api.internal.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class HttpClient {
    private static final int DEFAULT_TIMEOUT = 30000;
    /**
     * Returned by read when there is no open stream or an IO error occurs; it stays distinct from
     * the -1 end-of-stream value that the stream itself returns.
     */
    private static final int CONNECTION_ERROR = -3;
    private BufferedInputStream in = null;
    private HttpURLConnection urlConn = null;
    /**
     * -1 until a response code is read; it stays -1 when openConnection fails before a response
     * arrives.
     */
    private int statusCode = -1;
    private boolean isConnected = false;
    private Vector<String> headerKey;
    private Vector<String> headerValue;
    private final int MAX_BUFFER_SIZE = 8192;
    private String currentUrl = null;
    /**
     * Sum of the bytes returned by read since the last openConnection; it is used only in the
     * verbose log line.
     */
    private int totalLength = 0;
    private final int id;
    /**
     * Static and shared by every client: it goes up for each established connection and down in
     * closeConnection, and the bad-connection simulation uses it to pick which connections fail.
     */
    private static int connectionCounter = 0;
    private boolean isGZIPConnection = false;
    private boolean simulateSlowNetwork = false;
    /**
     * When set, every fourth counted connection fails with a forced 404, and the others are slowed
     * down.
     */
    private static boolean simulateBadConnection = false;
    /**
     * Headers for the next request; because it is a map, adding the same key twice keeps only the
     * last value.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private long connectionOpenTime = 0;
    private byte[] postData;

    @SuppressWarnings({"UnncessaryBoxing"})
    public HttpClient(final int id) {
        this.id = id;
        headerKey = new Vector<String>();
        headerValue = new Vector<String>();
        postData = null;
    }

    public int getId() {
        return id;
    }

    public void addHeader(final String key, final String value) {
        removeHeader(key);
        map.put(key, value);
    }

    public void removeHeader(final String key) {
        if (map.containsKey(key)) {
            map.remove(key);
        }
    }

    public void removeAllHeaders() {
        map.clear();
    }

    private static void doSimulateBadConnection(final Boolean b) {
        simulateBadConnection = b;
    }

    /**
     * Returns true only when a 2xx response arrived and the body stream is ready. A non-2xx status
     * returns false with statusCode set, and any exception returns false after logging a failed
     * request. A timeout of zero or less falls back to DEFAULT_TIMEOUT, so passing 0 gives 30000
     * ms.
     */
    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "BooleanMethodNameMustStartWithQuestion"})
    public boolean openConnection(final String url, final int iconnectTimeout, final int ireadTimeout) {
        final Thread currentThread = Thread.currentThread();
        currentThread.setName("MaptripHttpClient " + url);

        // Per-request state is reset first, so values from the previous request never carry into
        // this one, even when this call fails early.
        statusCode = -1;
        in = null;
        totalLength = 0;
        headerKey.clear();
        headerValue.clear();
        Log.i("HTTPClient", "openConnection: "+url);
        String u = url;
        if (u != null) {
            // Only spaces are escaped; for example, "a b.txt" becomes "a%20b.txt" and every other
            // character passes through unchanged.
            u = u.replace(" ", "%20");
        }
        currentUrl = u;
        try {
            final URL url1 = new URL(currentUrl);
            // This is a JVM-wide system property, so it turns off connection reuse for every
            // HttpURLConnection in the process, not only this one.
            System.setProperty("http.keepAlive", "false");
            HttpStatisticsManager.logRequestStart(currentUrl);
            connectionOpenTime = System.currentTimeMillis();

            // setFollowRedirects is static as well, so followed redirects never show up here as a
            // 3xx status.
            HttpURLConnection.setFollowRedirects(true);
            urlConn = (HttpURLConnection) url1.openConnection();
            if (urlConn == null) {
                return false;
            }
            urlConn.setUseCaches(false);

            for (Map.Entry<String, String> ge : map.entrySet()) {
                String key = ge.getKey();
                String value = ge.getValue();
                urlConn.setRequestProperty(key, value);
            }

            // Set after the custom headers, so it replaces any Accept-Encoding value given through
            // addHeader.
            urlConn.setRequestProperty("Accept-Encoding", "gzip");
            // The staged headers are dropped once applied, so the next openConnection sends none
            // unless they are added again.
            removeAllHeaders();
            int connectTimeout;
            if (iconnectTimeout <= 0) {
                connectTimeout = DEFAULT_TIMEOUT;
            } else {
                connectTimeout = iconnectTimeout;
            }
            int readTimeout;
            if (ireadTimeout <= 0) {
                readTimeout = DEFAULT_TIMEOUT;
            } else {
                readTimeout = ireadTimeout;
            }

            urlConn.setConnectTimeout(connectTimeout);
            urlConn.setReadTimeout(readTimeout);
            if (postData != null) {
                urlConn.setDoOutput(true);
                urlConn.setRequestMethod("POST");
                // Fixed-length streaming sends the body without buffering it and expects exactly
                // postData.length bytes. Opening the output stream connects implicitly, which is
                // why connect() appears only in the GET branch.
                urlConn.setFixedLengthStreamingMode(postData.length);
                final DataOutputStream os = new DataOutputStream(urlConn.getOutputStream());
                os.write(postData, 0, postData.length);
                os.flush();
                os.close();
                // Cleared only after a successful write, so the next request is a GET unless
                // setPostData is called again.
                postData = null;
            } else {
                urlConn.connect();
            }

            connectionCounter++;
            Log.d("HTTP", "Conection " + currentUrl + "established #" + connectionCounter);
            // getResponseCode blocks until the status line arrives or the read timeout expires.
            statusCode = urlConn.getResponseCode();
            Log.d("HTTPClient", "openConnection statusCode: " + statusCode + "  " + currentUrl);
            if (simulateBadConnection) {
                // With the simulation on, the 4th, 8th, 12th and later multiples of four
                // connections fail with 404 even when the server answered.
                if ((connectionCounter % 4) == 0) {
                    statusCode = 404;
                    return false;
                }
            }
            simulateSlowNetwork = simulateBadConnection;
            // Integer division gives the status class: any code from 200 to 299 gives 2, while 304
            // gives 3 and is treated as a failure.
            if ((statusCode / 100) != 2) {
                return false;
            }
            if (simulateSlowNetwork) {
                // With the default 30000 ms connect timeout this waits 29000 ms, just under that
                // limit.
                Thread.sleep(connectTimeout - 1000);
            }
            Log.d("HTTPClient", "openConnection get headers " + currentUrl);
            String hn, hv;
            {
                // Headers are walked by index, with hn holding the field value and hv its key.
                // Index 0 usually holds the status line with a null key, so that entry is skipped
                // without stopping the loop. The loop ends at the first index that has no value.
                int s = 0;
                while (true) {
                    hn = urlConn.getHeaderField(s);
                    hv = urlConn.getHeaderFieldKey(s);
                    s++;
                    if (hv != null && hn != null) {
                        // Keys are stored in lower case so callers can match them regardless of
                        // the server's capitalisation; keys and values are added together, so
                        // their indices stay aligned.
                        headerKey.add(hv.toLowerCase());
                        headerValue.add(hn);
                    }
                    if (hn == null) {
                        break;
                    }
                }
            }
            {
                final String contentEncoding = urlConn.getContentEncoding();
                // The flag is set for every response; without an encoding header the body is
                // read as plain data.
                isGZIPConnection = contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip");

                InputStream is = urlConn.getInputStream();
                // GZIPInputStream reads the gzip header as soon as it is created, so a body that
                // is not valid gzip throws here and the whole open fails.
                if (isGZIPConnection) {
                    is = new GZIPInputStream(is);
                }

                in = new BufferedInputStream(is, MAX_BUFFER_SIZE);
                isConnected = true;

                HttpStatisticsManager.logRequest(currentUrl, true);
                HttpStatisticsManager.logConnectionReadDelay(currentUrl, System.currentTimeMillis() - connectionOpenTime);
                if (isGZIPConnection) {
                    Log.d("HTTPClient", "GZIP " + currentUrl);
                    // For gzip responses the compressed Content-Length is logged once here,
                    // because read sees only decompressed bytes; an unknown length of -1 is
                    // ignored by logBytes, and read counts the bytes instead.
                    HttpStatisticsManager.logBytes(currentUrl, urlConn.getContentLength());
                }
            }

        } catch (Exception e) {
            HttpStatisticsManager.logRequest(currentUrl, false);
            e.printStackTrace();
            return false;
        }
        Log.d("HTTPClient", "openConnection ready for reading " + currentUrl);
        return true;
    }

    /**
     * Can follow a failed open as well as a successful one, since in and urlConn are each checked
     * for null before being closed.
     */
    public void closeConnection() {
        HttpStatisticsManager.logConnectionClosed(currentUrl);
        isConnected = false;

        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            in = null;
        }

        if (urlConn != null) {
            //noinspection AssignmentToStaticFieldFromInstanceMethod
            connectionCounter--;
            Log.d("HTTPClient", "Conection closed #" + connectionCounter + " " + currentUrl);
            try {
                // The response stream is fetched again and closed before disconnect; if fetching
                // it throws, for example on an error response, the exception is ignored and
                // disconnect still runs.
                final InputStream is = urlConn.getInputStream();
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignored) {

            }
            urlConn.disconnect();
            urlConn = null;
        }
    }

    public int getStatusCode() {
        return statusCode;
    }


    @SuppressWarnings({"BooleanMethodIsAlwaysInverted"})
    public boolean getHeader(final String[] key, final String[] value) {
        final String[] k = headerKey.toArray(new String[headerKey.size()]);
        final String[] v = headerValue.toArray(new String[headerValue.size()]);

        return true;
    }

    /**
     * Returns null for an index at or beyond the number of stored headers; for example, index 3
     * with three headers gives null.
     */
    public String getHeaderKey(final int index) {
        if (index >= headerKey.size()) {
            return null;
        }

        return headerKey.elementAt(index);
    }

    public String getHeaderValue(final int index) {
        if (index >= headerValue.size()) {
            return null;
        }

        return headerValue.elementAt(index);
    }

    /**
     * Keys and values are stored in pairs, so this count also bounds getHeaderValue.
     */
    public int getHeaderLen() {
        if (headerKey == null) {
            return -1;
        }
        return headerKey.size();
    }



    /**
     * Returns the byte count from the buffered stream, -1 at the end of the body as
     * InputStream.read does, or CONNECTION_ERROR (-3) when not connected or on an IO error. Under
     * slow-network simulation each call first waits 200 ms and asks for at most 10000 bytes.
     */
    public int read(final byte[] data, final int offset, int length) {
        if (!isConnected) {
            return CONNECTION_ERROR;
        }
        try {
            if (in != null) {
                if (simulateSlowNetwork) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {
                    }
                    if (length > 10000) {
                        length = 10000;
                    }
                }
                final int bytesread = in.read(data, offset, length);

                if (bytesread > 0) {
                    totalLength += bytesread;
                }

                // Bytes are counted here for plain responses, and for gzip responses only when no
                // Content-Length was given, so each response's traffic is logged in one place
                // only.
                if (!isGZIPConnection || urlConn.getContentLength() < 0) {
                    HttpStatisticsManager.logBytes(currentUrl, bytesread);
                }

                Log.v("HTTPClient", "http "
                        + id + " read " + "offset "
                        + offset + " len " + length
                        + " got " + bytesread
                        + " total " + totalLength
                        + " content-len " + urlConn.getContentLength());
                return bytesread;
            }
        } catch (IOException e) {
            return CONNECTION_ERROR;
        }
        return CONNECTION_ERROR;
    }

    /**
     * Kept until the next openConnection writes it, which turns that request into a POST.
     */
    public void setPostData(final byte[] postData) {
        this.postData = postData;
    }
}
