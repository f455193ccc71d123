package de.melrorex.tracking.mobile.android;

import java.io.IOException;

/**
* A network client is responsible for uploading requests to the remote endpoint.<br/>
*/
public interface NetworkClient {
	
	/**
	* Base implementation for creating a network client.
	*/
	public interface NetworkClientFactory<T extends NetworkClient> {
		/**
		* Creates a network client for the provided configuration.
		*/
		public T create(Tracker.Config config);
	}
	
	/**
	* Protocol specific statistics.
	*/
	public final static class Statistics {
		
		/** Number of transmitted bytes. */
		public final long bytesSent;

		/** Number of requests sent with this client instance. */
		public final int requestCount; 
		
		/**
		 * Immutable snapshot; resetting the client's counters does not change one already
		 * returned.
		 */
		public Statistics(long bytesSent, int requestCount) {
			this.bytesSent = bytesSent;
			this.requestCount = requestCount;
		}
	}
	
	/**
	* Sends a request to the remote server endpoint.
	*
	* @return True if the upload request was successfully executed.
	* @throws IOException In case of network errors
	* @see DefaultQueueMaintenanceTask
	*/
	public boolean sendRequest(Request request) throws IOException;
	
	/**
	* Get's the network client's protocol specific statistics.
	* @see Statistics
	*/
	public Statistics getStatistics();
	
	/**
	* Resets the {@link #getStatistics() statistics}.
	* @see Statistics
	*/
	public void resetStatistics();
}
