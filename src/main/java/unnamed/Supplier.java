/*
 * Source of a value, asked for it by SynchronizedLazy.
 */
package unnamed;

public interface Supplier {
    Object get();
}
