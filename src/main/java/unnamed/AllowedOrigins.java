package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class AllowedOrigins {
    /**
     * Holds only https origins, so an http URL to the same host is never a member.
     */
    public final static Set allowedOrigins;

    static {
        List list = Arrays.asList(new String[]{"tvportal.example", "tvportal-org.example", "tvp.example", "tvp-org.example"});
        ArrayList destination = new ArrayList(list.size());
        for (final Object item : list) {
            destination.add("https://" + item);
        }
        Set result;
        switch (destination.size()) {
            case 0:
                result = EmptySet.instance;
                break;
            case 1:
                result = Collections.singleton(destination.get(0));
                break;
            default: {
                // The capacity is sized from the element count so the set is not rehashed while it
                // is filled.
                Set linkedHashSet = new LinkedHashSet(CollectionUtils.capacityFor(destination.size()));
                for (final Object item : destination) {
                    linkedHashSet.add(item);
                }
                result = linkedHashSet;
            }
        }
        allowedOrigins = result;
    }

    /**
     * Reduces a URL to "scheme://authority" in lower case, without the scheme's default port,
     * or returns null if the scheme or authority is malformed.
     */
    public static String normalizeOrigin(final String url) {
        String scheme;
        int scheme_end = TextUtilsKt.indexOfSeparator(url);
        // A separator at index 0 (an empty scheme) or none at all (-1) gives null.
        if (scheme_end > 0) {
            scheme = url.substring(0, scheme_end).toLowerCase(Locale.ROOT);
            boolean ok = true;
            for (int i = 0; i < scheme.length(); i++) {
                final char c = scheme.charAt(i);
                // Allows only a-z, 0-9 and "+-." in the scheme. '{' and ':' are the characters
                // just after 'z' and '9'.
                if (('a' <= c && c < '{') || ('0' <= c && c < ':') || TextUtilsKt.indexOfChar("+-.", c) >= 0) {
                    continue;
                } else {
                    ok = false;
                }
            }
            if (!ok)
                return null;
        } else {
            return null;
        }
        // Skips the three-character "://" separator. The authority runs to the first '/', '?' or
        // '#'.
        String authority = url.substring(scheme_end + 3), authority_;
        final int authority_end = TextUtilsKt.indexOfAny(authority, new char[]{'/', '?', '#'}, false);
        authority_ = (authority_end >= 0 ? authority.substring(0, authority_end) : authority).toLowerCase(Locale.ROOT);
        if (authority_.length() == 0)
            return null;
        // Reject user info, backslashes and whitespace in the authority.
        for (int i = 0; i < authority_.length(); i++) {
            final char c = authority_.charAt(i);
            if (c == '@' || c == '\\' || Character.isWhitespace(c) || Character.isSpaceChar(c))
                return null;
        }
        String def_port;
        final boolean https = scheme.equals("https");
        if (https)
            def_port = ":443";
        else if (scheme.equals("http"))
            def_port = ":80";
        else
            def_port = "";
        String host;
        if (def_port.length() == 0 || !authority_.endsWith(def_port)) {
            host = authority_;
        } else {
            host = authority_.substring(0, authority_.length() - def_port.length());
        }
        return (scheme + "://") + host;
    }
}
