/*
 * Persists review drafts as one JSON-stored map, keyed by location id, under a single storage
 * name. Each operation reloads the whole map, changes it and saves it back while holding one
 * shared lock, so read-modify-write sequences in this process don't interleave.
 */
package de.norviza.android.libraries.userplatform;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import de.cyrilin.app.commons.tools.JsonStorage;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ReviewStorage {

    public static final Object lock = new Object();

    @SuppressWarnings("unchecked")
    public static Map<String, ReviewDraft> getReviewDraftsFromFile(final Context context) {
        final Type type = new TypeToken<Map<String, ReviewDraft>>(){}.getType();
        return (Map<String, ReviewDraft>) JsonStorage.loadFromJson(context, type, "reviewdrafts_storage");
    }

    //draft stuff
    public static final Map<String, ReviewDraft> getReviewDrafts(final Context context) {
        synchronized (lock) {
            Map<String, ReviewDraft> drafts = getReviewDraftsFromFile(context);
            if (drafts == null) {
                drafts = new HashMap<>();
            }
            return drafts;
        }
    }

    public static final void addReviewDraft(final Context context, final ReviewDraft draft) {
        if (draft == null) {
            return;
        }
        synchronized (lock) {
            Map<String, ReviewDraft> drafts = getReviewDraftsFromFile(context);
            if (drafts == null) {
                drafts = new HashMap<>();
            }
            // The key is the location id, not the draft id, so a second draft for the same
            // location replaces the first.
            drafts.put(draft.getLocationId(), draft);
            JsonStorage.saveToJson(context, drafts, "reviewdrafts_storage");
        }
    }

    public static final void deleteReviewDraft(final Context context, final ReviewDraft draft) {
        if (draft == null) {
            return;
        }
        synchronized (lock) {
            Map<String, ReviewDraft> drafts = getReviewDraftsFromFile(context);
            if (drafts == null) {
                // With nothing loaded there is nothing to remove, so no file is written.
                return;
            }
            drafts.remove(draft.getLocationId());
            JsonStorage.saveToJson(context, drafts, "reviewdrafts_storage");
        }
    }
}
