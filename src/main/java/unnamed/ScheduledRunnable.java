/*
 * Wraps a task for a scheduler and tracks it in a three-slot atomic array holding the parent
 * container, the Future and the running thread. run, dispose and setFuture race on these slots
 * with compare-and-set and sentinel objects. If run finishes first, it marks the slots DONE and
 * removes the task from its parent. If dispose comes first, it cancels the future and removes the
 * task from the parent. setFuture may arrive before or after either of them and applies any cancel
 * already requested.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReferenceArray;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.plugins.RxJavaPlugins;

public final class ScheduledRunnable extends AtomicReferenceArray<Object> implements Runnable, Callable<Object>, Disposable {

    // Slot 0 holds the parent, slot 1 the future, slot 2 the running thread.
    static final Object PARENT_DISPOSED = new Object();
    static final Object SYNC_DISPOSED = new Object();
    static final Object ASYNC_DISPOSED = new Object();
    static final Object DONE = new Object();

    final Runnable task;

    public ScheduledRunnable(Runnable task, DisposableContainer parent) {
        super(3);
        this.task = task;
        this.lazySet(0, parent);
    }

    @Override
    public Object call() {
        run();
        return null;
    }

    @Override
    public void run() {
        // The running thread is recorded so that dispose can tell whether it is being called from
        // inside the task.
        lazySet(2, Thread.currentThread());
        try {
            try {
                task.run();
            } catch (Throwable ex) {
                // Task errors go to the RxJavaPlugins handler and are not rethrown to the
                // executor.
                RxJavaPlugins.onError(ex);
            }
        } finally {
            lazySet(2, null);
            Object o = get(0);
            // Only a parent not yet disposed is swapped to DONE and asked to delete this. If
            // dispose won, it already did the deletion.
            if (o != PARENT_DISPOSED && compareAndSet(0, o, DONE)) {
                if (o != null) {
                    ((DisposableContainer) o).delete(this);
                }
            }
            // Loops until slot 1 is DONE unless dispose has already marked it, so a Future set
            // concurrently is overwritten rather than left behind.
            do {
                o = get(1);
            } while (o != SYNC_DISPOSED && o != ASYNC_DISPOSED && !compareAndSet(1, o, DONE));
        }
    }

    @Override
    public void dispose() {
        for (; ; ) {
            Object o = get(1);
            if (o == DONE || o == SYNC_DISPOSED || o == ASYNC_DISPOSED) {
                break;
            }
            // Disposing from inside the running task cancels without interrupting its own thread
            // (SYNC_DISPOSED). A call from any other thread cancels with interrupt
            // (ASYNC_DISPOSED).
            boolean interrupt = get(2) != Thread.currentThread();
            Object next = interrupt ? ASYNC_DISPOSED : SYNC_DISPOSED;
            if (compareAndSet(1, o, next)) {
                if (o != null) {
                    ((Future<?>) o).cancel(interrupt);
                }
                break;
            }
        }
        for (; ; ) {
            Object o = get(0);
            // A null parent means there is no container to remove the task from.
            if (o == DONE || o == PARENT_DISPOSED || o == null) {
                break;
            }
            if (compareAndSet(0, o, PARENT_DISPOSED)) {
                ((DisposableContainer) o).delete(this);
                break;
            }
        }
    }

    @Override
    public boolean isDisposed() {
        Object o = get(0);
        // A task counts as disposed once it has been disposed or has finished.
        return o == PARENT_DISPOSED || o == DONE;
    }

    public void setFuture(Future<?> f) {
        for (; ; ) {
            Object o = get(1);
            if (o == DONE) {
                break;
            }
            // If dispose ran before the future existed, the recorded cancel is applied now, and
            // the flag chooses whether to interrupt.
            if (o == SYNC_DISPOSED) {
                f.cancel(false);
                break;
            }
            if (o == ASYNC_DISPOSED) {
                f.cancel(true);
                break;
            }
            if (compareAndSet(1, o, f)) {
                break;
            }
        }
    }
}
