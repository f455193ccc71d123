/*
 * Splits the work between two threads. A background thread fetches the script over HTTP, and the
 * UI thread adds the fragment. Nothing is cached, so each enabled call makes a new request and can
 * add one more layer.
 */
package de.daltalix.android.qdslib;

import android.app.Activity;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import de.norviza.android.debug.ConfigurationsModel;

/**
 * Entry of the survey layer: when enabled, asks the survey server for an invitation to the offer's
 * survey in the given language and, when it answers with a script, shows it in a QdsInappFragment
 * over the activity's content. The survey server is reached as the app's server "tracking"
 * (ConfigurationsModel.serverUrl).
 */
public class QdsInappWrapper {

    private final Activity activity;

    public QdsInappWrapper(Activity activity) {
        this.activity = activity;
    }

    public void showSurveyInvitation(final String offerIdentifier, final String language, final boolean enabled) {
        if (!enabled) {
            return;
        }
        // The request runs on a new thread because Android refuses network access on the main
        // thread.
        new Thread(() -> {
            final String script = invitation(offerIdentifier, language);
            // An empty script, from no invitation or any failure, ends the call without touching
            // the UI.
            if (script.isEmpty()) {
                return;
            }
            activity.runOnUiThread(() -> {
                // The activity may have finished while the request ran, so the fragment is added
                // only if it is still alive. commitAllowingStateLoss lets the commit through even
                // after the activity's state was saved.
                if (!activity.isFinishing()) {
                    activity.getFragmentManager().beginTransaction()
                            .add(android.R.id.content, QdsInappFragment.newInstance(activity, script))
                            .commitAllowingStateLoss();
                }
            });
        }).start();
    }

    /** The invitation script, empty when there is none or the server can't be reached. */
    private static String invitation(String offerIdentifier, String language) {
        try {
            // Both parameters are URL-encoded, so an offer id like "a b&c" becomes "a%20b%26c" in
            // the query.
            final String url = ConfigurationsModel.serverUrl("tracking", "https://qds.tracker.example")
                    + "/qds/invitation?offer=" + Uri.encode(offerIdentifier) + "&lang=" + Uri.encode(language);
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "";
                }
                final ByteArrayOutputStream script = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    final byte[] buffer = new byte[4096];
                    // Reads until read reports no more bytes, and the > 0 test also ends the loop
                    // at the -1 end-of-stream value.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        script.write(buffer, 0, n);
                    }
                }
                return script.toString(StandardCharsets.UTF_8.name());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any exception, from building the URL to reading the body, becomes an empty script.
            return "";
        }
    }
}
