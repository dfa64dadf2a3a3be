/*
 * The rules that the jobs rest on: the allowed origins, the text searches behind them, the
 * progressions those searches walk, map capacities and the lazy values MainActivity holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

/**
 * Plain JUnit with no Robolectric runner, so these helpers are exercised without Android.
 */
public class RulesTest {

    @Test
    public void normalizeOriginLowersCaseAndDropsDefaultPorts() {
        // Scheme and host are lowercased and path, query and fragment dropped; the port goes only
        // when it is the scheme's default, 443 for https and 80 for http.
        assertEquals("https://tvportal.example", AllowedOrigins.normalizeOrigin("HTTPS://TVPortal.Example:443/?tv=1"));
        assertEquals("http://tvportal.example", AllowedOrigins.normalizeOrigin("http://tvportal.example:80#top"));
        // Port 80 on https is not the default, so it stays; an unknown scheme keeps 443, and
        // letters, digits, plus and dot are all accepted in a scheme.
        assertEquals("https://tvp.example:80", AllowedOrigins.normalizeOrigin("https://tvp.example:80"));
        assertEquals("ws+x.1://tvp.example:443", AllowedOrigins.normalizeOrigin("ws+x.1://tvp.example:443"));
    }

    @Test
    public void normalizeOriginRefusesMalformedAuthoritiesAndSchemes() {
        // Null for user info, a backslash, a space, a single slash, an empty or underscored scheme
        // and an empty host.
        assertNull(AllowedOrigins.normalizeOrigin("https://user@tvportal.example/"));
        assertNull(AllowedOrigins.normalizeOrigin("https://tvportal.example\\@evil.example/"));
        assertNull(AllowedOrigins.normalizeOrigin("https://tvportal.example evil/"));
        assertNull(AllowedOrigins.normalizeOrigin("https:/tvportal.example"));
        assertNull(AllowedOrigins.normalizeOrigin("://tvportal.example"));
        assertNull(AllowedOrigins.normalizeOrigin("ht_tp://tvportal.example"));
        assertNull(AllowedOrigins.normalizeOrigin("https:///path"));
    }

    @Test
    public void onlyTheFourHttpsOriginsAreAllowed() {
        // Exactly four entries, held in normalized lowercase; the http form of an allowed host is
        // not among them.
        assertEquals(4, AllowedOrigins.allowedOrigins.size());
        assertTrue(AllowedOrigins.allowedOrigins.contains("https://tvp-org.example"));
        assertFalse(AllowedOrigins.allowedOrigins.contains("http://tvportal.example"));
    }

    @Test
    public void textSearchesAgreeForStringsAndOtherSequences() {
        // String and other CharSequence inputs must give the same indices.
        for (CharSequence text : new CharSequence[] {"a:b://c", new StringBuilder("a:b://c")}) {
            assertEquals(3, TextUtilsKt.indexOfSeparator(text));
            assertEquals(1, TextUtilsKt.indexOfChar(text, ':'));
            assertEquals(4, TextUtilsKt.indexOfAny(text, new char[] {'/', 'c'}, false));
            assertEquals(0, TextUtilsKt.indexOfAny(text, new char[] {'A'}, true));
        }
        // A colon and one slash is not the full separator.
        assertEquals(-1, TextUtilsKt.indexOfSeparator(new StringBuilder("a:/b")));
        assertEquals(-1, TextUtilsKt.indexOfSeparator(""));
        assertEquals(-1, TextUtilsKt.indexOfAny("abc", new char[] {'X'}, false));
        assertEquals("host", TextUtilsKt.beforeColon("host:8443"));
        assertEquals("host", TextUtilsKt.beforeColon("host"));
    }

    static List<Object> values(IntProgression progression) {
        List<Object> values = new ArrayList<>();
        progression.forEach(values::add);
        return values;
    }

    @Test
    public void progressionsEndOnTheLastValueTheStepReaches() {
        // The last value is the last one the step reaches without passing the end: 0 to 10 by 3
        // stops at 9, 10 down to 0 by -3 stops at 1.
        assertEquals(List.of(0, 3, 6, 9), values(new IntProgression(0, 10, 3)));
        assertEquals(List.of(10, 7, 4, 1), values(new IntProgression(10, 0, -3)));
        assertEquals(List.of(-5, -3), values(new IntProgression(-5, -2, 2)));
        // A positive step with start past end yields nothing, and next then throws; a zero step is
        // refused at construction.
        Iterator empty = new IntProgression(1, 0, 1).iterator();
        assertFalse(empty.hasNext());
        assertThrows(NoSuchElementException.class, empty::next);
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(0, 1, 0));
    }

    @Test
    public void capacityHoldsTheEntriesWithoutRehashing() {
        // A negative count passes through; each other expected value is n / 0.75 + 1 rounded down,
        // so 8 gives 11, and very large counts clamp to Integer.MAX_VALUE.
        assertEquals(-1, CollectionUtils.capacityFor(-1));
        assertEquals(3, CollectionUtils.capacityFor(2));
        assertEquals(11, CollectionUtils.capacityFor(8));
        assertEquals(Integer.MAX_VALUE, CollectionUtils.capacityFor(1 << 30));
    }

    @Test
    public void lazyValueRunsItsSupplierOnceAndRetriesAfterAFailure() {
        int[] calls = {0};
        SynchronizedLazy lazy = new SynchronizedLazy(() -> {
            if (++calls[0] == 1) {
                throw new IllegalStateException();
            }
            return "value";
        });
        // A throwing supplier caches nothing, so the next call runs it again; after success the
        // value is reused, making two calls in all.
        assertThrows(IllegalStateException.class, lazy::getValue);
        assertEquals("value", lazy.getValue());
        assertEquals("value", lazy.getValue());
        assertEquals(2, calls[0]);
    }
}
