/*
 * Adds named capturing groups to java.util.regex by rewriting the pattern once. Pattern numbers
 * each unescaped capturing parenthesis in order, maps every name to its number, replaces ?<name>
 * with a plain group and compiles the result. NamedMatcher wraps a standard Matcher over that
 * compiled pattern and turns a name into the matching number. The static flags are read only while
 * a Pattern is built, and they may embed labelling lookaheads into the compiled text.
 */
package de.cyrilin.app.namedregex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Matcher for named regex.
 * For named regex an additional regex syntax was added: <tt>(?<name>...)</tt>.
 * Named groups can be queried with {@link NamedMatcher#group(String)}.
 *
 */
public class NamedMatcher {


    /**
     * Add the possibility to get group index per name and document
     * groups for debug aspects.
     */
    public static boolean documentIndexes;
    public static boolean documentNames;

    public final Matcher matcher;
    public final Pattern pattern;
    public final CharSequence text;

    public NamedMatcher(CharSequence text, Pattern pattern) {
        this.text = text;
        this.matcher = pattern.pattern.matcher(text);
        this.pattern = pattern;
    }

    public static Pattern compile(String pattern) {
        return new Pattern(pattern, 0);
    }

    public boolean matches() {
        return matcher.matches();
    }

    @Override
    public String toString() {
        return matcher.toString();
    }

    /**
     * Get the value of the matched pattern group.
     * @param name name of the group to get the value for
     * @return the matched value of the group
     */
    public String group(String name) {
        // An unknown name throws IllegalArgumentException; a known group that took no part in the
        // match gives null.
        Integer i = pattern.map.get(name);
        if (i == null) {
            throw new IllegalArgumentException("no group named <"+ name +">");
        }
        return matcher.group(i);
    }

    public static class Pattern {
        /**
         * An even run of backslashes before the parenthesis is kept in group 1 and written back by
         * $1, and the lookbehind rejects a parenthesis right after a lone backslash, as in \(.
         * Only a parenthesis followed by a character other than '?', or by ?<name>, counts, so
         * non-capturing groups and lookarounds are not counted.
         */
        public static final java.util.regex.Pattern findGroups = java.util.regex.Pattern.compile("(?<!(?:^|[^\\\\])\\\\)((?:\\\\{2})*)\\((?:(?=[^\\?])|\\?<([a-zA-Z0-9]+)>)");
        public static final java.util.regex.Pattern findDocumentationComments = java.util.regex.Pattern.compile("(?<!(?:^|[^\\\\])\\\\)((?:\\\\{2})*)\\(\\?=\\|[^\\)]+\\)");

        public final Map<String, Integer> map;
        public final java.util.regex.Pattern pattern;
        public final String originalPattern;
        public final Set<String> namedGroups;

        public Pattern(String pattern, int flags) {
            this.originalPattern = pattern;

            Map<String, Integer> map = new LinkedHashMap<>();

            String patternWithoutComments;
            if (documentIndexes || documentNames) {
                // Old labels are stripped first so that documenting an already documented pattern
                // does not stack a second label on each group.
                patternWithoutComments = findDocumentationComments.matcher(pattern).replaceAll("$1");
            } else {
                patternWithoutComments = pattern;
            }

            // replace named groups with normal groups
            //  (?<rating>\d)@(?<id>\d+)
            //  (\d)@(\d+)
            Matcher m = findGroups.matcher(patternWithoutComments);
            StringBuffer normalizedPattern = new StringBuffer();
            int index = 0;
            while (m.find()) {
                // Every capturing group counts, named or not, so in (a)(?<x>b) the name x maps to
                // 2.
                index++;
                String group = m.group(2);
                if (group != null) {
                    Integer old = map.put(group, index);
                    // For (?<a>x)(?<a>y) the repeated name starts at index 10, and leftPad("^",
                    // 10, ' ') puts the caret at column 9, under its '<'.
                    if (old != null) {
                        // TODO extract error message
                        throw new IllegalArgumentException("duplicate group name <" + group + "> near index " + m.start(2) + "\n" + patternWithoutComments + "\n" +
                                leftPad("^", m.start(2), ' '));
                    }
                }

                // special handling for documentation options
                if (documentNames || documentIndexes) {
                    // The inserted (?=|...) succeeds on its empty alternative without consuming
                    // input or adding a group, so matching and numbering stay unchanged; group 3
                    // named id becomes ((?=|#3:<id>). With only documentNames set, unnamed groups
                    // fall through to the plain replacement.
                    if (documentNames && documentIndexes) {
                        // documentation: $1((?=|#index:<$2>)
                        m.appendReplacement(normalizedPattern, "$1" +
                                "((?=" +
                                    "|#" + index + (group == null ? "" : ":<$2>") +
                                ")");
                    } else if (documentNames && group != null) {
                        // documentation: $1((?=|<$2>)
                        m.appendReplacement(normalizedPattern, "$1(" +
                                "(?=" +
                                    "|<$2>" +
                                ")");
                    } else if (documentIndexes) {
                        // documentation: $1((?=|#index)
                        m.appendReplacement(normalizedPattern, "$1(" +
                                "(?=" +
                                    "|#" + index +
                                ")");
                    } else {
                        // default
                        // $1(
                        m.appendReplacement(normalizedPattern, "$1(");
                    }
                } else {
                    // plain replacement $1( if not documenting either indexes or names
                    m.appendReplacement(normalizedPattern, "$1(");
                }
            }
            // Copies the text after the last group; without it the pattern would be cut short.
            m.appendTail(normalizedPattern);

            this.pattern = java.util.regex.Pattern.compile(normalizedPattern.toString(), flags);

            this.map = map;
            this.namedGroups = Collections.unmodifiableSet(this.map.keySet());
        }

        /**
         * Pads to a total of len characters; null counts as empty, and a text of len or more
         * characters comes back unchanged.
         */
        public static String leftPad(String text, int len, char padChar) {
            if (text == null) {
                text = "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = text.length(); i<len; i++) {
                sb.append(padChar);
            }
            sb.append(text);
            return sb.toString();
        }

        @Override
        public String toString() {
            return originalPattern;
        }

        public NamedMatcher matcher(CharSequence str) {
            return new de.cyrilin.app.namedregex.NamedMatcher(str, this);
        }
    }
}
