package unnamed;

import java.util.concurrent.Callable;

import io.reactivex.exceptions.Exceptions;

public final class FlatMapHelper {
    /**
     * The mapper runs on each subscription, not here at assembly.
     */
    public static <T, U> FlowableBase<U> flatMapLazy(T value, MapperFunction<? super T, ? extends PublisherSource<? extends U>> mapper) {
        return PluginHooks.onAssembly(new FlatMapScalarSource<>(value, mapper));
    }

    /**
     * Returns false only when source is not a Callable, so the caller must subscribe normally.
     * True means the subscriber has already been given an error, a completion or a subscription.
     */
    public static <T, R> boolean tryScalarFlatMap(PublisherSource<T> source, FlowSubscriber<? super R> subscriber, MapperFunction<? super T, ? extends PublisherSource<? extends R>> mapper) {
        boolean isCallable = source instanceof Callable;

        if (!isCallable) {
            return false;
        }
        Object obj;
        try {
            obj = ((Callable) source).call();
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            EmptySubscriptions.error(ex, subscriber);
            return true;
        }

        // A null from the Callable counts as empty: the subscriber completes with no value.
        if (obj == null) {
            EmptySubscriptions.complete(subscriber);
            return true;
        }

        PublisherSource p;

        try {
            Object mapped = mapper.apply((T) obj);
            NullChecks.requireNonNull(mapped, "The mapper returned a null Publisher");
            p = (PublisherSource) mapped;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            EmptySubscriptions.error(ex, subscriber);
            return true;
        }

        // A Callable inner publisher is read directly and its value is delivered through a
        // single-value subscription, so no real subscription to it is made.
        if (p instanceof Callable) {
            Object vr;

            try {
                vr = ((Callable) p).call();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                EmptySubscriptions.error(ex, subscriber);
                return true;
            }

            // A null inner value also means empty and completes without emitting.
            if (vr == null) {
                EmptySubscriptions.complete(subscriber);
                return true;
            }

            subscriber.onSubscribe(new SingleValueSubscription(subscriber, vr));
        } else {
            p.subscribe(subscriber);
        }

        return true;
    }

    static final class FlatMapScalarSource<T, R> extends FlowableBase<R> {

        final T value;
        final MapperFunction<? super T, ? extends PublisherSource<? extends R>> mapper;

        /**
         * value is fixed at assembly time. mapper is applied again for each subscriber.
         */
        FlatMapScalarSource(T value, MapperFunction<? super T, ? extends PublisherSource<? extends R>> mapper) {
            this.value = value;
            this.mapper = mapper;
        }

        @Override
        public void subscribeActual(FlowSubscriber<? super R> subscriber) {
            PublisherSource other;
            try {
                Object mapped = mapper.apply(value);
                NullChecks.requireNonNull(mapped, "The mapper returned a null Publisher");
                other = (PublisherSource) mapped;
            } catch (Throwable ex) {
                EmptySubscriptions.error(ex, subscriber);
                return;
            }

            if (other instanceof Callable) {
                Object v;

                try {
                    v = ((Callable) other).call();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptySubscriptions.error(ex, subscriber);
                    return;
                }

                if (v == null) {
                    EmptySubscriptions.complete(subscriber);
                    return;
                }
                subscriber.onSubscribe(new SingleValueSubscription(subscriber, v));
            } else {
                other.subscribe(subscriber);
            }
        }
    }
}
