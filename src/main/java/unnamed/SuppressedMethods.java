/*
 * Finds Throwable.addSuppressed(Throwable) by reflection once, at class initialization, and keeps
 * it in addSuppressed. MultiValueSupplier uses it on platforms below SDK 19 to attach close
 * failures to the main exception.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class SuppressedMethods {
    public static final Method addSuppressed;

    static {
        Method method0;
        final Method[] methods = Throwable.class.getMethods();
        int length = methods.length;
        int i = 0;
        // Look up Throwable.addSuppressed(Throwable) reflectively; null if absent.
        while (true) {
            if (i >= length) {
                method0 = null;
                break;
            } else {
                method0 = methods[i];
                if (CollectionUtils.safeEquals(method0.getName(), "addSuppressed")) {
                    final Class[] types = method0.getParameterTypes();
                    // Matches only the overload with exactly one Throwable parameter. If no method
                    // matches, the loop ends with null.
                    if (!CollectionUtils.safeEquals(types.length == 1 ? types[0] : null, Throwable.class)) {
                    } else {
                        break;
                    }
                }
                i++;
            }
        }
        addSuppressed = method0;
        for (final Method method : methods) {
            if (CollectionUtils.safeEquals(method.getName(), "getSuppressed"))
                break;
        }
    }
}
