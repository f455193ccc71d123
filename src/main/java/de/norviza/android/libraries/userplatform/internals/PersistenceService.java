package de.norviza.android.libraries.userplatform.internals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public final class PersistenceService {

    private static final String DATA_KEY = "session";

    public final SharedPreferences prefs;
    /**
     * One Gson instance is reused for every read of the stored session.
     */
    public final Gson gson; // can be kept and reused as long as we don't make customizations
    /**
     * Reads of prefs are synchronized on this object.
     */
    public final Object lock; // may protect concurrent rw access to our prefs storage

    public PersistenceService(Context applicationContext) {
        prefs = applicationContext.getSharedPreferences("de.mellalor.golocalsdk.data", Context.MODE_PRIVATE);
        gson = new Gson();
        lock = new Object();
    }

    // may return a dummy session (user and session key are empty strings) in case that there is no stored session
    public Session getSession() {
        synchronized (lock) {
            // A missing key reads as "", and "" is treated as no stored session.
            final String json = prefs.getString(DATA_KEY, "");
            final Session session;
            if (json.length() > 0) {
                session = gson.fromJson(json, Session.class);
            } else {
                // The dummy session has empty user and key strings and expiration time 0.
                session = new Session();
            }
            return session;
        }
    }
}
