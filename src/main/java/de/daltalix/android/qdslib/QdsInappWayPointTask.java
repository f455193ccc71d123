/*
 * Sends one HTTPS GET to the waypoint URL with the event type appended, on AsyncTask's background
 * thread. It reads only the response code and returns null in every case. URLs that are not https
 * are dropped before connecting. Malformed-URL and IO errors are caught, and any opened connection
 * is disconnected in finally.
 */
package de.daltalix.android.qdslib;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class QdsInappWayPointTask extends AsyncTask <Void,Void,Void>{
    private String waypointUrl;
    private String waypointType;
    private static final String TAG = "de.daltalix.android.qdslib.QdsInappWayPointTask";
    public QdsInappWayPointTask(String waypointUrl, String waypointType) {
        this.waypointUrl = waypointUrl;
        this.waypointType = waypointType;
    }

    @Override
    public Void doInBackground(Void... voids) {

        // Plain concatenation, so the event type follows the URL directly. An empty stored URL
        // gives just "CLOSE", which new URL rejects as malformed.
        String https_url = waypointUrl + waypointType;
        HttpsURLConnection urlConnection = null;
        URL url;
        try {
            url = new URL(https_url);
            // Checking the protocol before openConnection ensures the cast to HttpsURLConnection
            // only runs for https URLs.
            if (!"https".equalsIgnoreCase(url.getProtocol())) {
                return null;
            }
            urlConnection = (HttpsURLConnection) url
                    .openConnection();
            // Read timeout of 5 seconds
            urlConnection.setReadTimeout(5000);
            // No connect timeout is set, so connect waits for the platform default.
            urlConnection.connect();

            // Expected responsecode is 200
            if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                sb.append("Waypoint connection responsecode ")
                        .append(urlConnection.getResponseCode())
                        .append(" : successful with ").append(https_url);


            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("Waypoint connection responsecode ")
                        .append(urlConnection.getResponseCode())
                        .append(" : failed with ").append(https_url);
            }

        } catch (final MalformedURLException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("URL was malformed: ").append(e.getMessage());
        } catch (final IOException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("\nIOException during https request: ").append(e.getMessage());
        } finally {
            // urlConnection is still null when the URL is malformed or not https, hence the null
            // check.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

}
