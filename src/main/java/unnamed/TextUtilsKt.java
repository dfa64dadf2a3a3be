/*
 * Character and substring searches over CharSequence, with a fast path for String, plus beforeColon,
 * which cuts an address at its first colon. indexOfSeparator finds the first "://", while
 * indexOfChar and indexOfAny find the first of one or more characters, optionally ignoring case.
 * All of them return -1 when nothing matches.
 */
package unnamed;

import java.util.NoSuchElementException;

public abstract class TextUtilsKt extends AbstractHelper {
    public static int indexOfSeparator(CharSequence charSequence) {
        if (!(charSequence instanceof String)) {
            // Generic search for sequences that are not Strings.
            IntProgression indices = new IntProgression(0, charSequence.length(), 1);
            boolean isString = charSequence instanceof String;
            int last = indices.end;
            if (isString) {
                if (last >= 0) {
                    int i;
                    for (i = 0; !"://".regionMatches(0, (String) charSequence, i, 3); i++) {
                        if (i == last) {
                            return -1;
                        }
                    }
                    return i;
                }
            } else if (last >= 0) {
                int i = 0;
                while (true) {
                    candidate: {
                        if (i >= 0 && i <= charSequence.length() - 3) {
                            for (int offset = 0; offset < 3; offset++) {
                                if ("://".charAt(offset) != charSequence.charAt(i + offset)) {
                                    break candidate;
                                }
                            }
                            return i;
                        }
                    }
                    if (i == last) {
                        return -1;
                    }
                    i++;
                }
            }
            return -1;
        }
        return ((String) charSequence).indexOf("://", 0);
    }

    public static int indexOfChar(CharSequence charSequence, char c) {
        if (!(charSequence instanceof String)) {
            // Non-String sequences use the case-sensitive linear scan in indexOfAny.
            return indexOfAny(charSequence, new char[]{c}, false);
        }
        return ((String) charSequence).indexOf(c, 0);
    }

    public static final int indexOfAny(CharSequence charSequence, char[] chars, boolean ignoreCase) {
        // A single character searched case-sensitively in a String goes straight to
        // String.indexOf.
        if (!ignoreCase && chars.length == 1 && (charSequence instanceof String)) {
            int length = chars.length;
            if (length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            if (length != 1) {
                throw new IllegalArgumentException("Array has more than one element.");
            }
            char single = chars[0];
            return ((String) charSequence).indexOf(single, 0);
        }
        // Otherwise each position is checked against every candidate character in turn, so the
        // lowest index wins whatever the order of chars.
        int last = charSequence.length() - 1;
        if (last >= 0) {
            int i = 0;
            while (true) {
                char charAt = charSequence.charAt(i);
                for (char charAt2 : chars) {
                    if (charAt2 == charAt) {
                        return i;
                    }
                    if (ignoreCase) {
                        char upperCase = Character.toUpperCase(charAt2);
                        char upperCase2 = Character.toUpperCase(charAt);
                        // Case-insensitive matching compares the upper-case forms, then the lower
                        // case of those; for example, 'x' matches 'X' at the first test.
                        if (upperCase == upperCase2 || Character.toLowerCase(upperCase) == Character.toLowerCase(upperCase2)) {
                            return i;
                        }
                    }
                }
                if (i == last) {
                    return -1;
                }
                i++;
            }
        }
        return -1;
    }

    public static String beforeColon(String address) {
        int indexOfChar = indexOfChar(address, ':');
        return indexOfChar == -1 ? address : address.substring(0, indexOfChar);
    }
}
