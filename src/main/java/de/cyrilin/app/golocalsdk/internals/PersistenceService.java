/*
 * Keeps SDK state on the device in one private SharedPreferences file: two acceptance flags, a
 * stay-logged-in flag, the credentials, the current Session and a list of review drafts, with the
 * last three stored as Gson JSON strings. Every public accessor runs under a lock held by this
 * instance and writes with commit(), so a read that follows a write on the same object sees the
 * new value. Missing entries read as false, empty Credentials, an empty Session or an empty list.
 * Clearing writes an empty value rather than removing the key.
 */
package de.cyrilin.app.golocalsdk.internals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.norviza.android.libraries.userplatform.Credentials;
import de.cyrilin.app.golocalsdk.ReviewDraft;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PersistenceService {

    private static final String SHARED_PREFERENCES_FILE_NAME = "de.cyrilin.app.golocalsdk.data";

    private static final String TERMS_OF_USE_SETTING_NAME = "terms of use";
    private static final String PRIVACY_POLICY_SETTING_NAME = "privacy policy";
    private static final String CREDENTIALS_SETTING_NAME = "credentials";
    private static final String STAY_LOGGED_IN_SETTING_NAME = "stay_logged_in";
    private static final String SESSION_SETTING_NAME = "session";
    private static final String REVIEWS_SETTING_NAME = "reviews";

    /**
     * Used only to open the preferences file on each access; no SharedPreferences reference is
     * cached.
     */
    private final Context context;

    private final Gson gson = new Gson();
    /**
     * Per-instance monitor. It serializes calls on one PersistenceService, including the
     * load-modify-save steps of the review methods, but not calls made through a second instance
     * that opens the same file.
     */
    private final Object lock = new Object();

    public PersistenceService(Context context) {
        this.context = context;
    }

    public final void setUserAcceptedTermsOfUse(boolean accepted) {
        synchronized (this.lock) {
            SharedPreferences settings = this.getSharedPreferences();
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(TERMS_OF_USE_SETTING_NAME, accepted);
            // commit() writes to storage before it returns, unlike apply(), so the value is stored
            // before the lock is released.
            editor.commit();
        }
    }

    public final boolean getUserAcceptedTermsOfUse() {
        synchronized (this.lock) {
            SharedPreferences settings = this.getSharedPreferences();
            return settings.getBoolean(TERMS_OF_USE_SETTING_NAME, false);
        }
    }

    public final void setUserAcceptedPrivacyPolicy(boolean accepted) {
        synchronized (this.lock) {
            SharedPreferences settings = this.getSharedPreferences();
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(PRIVACY_POLICY_SETTING_NAME, accepted);
            editor.commit();
        }
    }

    public final boolean getUserAcceptedPrivacyPolicy() {
        synchronized (this.lock) {
            SharedPreferences settings = this.getSharedPreferences();
            return settings.getBoolean(PRIVACY_POLICY_SETTING_NAME, false);
        }
    }

    public final void setCredentials(Credentials credentials) {
        synchronized (this.lock) {
            String credentialsJson = this.gson.toJson(credentials);
            SharedPreferences settings = this.getSharedPreferences();
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(CREDENTIALS_SETTING_NAME, credentialsJson);
            editor.commit();
        }
    }

    /**
     * An absent key yields the empty string and then Credentials(null, null), so callers never get
     * null for a missing entry. A stored value is rebuilt by Gson.
     */
    public final Credentials getCredentials() {
        synchronized (this.lock) {
            SharedPreferences settings = this.getSharedPreferences();
            String credentialsJson = settings.getString(CREDENTIALS_SETTING_NAME, "");
            if (credentialsJson.length() <= 0) {
                return new Credentials(null, null);
            }

            return this.gson.fromJson(credentialsJson, Credentials.class);
        }
    }

    /**
     * Writes the serialized empty credentials instead of removing the key, so a later
     * getCredentials parses that JSON rather than taking the empty-string branch. It takes no lock
     * of its own because setCredentials does.
     */
    public void clearCredentials() {
        this.setCredentials(new Credentials(null, null));
    }

    public final void setStayLoggedIn(boolean stayLoggedIn) {
        synchronized (this.lock) {
            SharedPreferences settings = this.getSharedPreferences();
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(STAY_LOGGED_IN_SETTING_NAME, stayLoggedIn);
            editor.commit();
        }
    }

    public final boolean getStayLoggedIn() {
        synchronized (this.lock) {
            SharedPreferences settings = this.getSharedPreferences();
            return settings.getBoolean(STAY_LOGGED_IN_SETTING_NAME, false);
        }
    }

    public final void setSession(Session session) {
        synchronized (this.lock) {
            String sessionJson = this.gson.toJson(session);
            SharedPreferences settings = this.getSharedPreferences();
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(SESSION_SETTING_NAME, sessionJson);
            editor.commit();
        }
    }

    /**
     * Gson uses Session's no-argument constructor and then fills in the fields found in the JSON.
     * Any field missing from the stored JSON keeps its empty-string or zero default, and isValid
     * then returns false.
     */
    public final Session getSession() {
        synchronized (this.lock) {
            SharedPreferences settings = this.getSharedPreferences();
            String sessionJson = settings.getString(SESSION_SETTING_NAME, "");
            if (sessionJson.length() <= 0) {
                return new Session();
            }

            return this.gson.fromJson(sessionJson, Session.class);
        }
    }

    public void clearSession() {
        this.setSession(new Session());
    }

    /**
     * Load, append and save happen under one hold of the lock, so two concurrent adds on this
     * instance can't overwrite each other's entry. Duplicates are not checked: adding the same
     * draft twice stores it twice.
     */
    public final void addReview(ReviewDraft reviewDraft) {
        synchronized (this.lock) {
            List<ReviewDraft> reviewDrafts = this.loadReviews();
            reviewDrafts.add(reviewDraft);
            this.saveReviews(reviewDrafts);
        }
    }

    /**
     * Matches by id() and removes only the first match, so with a duplicated draft one copy stays.
     * Each stored draft's id() must be non-null, because equals is called on it. The list is saved
     * even when nothing matched.
     */
    public final void removeReview(ReviewDraft reviewDraft) {
        synchronized (this.lock) {
            List<ReviewDraft> reviewDrafts = this.loadReviews();
            Iterator<ReviewDraft> iterator = reviewDrafts.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().id().equals(reviewDraft.id())) {
                    iterator.remove();
                    break;
                }
            }
            this.saveReviews(reviewDrafts);
        }
    }

    public final void clearReviews() {
        synchronized (this.lock) {
            this.saveReviews(new ArrayList<>());
        }
    }

    /**
     * Returns a freshly parsed list on each call, so changing that list does not touch the stored
     * drafts.
     */
    public final List<ReviewDraft> getReviews() {
        synchronized (this.lock) {
            return this.loadReviews();
        }
    }

    /**
     * Callers must already hold the lock; this helper and loadReviews take none.
     */
    private final void saveReviews(List<ReviewDraft> reviewDrafts) {
        // The anonymous TypeToken subclass keeps List<ReviewDraft> past erasure, so Gson writes
        // ReviewDraft elements here and, in loadReviews, rebuilds them as ReviewDraft instead of
        // generic maps.
        Type collectionType = new TypeToken<List<ReviewDraft>>() {
        }.getType();
        String json = this.gson.toJson(reviewDrafts, collectionType);
        SharedPreferences settings = this.getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(REVIEWS_SETTING_NAME, json);
        editor.commit();
    }

    private final List<ReviewDraft> loadReviews() {
        SharedPreferences settings = this.getSharedPreferences();
        String json = settings.getString(REVIEWS_SETTING_NAME, "");
        // A missing key gives an empty, mutable ArrayList, so addReview can append to it.
        if (json.length() <= 0) {
            return new ArrayList<>();
        }

        Type collectionType = new TypeToken<List<ReviewDraft>>() {
        }.getType();
        return this.gson.fromJson(json, collectionType);
    }

    /**
     * MODE_PRIVATE limits access to the file to the calling app.
     */
    private SharedPreferences getSharedPreferences() {
        return this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }
}
