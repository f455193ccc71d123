/*
 * Builds log text from a message with {} placeholders and a list of arguments. appendMessage scans
 * the message with backslashesAndPlaceholder, substitutes arguments in order through
 * argToStringBuilder and appends any unused arguments at the end; formatMessage and lazyFormat
 * wrap it to return the text now or on first request.
 */
package de.cyrilin.app.androidlog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogSupport {
    /**
     * Group 1 takes pairs of backslashes, group 2 a placeholder with an optional escaping
     * backslash, so text with two backslashes before {} yields one backslash plus an argument,
     * while one backslash yields a literal {}.
     */
    public final static Pattern backslashesAndPlaceholder = Pattern.compile("((?:\\\\\\\\)*)(\\\\?\\{\\})");

    public static String formatMessage(String message, Object... args) {
        StringBuilder sb = new StringBuilder();
        appendMessage(sb, message, args);
        return sb.toString();
    }

    /**
     * The formatted text is computed on the first string() call and kept in stored; later calls
     * reuse it.
     */
    public static Log.LazyString lazyFormat(final String message, final Object... args) {
        return new Log.LazyString() {
            String stored = null;

            @Override
            public String string() {
                if (stored == null) {
                    stored = formatMessage(message, args);
                }
                return stored;
            }
        };
    }

    public static void appendMessage(StringBuilder sb, String message, Object... args) {
        int ai = 0;
        int ac = args.length;
        String prefix;
        if (message == null) {
            prefix = "";
        } else {
            Matcher m = backslashesAndPlaceholder.matcher(message);
            int lastEnd = 0;
            while (m.find()) {
                sb.append(message, lastEnd, m.start());
                lastEnd = m.end();

                int bsc = m.group(1).length();
                for (int i = 0; i < bsc / 2; i++) {
                    sb.append("\\");
                }

                if (message.charAt(m.start(2)) == '\\') {
                    sb.append("{}");
                } else {
                    // ai advances even when no argument is left, so "{} and {}" with the single
                    // argument x gives "x and "; surplus placeholders vanish.
                    if (ac > ai) {
                        argToStringBuilder(args[ai], sb);
                    }
                    ai++;
                }
            }
            sb.append(message, lastEnd, message.length());
            prefix = ": ";
        }
        // append remaining args
        while (ai < ac) {
            sb.append(prefix);
            argToStringBuilder(args[ai], sb);
            prefix = ", ";
            ai++;
        }
    }

    public static void argToStringBuilder(Object arg, StringBuilder sb) {
        // start marks where this argument's text begins, so on any Throwable the partial output is
        // cut back and replaced by, for example, [IllegalStateException:boom].
        int start = sb.length();
        try {
            if (arg == null) {
                sb.append("null");
                return;
            }

            if (arg instanceof Log.Lazy) {
                if (arg instanceof Log.LazyAppend) {
                    ((Log.LazyAppend) arg).appendTo(sb);
                    return;
                }

                if (arg instanceof Log.LazyString) {
                    sb.append(((Log.LazyString) arg).string());
                    return;
                }

            }

            String sep = "";
            // Object arrays and Iterables print as bracketed comma-separated lists, each element
            // formatted recursively; primitive arrays are not Object[] and reach toString.
            if (arg instanceof Object[]) {
                sb.append("[");
                for (Object o : (Object[]) arg) {
                    sb.append(sep);
                    argToStringBuilder(o, sb);
                    sep = ",";
                }
                sb.append("]");
                return;
            }

            if (arg instanceof Iterable) {
                sb.append("[");
                for (Object o : (Iterable) arg) {
                    sb.append(sep);
                    argToStringBuilder(o, sb);
                    sep = ",";
                }
                sb.append("]");
                return;
            }

            sb.append(arg.toString());
        } catch (Throwable t) {
            sb.setLength(start);
            sb.append('[');
            sb.append(t.getClass().getSimpleName());
            sb.append(':');
            sb.append(t.getMessage());
            sb.append(']');
        }
    }
}
