/*
 * Iterates the boxed values of an IntProgression, from start by step up to and including last.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class RangeIterator implements Iterator {

    public final int last;

    public int next;

    public final int step;

    public boolean pending;

    public RangeIterator(int start, int end, int step) {
        this.step = step;
        this.last = end;
        // The range is non-empty when start lies on the step's side of end; an empty range begins
        // at end with pending false.
        final boolean pending = step > 0 ? start <= end : start >= end;
        this.pending = pending;
        this.next = pending ? start : end;
    }

    public boolean hasNext() {
        return pending;
    }

    public Object next() {
        int current = next;
        // Reaching last clears pending instead of stepping, so 0..4 by 2 yields 0, 2, 4 and a
        // further call throws; last must be reachable by stepping, which IntProgression arranges.
        if (current == last) {
            if (pending) {
                pending = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            next = current + step;
        }
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
