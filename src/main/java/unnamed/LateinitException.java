/*
 * Unchecked exception thrown by CollectionUtils.throwUninitialized for an unset field.
 */
package unnamed;

public final class LateinitException extends RuntimeException {

    public LateinitException(String str) {
        super(str);
    }
}
