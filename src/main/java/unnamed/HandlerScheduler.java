/*
 * Adapts an Android Handler into an RxJava Scheduler, so tasks run on the handler's thread. Direct
 * tasks are posted as a ScheduledRunnable. Workers send each task as a Message whose obj is the
 * worker itself, so one dispose call drops all of that worker's queued tasks. Each task first
 * passes through the RxJavaPlugins schedule hook. Errors thrown while it runs go to
 * RxJavaPlugins.onError.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

final class HandlerScheduler extends Scheduler {
    private final Handler handler;

    HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        // Both arguments are checked before any hook runs or anything is posted.
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        // Lets installed RxJava hooks wrap or replace the task before it is posted.
        run = RxJavaPlugins.onSchedule(run);

        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        // toMillis truncates, so for example 1500 microseconds becomes a 1 ms delay.
        handler.postDelayed(scheduled, unit.toMillis(delay));

        return scheduled;
    }

    private static final class HandlerWorker extends Worker {
        private final Handler handler;

        /**
         * Volatile, so a dispose on one thread is seen by schedule on another.
         */
        private volatile boolean disposed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            // Once disposed, the worker queues nothing and returns an already-disposed handle.
            if (disposed) {
                return Disposables.disposed();
            }

            run = RxJavaPlugins.onSchedule(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            // Obtaining the message with the runnable makes the handler run it as the callback,
            // while obj remains free to hold the worker.
            Message message = Message.obtain(handler, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                // removeCallbacks matches this runnable, so only the message sent just above is
                // dropped.
                handler.removeCallbacks(scheduled);
                return Disposables.disposed();
            }

            return scheduled;
        }

        @Override public void dispose() {
            disposed = true;
            // Removes every queued message whose obj is this worker. A task already running is not
            // interrupted.
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override public boolean isDisposed() {
            return disposed;
        }
    }

    private static final class ScheduledRunnable implements Runnable, Disposable {
        private final Handler handler;
        private final Runnable runnable;

        private volatile boolean disposed;

        ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void dispose() {
            disposed = true;
            // Removes only this pending post; the flag is what isDisposed reports.
            handler.removeCallbacks(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override public void run() {
            // Catching Throwable routes a failing task through RxJava instead of letting it escape
            // into the handler's message dispatch.
            try {
                runnable.run();
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }
    }
}
