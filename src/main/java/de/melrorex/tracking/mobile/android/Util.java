/*
 * Static helpers for building tracking requests. Parameters are nested maps: toParamMap and
 * putNested split dotted names into levels, while mergeMaps and MapMerger merge such trees
 * recursively. The others hash text with MD5, join values, make random ids and keep a fixed-size
 * timestamp history.
 */
package de.melrorex.tracking.mobile.android;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Helpers of the request packager: nested parameter maps, joining, hashing and random ids.
 */
public final class Util {
    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    /**
     * SecureRandom, so random ids are hard to predict; one shared instance serves all callers.
     */
    private static final Random RANDOM = new SecureRandom();

    private Util() {
    }

    /** The MD5 of the text as 32 lower-case hex digits. */
    public static String getMD5Hash(String text) throws NoSuchAlgorithmException {
        // The text is encoded as UTF-8 first, so the same text always gives the same hash whatever
        // the platform's default charset.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // For a Byte argument, %02x prints the unsigned value, so the byte -1 becomes "ff" and
            // 10 becomes "0a"; 16 bytes give 32 digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * A new map with the entries of both; where both hold a map under one key the two are merged the
     * same way, else the second one's value wins. Either may be null.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> mergeMaps(Map<K, V> first, Map<K, V> second) {
        // Works on a copy, so the first map is never changed; maps that only the second holds are
        // put in as they are, not copied.
        Map<K, V> merged = first == null ? new HashMap<K, V>() : new HashMap<K, V>(first);
        if (second != null) {
            for (Map.Entry<K, V> entry : second.entrySet()) {
                V old = merged.get(entry.getKey());
                // Only when both values are maps are they merged: {a={x=1}} with {a={y=2}, b=3}
                // gives {a={x=1, y=2}, b=3}, while {a=1} with {a={y=2}} gives {a={y=2}}.
                if (old instanceof Map && entry.getValue() instanceof Map) {
                    merged.put(entry.getKey(), (V) mergeMaps((Map<Object, Object>) old, (Map<Object, Object>) entry.getValue()));
                } else {
                    merged.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return merged;
    }

    /** Merges maps one after the other, as mergeMaps does. */
    public static final class MapMerger<K, V> {
        private Map<K, V> map;

        public MapMerger() {
            this(null);
        }

        public MapMerger(Map<K, V> start) {
            // Merging with null copies the start map, so later merges never change the caller's
            // map.
            map = mergeMaps(start, null);
        }

        public MapMerger<K, V> merge(Map<K, V> other) {
            map = mergeMaps(map, other);
            return this;
        }

        public Map<K, V> build() {
            return map;
        }
    }

    /** Custom attributes as parameters: a dotted name ("ev.x") becomes nested maps ({ev={x=..}}). */
    public static Map<String, Object> toParamMap(Map<String, String> attributes) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            // "ev.x" splits into ["ev", "x"], and a name without a dot into a single key.
            String[] path = entry.getKey().split("\\.");
            putNested(params, entry.getValue(), path);
        }
        return params;
    }

    /** Puts the value under the nested keys, e.g. putNested(m, "evi", "itpart", v) sets m.evi.itpart. */
    public static void putNested(Map<String, Object> map, String key, String subKey, Object value) {
        putNested(map, value, key, subKey);
    }

    @SuppressWarnings("unchecked")
    private static void putNested(Map<String, Object> map, Object value, String... path) {
        Map<String, Object> current = map;
        for (int i = 0; i < path.length - 1; i++) {
            Object next = current.get(path[i]);
            // A value that is not a map and sits on the path is replaced by a new map, so "a.b"
            // after "a" turns a=1 into a={b=...}.
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                current.put(path[i], next);
            }
            current = (Map<String, Object>) next;
        }
        // The last key takes the value and overwrites whatever was there, a nested map included.
        current.put(path[path.length - 1], value);
    }

    /** The values' texts between the separator; a null value gives an empty text. */
    public static String join(char separator, Object[] values) {
        return join(separator, Arrays.asList(values));
    }

    public static String join(char separator, Collection<?> values) {
        StringBuilder joined = new StringBuilder();
        boolean first = true;
        for (Object value : values) {
            if (!first) {
                joined.append(separator);
            }
            first = false;
            // Null becomes empty text: join(',', [a, null, b]) gives "a,,b".
            joined.append(value == null ? "" : value);
        }
        return joined.toString();
    }

    public static String randomString(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn on its own from 36 choices, digits and lower-case letters.
            text.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return text.toString();
    }

    /**
     * Adds a timestamp to the sorted history of the last ones, in place: the oldest one drops out and
     * the new one goes last.
     */
    public static void addTimestamp(long[] timestamps, long timestamp) {
        // An empty array has no room, so the timestamp is dropped.
        if (timestamps.length == 0) {
            return;
        }
        // Shifts everything left by one: [1, 2, 3] with 4 becomes [2, 3, 4].
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        timestamps[timestamps.length - 1] = timestamp;
    }
}
