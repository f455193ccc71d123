package de.melrorex.tracking.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple wrapper for the shared preferences mechanism. Contains helper methods for basic preference id's
 */
public class PrefDataSource {

    /** Preference file name */
    private static final String PREFS_NAME = "wipe_prefs";

    public final SharedPreferences prefs;

    public PrefDataSource(Context context) {
        if (context != null) {
            // MODE_PRIVATE keeps the preference file readable by this app only.
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        else {
            throw new IllegalArgumentException("Context cannot be null");
        }
    }

    public PrefDataSource(Tracker.Config cfg) {
        this(cfg.getContext());
    }

    /**
     * Get the current total upload count.
     *
     * @return The upload count
     */
    public int getUploadCount() {
        // Returns 0 when no count was ever stored.
        return prefs.getInt("_u_c", 0);
    }

    /**
     * Store the total amount of uploads.
     *
     * @param count The count
     */
    public void setUploadCount(int count) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("_u_c", count);
        editor.commit();
    }

    /**
     * Get the uploaded timestamps.
     *
     * @return The timestamps, there are only three
     */
    public long[] getUploadTimestamps() {
        long[] timestamps = new long[3];
        // A slot that was never stored reads as -1.
        timestamps[0] = prefs.getLong("_u_ti_0", -1L);
        timestamps[1] = prefs.getLong("_u_ti_1", -1L);
        timestamps[2] = prefs.getLong("_u_ti_2", -1L);
        return timestamps;
    }

    /**
     * Store the last three timestamps.
     *
     * @param timestamps The timestamps
     */
    public void setUploadTimestamps(long[] timestamps) {
        // A non-empty array shorter than three throws ArrayIndexOutOfBoundsException; entries past
        // the third are ignored.
        if (timestamps != null && timestamps.length != 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("_u_ti_0", timestamps[0]);
            editor.putLong("_u_ti_1", timestamps[1]);
            editor.putLong("_u_ti_2", timestamps[2]);
            editor.commit();
        }
    }

    public String getAppVersion() {
        // Null when no version was stored.
        return prefs.getString("av", null);
    }

    public void setAppVersion(String v) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("av", v);
        editor.commit();
    }

    /**
     * Stores the current conversion data.
     *
     * @param ts the timestamp
     * @param referrer the referrer
     */
    public synchronized void saveConversion(long ts, String referrer) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("conversion_ts", ts);
        // Overwrites any earlier conversion not yet consumed, so only the latest one is kept.
        editor.putString("conversion_referrer", referrer);
        editor.commit();
    }

    public synchronized void markConversionProcessed(long ts) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("conversion_processed_ts", ts);
        editor.commit();
    }

    /**
     * @return -1 if there are no existing conversions, the ts if there is saved conversion data
     */
    public synchronized long getConversionTs() {
        return prefs.getLong("conversion_ts", -1L);
    }

    public synchronized ConversionData consumeConversionData() {
        // The timestamp and referrer are read in one synchronized call so a concurrent save cannot
        // split them.
        long ts = prefs.getLong("conversion_ts",-1);
        String referrer = prefs.getString("conversion_referrer", null);
        ConversionData data = null;
        // A stored timestamp of -1 reads the same as no conversion and is left in place.
        if (ts > -1) {
            data = new ConversionData(ts, referrer);
            SharedPreferences.Editor editor = prefs.edit();
            // Removing both keys makes a second consume return null until a new conversion is
            // saved.
            editor.remove("conversion_ts");
            editor.remove("conversion_referrer");
            editor.commit();
        }
        return data;
    }

    /**
     * Holds the values read by consumeConversionData; the referrer may be null.
     */
    public static class ConversionData {
        public final long ts;
        public final String referrer;

        public ConversionData(long ts, String referrer) {
            this.ts = ts;
            this.referrer = referrer;
        }

        @Override
        public String toString() {
            return "ConversionData{" +
                    "ts=" + ts +
                    ", referrer='" + referrer + '\'' +
                    '}';
        }
    }
}
