/*
 * Sends each tracking request as a single HTTP call to the URL built by Tracker.buildUrl, or only
 * logs it when the configured mode is OFF. Successful and simulated sends are counted, and the
 * count and last send time are read or reset through synchronized methods.
 */
package de.melrorex.tracking.mobile.android;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DefaultNetworkClient implements NetworkClient {
	public static class DefaultNetworkClientFactory implements NetworkClientFactory<DefaultNetworkClient> {

		@Override
		public DefaultNetworkClient create(Tracker.Config config) {
			return new DefaultNetworkClient(config);
		}
		
	}

	public static final Log log = Log.forClass(DefaultNetworkClient.class);
	
	public int requestCount = 0;
	
	public long lastRequestTime = 0;
	
	public final Tracker.Config config;
	
	public final boolean hasNetworkPermission;
	
	public DefaultNetworkClient(Tracker.Config config) {
		this.config = config;
		this.hasNetworkPermission = AndroidUtil.hasNetworkStatePermission(config.getContext());
		
		initialize();
	}
	
	public final void initialize() { }

	@Override
	public boolean sendRequest(Request request) throws IOException {
		// Built before the mode check, so the simulated branch logs the same URL a real send would
		// use.
		String urlString = Tracker.buildUrl(request, this.config.mode());
		
		if ( this.config.mode() == Tracker.Config.Mode.OFF ) {
			if ( log.isDebugEnabled() ) {
				log.debug("Simulated request: %s", urlString);
			}
			
			this.recordRequest();
			
			// assume success
			return true;
		} else {
			if ( log.isDebugEnabled() ) {
				log.debug("Sending request: %s", urlString);
			}
			
			HttpURLConnection urlConnection = null;
			
			try {
				// No request method is set, so HttpURLConnection sends a GET.
				urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
				urlConnection.setConnectTimeout(30000);
				urlConnection.setReadTimeout(30000);
				// getResponseCode reads the response, which java.net only allows with doInput set
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(false);
				int responseCode = urlConnection.getResponseCode();
				// Any status, including errors such as 404 or 500, still counts as sent and
				// returns true; the code is only logged.
				if ( responseCode != HttpURLConnection.HTTP_OK ) {
					if ( log.isDebugEnabled() ) {
						log.debug("Http status code was: %s", responseCode);
					}
				}
				
				this.recordRequest();
				
				return true;
			} catch (SocketTimeoutException e) {
				log.debug("Timed out sending request");
				// A timeout returns false; any other IOException propagates to the caller.
				return false;
			} finally {
				if ( urlConnection != null ) {
					urlConnection.disconnect();
				}
			}
		}
	}

	@Override
	synchronized public Statistics getStatistics() {
		return new Statistics(lastRequestTime, requestCount);
	}
	
	@Override
	synchronized public void resetStatistics() {
		this.requestCount = 0;
		this.lastRequestTime = 0;
	}

	public final synchronized void recordRequest() {
		this.requestCount++;
		// Wall-clock time, so lastRequestTime can jump if the device clock changes.
		this.lastRequestTime = System.currentTimeMillis();
	}
}
