/*
 * Wraps a Completable source so that errors the predicate accepts reach the subscriber as normal
 * completion. Each subscription creates an OnErrorObserver. It passes onSubscribe and onComplete
 * straight through and sends every onError through the predicate first.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

public final class CompletableOnErrorComplete extends Completable {

    final CompletableSource source;
    final Predicate<? super Throwable> predicate;

    public CompletableOnErrorComplete(CompletableSource source,
                                      Predicate<? super Throwable> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // The source is subscribed only when this Completable is, with a fresh observer per
        // downstream.
        source.subscribe(new OnErrorObserver(observer));
    }

    final class OnErrorObserver
            implements CompletableObserver {

        private final CompletableObserver downstream;

        OnErrorObserver(CompletableObserver cs) {
            this.downstream = cs;
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onError(Throwable t) {
            boolean handled;
            try {
                handled = predicate.test(t);
            } catch (Throwable e) {
                // Fatal errors are rethrown. Any other predicate failure is reported together with
                // the original error in one CompositeException, and no completion is sent.
                Exceptions.throwIfFatal(e);
                downstream.onError(new CompositeException(t, e));
                return;
            }

            // True means the error is absorbed, so downstream sees onComplete instead of onError.
            if (handled) {
                downstream.onComplete();
            } else {
                downstream.onError(t);
            }
        }
    }
}
