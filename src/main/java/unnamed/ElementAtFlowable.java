/*
 * Maybe that subscribes to a Flowable and emits the item at a zero-based index, or completes empty
 * if the source ends first. subscribeActual wraps the observer in ElementAtSubscriber, which
 * requests every item, counts them, and on a match cancels upstream and calls onSuccess. Its done
 * flag makes later onNext and onComplete calls do nothing and routes later errors to
 * RxJavaPlugins. fuseToFlowable builds RxJava's FlowableElementAt with the same index, no default
 * item and no error on a missing item.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.FuseToFlowable;
import io.reactivex.internal.operators.flowable.FlowableElementAt;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscription;

/**
    * Emits the item found at the given index of the source to the downstream,
    * or completes it if the source ends before that index is reached.
    *
    * @param <T> the type of source item
    */
public final class ElementAtFlowable<T> extends Maybe<T> implements FuseToFlowable<T> {
    final Flowable<T> source;
    /**
     * Zero-based. A negative index never equals the counter, so the Maybe just completes when the
     * source ends.
     */
    final long index;

    public ElementAtFlowable(Flowable<T> source, long index) {
        this.source = source;
        this.index = index;
    }

    @Override
    public Flowable<T> fuseToFlowable() {
        return RxJavaPlugins.onAssembly(
                new FlowableElementAt<>(source, index, null, false));
    }
    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(new ElementAtSubscriber<>(observer, index));
    }

    static final class ElementAtSubscriber<T> implements FlowableSubscriber<T>, Disposable {
        final MaybeObserver<? super T> downstream;

        final long index;

        Subscription upstream;

        long count;

        boolean done;

        ElementAtSubscriber(MaybeObserver<? super T> actual, long index) {
            this.downstream = actual;
            this.index = index;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                // The downstream gets this object as its Disposable before any items are
                // requested, so it can dispose before anything flows.
                downstream.onSubscribe(this);

                // Requests without bound because the Maybe has no backpressure; items before the
                // index are simply dropped.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // Example with index 2: A moves count from 0 to 1, B from 1 to 2, and C finds c == 2
            // and is emitted.
            long c = count;
            if (c == index) {
                done = true;
                upstream.cancel();
                // Setting CANCELLED makes isDisposed true and turns any later dispose into a
                // cancel on the placeholder.
                upstream = SubscriptionHelper.CANCELLED;
                downstream.onSuccess(t);
                return;
            }
            count = c + 1;
        }

        @Override
        public void onError(Throwable t) {
            // The downstream has already finished, so the error goes to the global RxJavaPlugins
            // handler instead.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            upstream = SubscriptionHelper.CANCELLED;

            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Runs even after a success, but only the first terminal signal reaches the
            // downstream.
            upstream = SubscriptionHelper.CANCELLED;
            if (!done) {
                done = true;

                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            upstream.cancel();
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == SubscriptionHelper.CANCELLED;
        }
    }
}
