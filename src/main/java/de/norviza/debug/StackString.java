/*
 * Provides debugging helpers that render text for logs: a filtered, compressed stack trace of the
 * current thread, a tag of an object's identity and thread, and lazy Gson or Bundle dumps. The
 * thread and stack objects compute their text in toString, so they capture the state when the
 * logger formats them. getString prints frames that match the include prefixes in full. Runs of
 * other frames that share the same leading characters collapse into a single "... x count" line.
 */
package de.norviza.debug;

import android.os.Bundle;

import com.google.common.base.Supplier;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.cyrilin.app.androidlog.Log;

import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StackString {
    public static final Object
            thread =
            new Object() {
                public String toString() {
                    return "[Thread:" + Thread.currentThread().getName() + "]";
                }
            },
            stack =
                    new Object() {
                        public String toString() {
                            return StackString.get();
                        }
                    };

    public static String get() {
        // Uses "de.dasoe" as the only include prefix, so frames from other packages are collapsed.
        return get("", "de.dasoe");
    }

    public static String id(Object o) {
        if (o == null) return "[null @" + Thread.currentThread().getName() + "]";
        else
            return "[" +
                    o.getClass().getSimpleName() + "#" + System.identityHashCode(o) +
                    " @" + Thread.currentThread().getName() + "]";
    }

    public static String get(String mark, String... includePrefixes) {
        // A fresh exception captures the caller's stack; the mark becomes its message and also
        // follows the thread tag.
        final RuntimeException throwable = new RuntimeException(mark);
        return getString(mark, throwable, includePrefixes);
    }

    public static String getString(String mark, Throwable throwable, String[] includePrefixes) {
        int lStartCut = 0;
        Matcher pMatcher = null;
        // Filtering is off when no prefixes are given or the first one is empty. Then every frame
        // outside StackString is printed in full.
        if (includePrefixes != null && includePrefixes.length > 0 && !"".equals(includePrefixes[0])) {
            final StringBuilder sbPrefixes = new StringBuilder();
            sbPrefixes.append("^(");
            for (final String prefix : includePrefixes) {
                // A length above 2 means a prefix already follows "^(", so "|" goes only between
                // alternatives.
                if (sbPrefixes.length() > 2)
                    sbPrefixes.append("|");
                sbPrefixes.append(Pattern.quote(prefix));
                // lStartCut ends as the longest prefix length and sets how many characters of a
                // non-matching frame are compared when merging.
                if (lStartCut < prefix.length())
                    lStartCut = prefix.length();
            }
            sbPrefixes.append(")");
            // A single matcher is reused via reset for every frame, and the ^ anchor requires a
            // prefix at the start of the frame text.
            pMatcher = Pattern.compile(sbPrefixes.toString()).matcher("");
        }
        final StringWriter sw = new StringWriter();
        sw.append("StackString ").append("[Thread:").append(Thread.currentThread().getName()).append("]").append(mark);
        final StackTraceElement[] s = throwable.getStackTrace();
        final String omitPrefix = StackString.class.getName();
        String mergeMatched = null;
        int mergeCount = 0;
        for (final StackTraceElement ts : s) {
            final String tsString = ts.toString();
            // Skips frames from StackString itself, such as get and getString.
            if (!tsString.startsWith(omitPrefix)) {
                if (pMatcher == null || pMatcher.reset(tsString).find()) {
                    if (mergeMatched != null) {
                        sw.append("\n ...").append(mergeMatched).append("... x ").append(mergeCount + "");
                        mergeMatched = null;
                        mergeCount = 0;
                    }
                    sw.append("\n at ").append(tsString);

                } else {
                    // Example with prefix "de.dasoe" (8 chars): consecutive frames from
                    // android.os.Handler and android.os.Looper both cut to "android.", giving
                    // "...android.... x 2".
                    String beStart = tsString.substring(0, Math.min(tsString.length(), lStartCut));
                    if (beStart.equals(mergeMatched))
                        mergeCount += 1;
                    else {
                        if (mergeMatched != null)
                            sw.append("\n ...").append(mergeMatched).append("... x ").append(mergeCount + "");
                        mergeMatched = beStart;
                        mergeCount = 1;
                    }
                }
            }
        }
        // Flushes a run of merged frames that reached the end of the trace.
        if (mergeMatched != null)
            sw.append("\n ...").append(mergeMatched).append("... x ").append(mergeCount + "");
        sw.flush();
        return sw.toString();
    }

    /**
     * Lazily print an object as pretty GSON.
     */
    public static Log.LazyString lazyPrettyGson(Object opt) {
        // The lambda builds a pretty-printing Gson and serializes opt only when it is called.
        return () -> new GsonBuilder().setPrettyPrinting().create().toJson(opt);
    }

    /**
     * Lazily print a Bundle as pretty JSON.
     */
    public static Log.LazyAppend lazyPrettyBundle(Supplier<Bundle> supplier) {
        // The supplier is read when the lambda runs, so the output reflects the Bundle at log
        // time.
        return sb -> prettyBundle(sb, "\n ", supplier.get(), null);
    }

    /**
     * Writes each entry as indent, key, " => ", value. A nested Bundle recurses with two extra
     * spaces inside braces; other values go through Gson. The Gson is created on the first
     * non-Bundle value, but one created inside a nested call is not passed back up.
     */
    public static void prettyBundle(StringBuilder sb, String indent, Bundle b, Gson g) {
        if (b == null) { sb.append(indent).append("null"); return; }

        for (String k: b.keySet()) {
            sb.append(indent).append(k).append(" => ");
            final Object value = b.get(k);
            if (value instanceof Bundle) {
                sb.append("{");
                prettyBundle(sb, indent + "  ", (Bundle)value, g);
                sb.append(indent).append("}");
            } else {
                if (g == null) g = new GsonBuilder().create();
                g.toJson(value, sb);
            }
        }
    }
}
