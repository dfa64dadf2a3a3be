/*
 * Supplier whose get always returns null.
 */
package unnamed;

import java.util.function.Supplier;

public final class NullSupplier implements Supplier {
    @Override
    public final Object get() {
        return null;
    }
}
