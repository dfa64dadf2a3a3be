/*
 * Thread-safe lazy value: the supplier runs once under a lock, and later reads see the cached
 * result through the volatile field without locking.
 */
package unnamed;

import java.io.Serializable;
import java.util.function.Supplier;

public final class SynchronizedLazy implements Serializable {

    public volatile Object _value;
    public Supplier initializer;

    public final Object lock;

    public SynchronizedLazy(Supplier supplier) {
        initializer = supplier;
        _value = UninitializedValue.instance;
        lock = this;
    }

    public final Object getValue() {
        Object obj;
        Object obj2 = _value;
        UninitializedValue uninitialized = UninitializedValue.instance;
        if (obj2 != uninitialized) {
            return obj2;
        }
        synchronized (lock) {
            obj = _value;
            // This second check, inside the lock, stops two threads that both saw the sentinel
            // from running the supplier twice; if the supplier throws, the sentinel stays and the
            // next call tries again.
            if (obj == uninitialized) {
                Supplier supplier = initializer;
                supplier.getClass();
                obj = supplier.get();
                _value = obj;
                // The supplier is dropped after use so that it, and anything it references, can be
                // collected.
                initializer = null;
            }
        }
        return obj;
    }

    public String toString() {
        return _value != UninitializedValue.instance ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
