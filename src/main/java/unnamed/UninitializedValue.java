/*
 * Sentinel that SynchronizedLazy holds until its supplier has run.
 */
package unnamed;

public final class UninitializedValue {
    public static final UninitializedValue instance = new UninitializedValue();
}
