/*
 * Arithmetic progression of ints from start toward end by a non-zero step, iterated through
 * RangeIterator.
 */
package unnamed;

import java.util.Iterator;

public final class IntProgression implements Iterable {

    public final int start;
    public final int end;
    public final int step;

    static {
        new IntProgression(1, 0, 1);
    }

    public IntProgression(int start, int end, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.start = start;
        // Moves the end onto the last value the step actually reaches.
        if (step > 0) {
            if (start < end) {
                // Example: start 0, end 10, step 3 gives end remainder 1, start remainder 0 and
                // difference 1, so end becomes 9 and the values are 0, 3, 6, 9; the mod fix-ups
                // keep remainders non-negative for negative operands.
                int endMod = end % step;
                int endRem = endMod < 0 ? endMod + step : endMod;
                int startMod = start % step;
                int diff = (endRem - (startMod < 0 ? startMod + step : startMod)) % step;
                end -= diff < 0 ? diff + step : diff;
            }
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            if (start > end) {
                // For a negative step, the same is done with the step's magnitude: start 10, end
                // 0, step -3 gives difference 1, so end becomes 1 and the values are 10, 7, 4, 1.
                int negatedStep = -step;
                int startMod = start % negatedStep;
                int startRem = startMod < 0 ? startMod + negatedStep : startMod;
                int endMod = end % negatedStep;
                int diff = (startRem - (endMod < 0 ? endMod + negatedStep : endMod)) % negatedStep;
                end += diff < 0 ? diff + negatedStep : diff;
            }
        }
        this.end = end;
        this.step = step;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof IntProgression)) {
            return false;
        }
        // Two empty progressions are equal whatever their bounds; otherwise start and end are
        // compared.
        if (isEmpty() && ((IntProgression) obj).isEmpty()) {
            return true;
        }
        if (start == ((IntProgression) obj).start) {
            if (end == ((IntProgression) obj).end) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        // All empty progressions hash to -1, which is consistent with equals treating them as
        // equal.
        if (isEmpty()) {
            return -1;
        }
        return (start * 31) + end;
    }

    public boolean isEmpty() {
        return start > end;
    }

    public Iterator iterator() {
        return new RangeIterator(start, end, step);
    }

    public String toString() {
        return start + ".." + end;
    }
}
