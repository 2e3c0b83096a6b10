/*
 * Narrows Callable so that call() declares no checked exception and callers need no try block.
 */
package unnamed;

import java.util.concurrent.Callable;

public interface TypedCallable<T> extends Callable<T> {
    @Override T call();
}
