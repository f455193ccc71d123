/*
 * Tests NamedMatcher: names map to the right group numbers, matches needs the whole input, and
 * unknown or duplicate names throw IllegalArgumentException.
 */
package de.cyrilin.app.namedregex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NamedMatcherTest {

    @Test
    public void namedGroupsGiveTheirMatches() {
        // The unnamed group between the two still counts, so host is group 1 and id is group 3.
        NamedMatcher m = NamedMatcher.compile("https://(?<host>[^/]+)/(detail|map)/(?<id>\\w+)").matcher("https://www.example.org/detail/X7Y2");
        assertTrue(m.matches());
        assertEquals("www.example.org", m.group("host"));
        assertEquals("X7Y2", m.group("id"));
        // The trailing letter makes matches false, because the whole input must match.
        assertFalse(NamedMatcher.compile("(?<id>\\d+)").matcher("12a").matches());
    }

    @Test
    public void groupNumbersSkipEscapedAndNonCapturingParentheses() {
        // The escaped parentheses and the non-capturing group are not counted, so area is group 1
        // and last is group 2; the repeated group consumes 12 and 34 and leaves 56.
        NamedMatcher m = NamedMatcher.compile("\\((?<area>\\d+)\\) (?:\\d+ )*(?<last>\\d+)").matcher("(030) 12 34 56");
        assertTrue(m.matches());
        assertEquals("030", m.group("area"));
        assertEquals("56", m.group("last"));
    }

    @Test
    public void unknownAndRepeatedNamesAreRejected() {
        NamedMatcher m = NamedMatcher.compile("(?<id>\\d+)").matcher("42");
        assertTrue(m.matches());
        try {
            m.group("name");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            NamedMatcher.compile("(?<id>\\d+)-(?<id>\\d+)");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
