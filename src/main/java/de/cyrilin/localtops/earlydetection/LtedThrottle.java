package de.cyrilin.localtops.earlydetection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * De-duplicates repeated messages: a message with the same key is only allowed again after {@link #minimumDuplicateIntervalMillis}.
 * <p>
 * Entries older than that interval are removed from the index when needed.
 * <p>
 * {@link #keyOf(Object)} reduces an item to the key used for de-duplication.
 */
abstract class LtedThrottle<T> {

    /**
     * @return the result of <code>System.currentTimeMillis()</code>
     */
    public long now() {
        return System.currentTimeMillis();
    }

    static public class ThrottleHistoryElement {
        /**
         * the key of the message, kept for debugging.
         */
        final String messageTemplate;
        long lastUsed;

        public ThrottleHistoryElement(String messageTemplate, long lastUsed) {
            this.messageTemplate = messageTemplate;
            this.lastUsed = lastUsed;
        }

        @Override
        public String toString() {
            return "" + messageTemplate + "@" + lastUsed;
        }
    }

    final long minimumDuplicateIntervalMillis;
    protected final HashMap<String, ThrottleHistoryElement> recentMessages;
    /**
     * Long.MAX_VALUE means no entry is tracked yet, so no cleanup is triggered.
     */
    private long oldestRecent = Long.MAX_VALUE;

    /**
     * @param minimumDuplicateIntervalMillis minimumDuplicateIntervalMillis
     * @param oldBucket                      a previous throttle whose remembered messages are taken over, or <code>null</code>
     */
    public LtedThrottle(final long minimumDuplicateIntervalMillis, final LtedThrottle<T> oldBucket) {
        this.minimumDuplicateIntervalMillis = minimumDuplicateIntervalMillis;
        recentMessages = new HashMap<>();
        if (oldBucket != null) {
            recentMessages.putAll(oldBucket.recentMessages);
        }
    }

    //////////////////////////////////////////////////

    /**
     * @param candidate some item to be checked against de-duplication.
     * @return <ul>
     * <li>false for a <code>null</code> parameter
     * <li>false, iff an item with the same key has been allowed within the previous {@link #minimumDuplicateIntervalMillis}
     * <li>true in all other cases
     * </ul>
     */
    public boolean allowedToSend(final T candidate) {
        if (candidate == null) return false;
        final String messageTemplate = keyOf(candidate);

        final long now = now();
        // Entries last used before this time have expired, e.g. with now 10000 and an interval of
        // 3000, an entry at 6999 has expired and one at 7000 has not.
        final long validMinimumTime = now - minimumDuplicateIntervalMillis;

        final ThrottleHistoryElement previousIndexEntry = recentMessages.get(messageTemplate);
        final boolean newEventAllowed;
        if (previousIndexEntry == null) {
            newEventAllowed = true;
            // A first sighting is recorded and allowed right away.
            recentMessages.put(messageTemplate, new ThrottleHistoryElement(messageTemplate, now));
        } else {
            final long lastEvent = previousIndexEntry.lastUsed;
            if (lastEvent > validMinimumTime) {
                // too early, deny
                newEventAllowed = false;
            } else {
                newEventAllowed = true;

                if (oldestRecent == lastEvent) {
                    // the oldest entry is being updated: force a cleanup pass below to find the new oldest one
                    oldestRecent = Long.MIN_VALUE;
                }
                // A denied duplicate does not refresh lastUsed, so the interval counts from the
                // last allowed send.
                previousIndexEntry.lastUsed = now;
            }
        }
        // Skips the scan until at least one entry may have expired, keeping typical calls O(1).
        if (oldestRecent < validMinimumTime) {
            // some cleaning required
            final Iterator<Map.Entry<String, ThrottleHistoryElement>> iterator = recentMessages.entrySet().iterator();
            long nextOldestCandidate = Long.MAX_VALUE;
            while (iterator.hasNext()) {
                final ThrottleHistoryElement olderEntry = iterator.next().getValue();
                if (olderEntry.lastUsed < validMinimumTime) {
                    iterator.remove();
                } else {
                    // newer one remains: may be the new oldest!
                    nextOldestCandidate = Math.min(nextOldestCandidate, olderEntry.lastUsed);
                }
            }
            oldestRecent = nextOldestCandidate;
        }
        if (newEventAllowed) {
            // The new or refreshed entry may now be the oldest if the map was empty before.
            oldestRecent = Math.min(oldestRecent, now);
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param keyObject some nonnull item to be de-duplicated
     * @return the key under which the item is tracked in {@link #recentMessages}
     */
    public abstract String keyOf(T keyObject);
}
