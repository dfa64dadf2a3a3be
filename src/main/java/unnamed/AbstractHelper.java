/*
 * Abstract subclass of CollectionUtils that adds no members of its own.
 */
package unnamed;

public abstract class AbstractHelper extends CollectionUtils {
}
