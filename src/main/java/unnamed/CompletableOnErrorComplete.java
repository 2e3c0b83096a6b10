package unnamed;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

/**
 * Completes instead of failing when the predicate accepts the error. Rejected errors pass through
 * unchanged.
 */
public final class CompletableOnErrorComplete extends CompletableBase {

    final CompletableProducer source;
    final PredicateFunction<? super Throwable> predicate;

    public CompletableOnErrorComplete(CompletableProducer source,
                                      PredicateFunction<? super Throwable> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(CompletableCallback observer) {
        source.subscribe(new OnErrorObserver(observer));
    }

    final class OnErrorObserver
            implements CompletableCallback {

        private final CompletableCallback downstream;

        OnErrorObserver(CompletableCallback cs) {
            this.downstream = cs;
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onSubscribe(DisposableResource d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onError(Throwable t) {
            boolean handled;
            try {
                handled = predicate.test(t);
            } catch (Throwable e) {
                // Fatal errors are rethrown. Otherwise downstream gets both the original error and
                // the predicate's failure in one CompositeException.
                Exceptions.throwIfFatal(e);
                downstream.onError(new CompositeException(t, e));
                return;
            }

            // Accepted errors become onComplete. Rejected errors are forwarded as they are.
            if (handled) {
                downstream.onComplete();
            } else {
                downstream.onError(t);
            }
        }
    }
}
