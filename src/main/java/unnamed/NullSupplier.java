/*
 * Supplier whose get always returns null.
 */
package unnamed;

public final class NullSupplier implements Supplier {
    @Override
    public final Object get() {
        return null;
    }
}
