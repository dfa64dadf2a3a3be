/*
 * Immutable, serializable empty Set shared through one instance. Queries answer as for a set with
 * no elements, iteration uses EmptyIterator.instance, and every mutator throws
 * UnsupportedOperationException. The two toArray methods follow the general Collection.toArray
 * contract, including growing the result while the iterator keeps yielding.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class EmptySet implements Set, Serializable {
    public static final EmptySet instance = new EmptySet();

    public final boolean contains(Object obj) {
        return false;
    }

    public final boolean containsAll(Collection elements) {
        // getClass() makes a null argument fail with NullPointerException; the result is true only
        // for an empty collection, since nothing else can be contained.
        elements.getClass();
        return elements.isEmpty();
    }

    /**
     * Any empty Set counts as equal, matching the Set contract, and hashCode 0 is the sum of no
     * element hashes, so the two stay consistent.
     */
    public final boolean equals(Object o) {
        return (o instanceof Set) && ((Set) o).isEmpty();
    }

    public final int hashCode() {
        return 0;
    }

    public final boolean isEmpty() {
        return true;
    }

    public final Iterator iterator() {
        return EmptyIterator.instance;
    }

    public final int size() {
        return 0;
    }

    public final String toString() {
        return "[]";
    }

    public final Object[] toArray() {
        // With size 0, this returns the shared zero-length array, so callers get the same instance
        // every time.
        int size = size();
        if (size == 0) {
            return CollectionUtils.emptyArray;
        }
        Iterator it = iterator();
        if (!it.hasNext()) {
            return CollectionUtils.emptyArray;
        }
        Object[] objArr = new Object[size];
        int index = 0;
        while (true) {
            int count = index + 1;
            objArr[index] = it.next();
            // Growth happens only when the array is full and the iterator has more; for example,
            // count 10 gives (31 >>> 1) = 15.
            if (count >= objArr.length) {
                if (!it.hasNext()) {
                    return objArr;
                }
                // Grows by half, capped just below the maximum array size.
                int newCapacity = (count * 3 + 1) >>> 1;
                if (newCapacity <= count) {
                    // If the growth overflowed, the capacity jumps to 2147483645, and
                    // OutOfMemoryError is raised only when count has already reached that limit.
                    if (count >= 2147483645) {
                        throw new OutOfMemoryError();
                    }
                    newCapacity = 2147483645;
                }
                objArr = Arrays.copyOf(objArr, newCapacity);
            } else if (!it.hasNext()) {
                // A partly filled buffer is trimmed to the number of elements actually read.
                return Arrays.copyOf(objArr, count);
            }
            index = count;
        }
    }

    public final boolean add(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean addAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean removeAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean retainAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final Object[] toArray(Object[] array) {
        array.getClass();
        int size = size();
        if (size == 0) {
            // Per the toArray(T[]) contract, the slot after the last element is set to null, which
            // with no elements is index 0.
            if (array.length > 0) {
                array[0] = null;
            }
            return array;
        }
        Iterator it = iterator();
        if (!it.hasNext()) {
            if (array.length > 0) {
                array[0] = null;
            }
            return array;
        }
        Object[] result;
        if (size <= array.length) {
            result = array;
        } else {
            // When the given array is too small, a larger one with the same runtime component type
            // is created.
            result = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        int index = 0;
        while (true) {
            int count = index + 1;
            result[index] = it.next();
            if (count >= result.length) {
                if (!it.hasNext()) {
                    return result;
                }
                int newCapacity = (count * 3 + 1) >>> 1;
                if (newCapacity <= count) {
                    if (count >= 2147483645) {
                        throw new OutOfMemoryError();
                    }
                    newCapacity = 2147483645;
                }
                result = Arrays.copyOf(result, newCapacity);
            } else if (!it.hasNext()) {
                // When the caller's array was used and has room left, the slot after the last
                // copied element is nulled; otherwise the result is trimmed to the count.
                if (result == array) {
                    array[count] = null;
                    return array;
                }
                return Arrays.copyOf(result, count);
            }
            index = count;
        }
    }
}
