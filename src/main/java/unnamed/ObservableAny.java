package unnamed;

import io.reactivex.exceptions.Exceptions;

/**
 * Emits true and completes on the first matching item. If the source completes with no match,
 * including when it is empty, it emits false.
 */
public final class ObservableAny<T> extends UpstreamObservable<T, Boolean> {
    final PredicateFunction<? super T> predicate;

    public ObservableAny(ObservableProducer<T> source, PredicateFunction<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(ValueObserver<? super Boolean> observer) {
        source.subscribe(new AnyObserver<T>(observer, predicate));
    }

    static final class AnyObserver<T>
            implements ValueObserver<T>, DisposableResource {

        final ValueObserver<? super Boolean> downstream;
        final PredicateFunction<? super T> predicate;

        DisposableResource upstream;

        boolean done;

        AnyObserver(ValueObserver<? super Boolean> actual, PredicateFunction<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(DisposableResource s) {
            // validate rejects a second onSubscribe, so upstream is only set once.
            if (DisposableChecks.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // After a match or a predicate failure, later items are ignored.
            if (done) {
                return;
            }

            boolean matched;
            try {
                matched = predicate.test(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // Upstream is disposed before the failure is reported, so the source stops
                // emitting.
                upstream.dispose();
                onError(ex);
                return;
            }
            if (matched) {
                // done is set before calling downstream so that a later onError or onComplete from
                // upstream is dropped.
                done = true;
                upstream.dispose();
                downstream.onNext(true);
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // An error after termination goes to the global hook, because downstream has
                // already been terminated.
                PluginHooks.onError(t);
            } else {
                done = true;
                downstream.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                downstream.onNext(false);
                downstream.onComplete();
            }
        }
    }
}
