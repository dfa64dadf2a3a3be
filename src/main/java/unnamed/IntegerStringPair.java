/*
 * Immutable, serializable pair of an Integer and a String with value-based equality, hashing and a
 * "(number, label)" text form.
 */
package unnamed;

import java.io.Serializable;

public final class IntegerStringPair implements Serializable {
    public final Integer number;
    public final String label;

    public IntegerStringPair(final Integer number, final String label) {
        super();
        this.number = number;
        this.label = label;
    }

    @Override
    public final boolean equals(final Object object) {
        if (this != object) {
            if (object instanceof IntegerStringPair) {
                final IntegerStringPair that = (IntegerStringPair) object;
                // Both fields are dereferenced here and in hashCode, so a pair with a null field
                // throws NullPointerException instead of comparing.
                if (!this.number.equals(that.number) || !this.label.equals(that.label))
                    return false;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int next = this.number.hashCode();
        // Combines the two hashes as number*31 + label. For (2, "a") that is 2*31 + 97 = 159.
        return (next * 31) + this.label.hashCode();
    }

    @Override
    public final String toString() {
        return "(" + this.number + ", " + this.label + ")";
    }
}
