/*
 * Shortcuts for flat-mapping when the source value can be read synchronously. tryScalarFlatMap
 * calls a Callable source for its single value and maps it to a Publisher. If that Publisher is
 * also Callable, its value is emitted through a ScalarSubscription; otherwise the subscriber is
 * subscribed to it. flatMapLazy wraps a fixed value in FlatMapScalarSource, which runs the same
 * mapping steps on every subscription.
 */
package unnamed;

import java.util.concurrent.Callable;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.ScalarSubscription;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public final class FlatMapHelper {
    public static <T, U> Flowable<U> flatMapLazy(T value, Function<? super T, ? extends Publisher<? extends U>> mapper) {
        // onAssembly lets an installed RxJavaPlugins hook replace the new Flowable before it is
        // returned.
        return RxJavaPlugins.onAssembly(new FlatMapScalarSource<>(value, mapper));
    }

    public static <T, R> boolean tryScalarFlatMap(Publisher<T> source, Subscriber<? super R> subscriber, Function<? super T, ? extends Publisher<? extends R>> mapper) {
        boolean isCallable = source instanceof Callable;

        if (!isCallable) {
            // False tells the caller to fall back to the regular flat-map operator, because the
            // value can't be read up front.
            return false;
        }
        Object obj;
        try {
            obj = ((Callable) source).call();
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // From here on every path returns true, errors included, so the caller must not also
            // subscribe the normal way.
            EmptySubscription.error(ex, subscriber);
            return true;
        }

        // A null from call() is treated as an empty source, and the subscriber only receives
        // completion.
        if (obj == null) {
            EmptySubscription.complete(subscriber);
            return true;
        }

        Publisher p;

        try {
            Object mapped = mapper.apply((T) obj);
            ObjectHelper.requireNonNull(mapped, "The mapper returned a null Publisher");
            p = (Publisher) mapped;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            EmptySubscription.error(ex, subscriber);
            return true;
        }

        // A Callable result is read directly instead of subscribed to. For example, a source
        // yielding 5, mapped to a Callable yielding "a", gives a ScalarSubscription that emits
        // "a".
        if (p instanceof Callable) {
            Object vr;

            try {
                vr = ((Callable) p).call();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                EmptySubscription.error(ex, subscriber);
                return true;
            }

            if (vr == null) {
                EmptySubscription.complete(subscriber);
                return true;
            }

            subscriber.onSubscribe(new ScalarSubscription(subscriber, vr));
        } else {
            p.subscribe(subscriber);
        }

        return true;
    }

    static final class FlatMapScalarSource<T, R> extends Flowable<R> {

        final T value;
        final Function<? super T, ? extends Publisher<? extends R>> mapper;

        FlatMapScalarSource(T value, Function<? super T, ? extends Publisher<? extends R>> mapper) {
            this.value = value;
            this.mapper = mapper;
        }

        /**
         * The mapper is applied again for each subscriber, so any side effects it has repeat per
         * subscription.
         */
        @Override
        public void subscribeActual(Subscriber<? super R> subscriber) {
            Publisher other;
            try {
                Object mapped = mapper.apply(value);
                ObjectHelper.requireNonNull(mapped, "The mapper returned a null Publisher");
                other = (Publisher) mapped;
            } catch (Throwable ex) {
                EmptySubscription.error(ex, subscriber);
                return;
            }

            if (other instanceof Callable) {
                Object v;

                try {
                    v = ((Callable) other).call();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptySubscription.error(ex, subscriber);
                    return;
                }

                if (v == null) {
                    EmptySubscription.complete(subscriber);
                    return;
                }
                subscriber.onSubscribe(new ScalarSubscription(subscriber, v));
            } else {
                other.subscribe(subscriber);
            }
        }
    }
}
