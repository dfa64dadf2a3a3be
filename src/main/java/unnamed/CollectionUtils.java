/*
 * Shared helpers: a zero-length array, a null-tolerant equality test, a hash capacity calculation
 * and the thrower used when a required field was never set.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public abstract class CollectionUtils {

    public static final Object[] emptyArray = new Object[0];

    public static boolean safeEquals(Serializable a, Serializable b) {
        // A null first argument gives false even when the second is null too.
        if (a == null) {
            return false;
        }
        return a.equals(b);
    }

    // Hash map capacity that holds the given number of entries without rehashing.
    public static final int capacityFor(int size) {
        // Negative sizes pass through unchanged, and sizes below 3 get one extra slot (2 gives 3).
        // 8 gives 8 / 0.75 + 1 = 11.67, truncated to 11, and from 2^30 on the result is
        // Integer.MAX_VALUE.
        if (size < 0) {
            return size;
        }
        if (size < 3) {
            return size + 1;
        }
        if (size < 1073741824) {
            return (int) ((((float) size) / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    public static void throwUninitialized(String name) {
        LateinitException exception = new LateinitException("lateinit property " + name + " has not been initialized");
        // Drops the frames of this helper from the stack trace.
        String className = CollectionUtils.class.getName();
        StackTraceElement[] stackTrace = exception.getStackTrace();
        int length = stackTrace.length;
        int lastIndex = -1;
        // Everything up to and including the last frame of this class is removed, so the trace
        // begins at the caller that found the field unset.
        for (int i = 0; i < length; i++) {
            if (className.equals(stackTrace[i].getClassName())) {
                lastIndex = i;
            }
        }
        exception.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex + 1, length));
        throw exception;
    }
}
