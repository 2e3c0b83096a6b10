/*
 * Completable that subscribes to an observable source, maps every item to a CompletableSource,
 * subscribes to each one, and terminates downstream once the source and all inner sources have
 * finished. The main subscriber also serves as the downstream's Disposable; it counts active parts
 * in its own AtomicInteger, gathers errors in an AtomicThrowable and keeps live inner observers in
 * a CompositeDisposable. Inner observers call innerComplete and innerError, which drop them from
 * the set and reuse the main onComplete and onError paths. With delayErrors, failures are gathered
 * until everything ends; otherwise the first error cancels everything.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.internal.operators.observable.ObservableFlatMapCompletable;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Maps each upstream item to a completion source, subscribes to all of them and
 * completes once the upstream and every inner source have completed.
 *
 * @param <T> the element type of the sequence
 */
public final class FlatMapCompletable<T> extends Completable implements FuseToObservable<T> {

    final ObservableSource<T> source;

    final Function<? super T, ? extends CompletableSource> mapper;

    final boolean delayErrors;

    public FlatMapCompletable(ObservableSource<T> source, Function<? super T, ? extends CompletableSource> mapper, boolean delayErrors) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    protected void subscribeActual(CompletableObserver s) {
        source.subscribe(new FlatMapCompletableMainSubscriber<T>(s, mapper, delayErrors));
    }

    @Override
    public Observable<T> fuseToObservable() {
        // Gives an Observable form of the same operator, with the same source, mapper and error
        // mode, passed through the assembly hook.
        return RxJavaPlugins.onAssembly(new ObservableFlatMapCompletable<T>(source, mapper, delayErrors));
    }

    static final class FlatMapCompletableMainSubscriber<T> extends AtomicInteger implements Disposable, Observer<T> {

        final CompletableObserver downstream;

        final Function<? super T, ? extends CompletableSource> mapper;

        final boolean delayErrors;

        final AtomicThrowable errors;

        final CompositeDisposable set;

        volatile boolean done;

        Disposable upstream;

        FlatMapCompletableMainSubscriber(CompletableObserver actual,
                                         Function<? super T, ? extends CompletableSource> mapper, boolean delayErrors) {
            this.downstream = actual;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new AtomicThrowable();
            this.set = new CompositeDisposable();
            // The count starts at 1 for the upstream itself; each inner adds 1 and each completion
            // takes 1 away, so zero means every part is finished. Example: two items raise it to
            // 3, two inner completions bring it to 1, and the upstream completion reaches 0 and
            // terminates downstream.
            lazySet(1);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Accepts only the first upstream Disposable; the main subscriber is then handed
            // downstream, so disposing it cancels the upstream and all inners.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            CompletableSource c;

            try {
                c = mapper.apply(value);
                ObjectHelper.requireNonNull(c, "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                // Fatal errors are rethrown; for any other error the upstream is cancelled so no
                // further items arrive, and the error takes the normal error path.
                io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                upstream.dispose();
                onError(ex);
                return;
            }

            // The count is raised before subscribing, so an inner that completes synchronously
            // takes it from 2 back to 1 rather than to 0 while the upstream is still live.
            getAndIncrement();

            FlatMapCompletableInnerObserver inner = new FlatMapCompletableInnerObserver();
            // set.add fails once the set is disposed, so no inner is subscribed after
            // cancellation.
            if (!done && set.add(inner)) {
                c.subscribe(inner);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (errors.addThrowable(t)) {
                if (delayErrors) {
                    if (decrementAndGet() == 0) {
                        Throwable error = errors.terminate();
                        downstream.onError(error);
                    }
                } else {
                    dispose();

                    // getAndSet(0) lets only the first error through; a later completion then
                    // decrements to -1, which never matches the zero check, so downstream is told
                    // only once.
                    if (getAndSet(0) > 0) {
                        Throwable error = errors.terminate();
                        downstream.onError(error);
                    }
                }
            } else {
                // addThrowable fails once the error holder has been terminated, so late errors go
                // to the RxJavaPlugins handler instead.
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (decrementAndGet() == 0) {
                // With delayErrors, errors from inner sources surface here when the last part
                // completes; terminate returns null when there were none.
                Throwable error = errors.terminate();
                if (error != null) {
                    downstream.onError(error);
                } else {
                    downstream.onComplete();
                }
            }
        }

        @Override
        public void dispose() {
            done = true;
            upstream.dispose();
            set.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        void innerError(FlatMapCompletableInnerObserver inner, Throwable t) {
            set.delete(inner);
            onError(t);
        }

        void innerComplete(FlatMapCompletableInnerObserver inner) {
            set.delete(inner);
            onComplete();
        }

        final class FlatMapCompletableInnerObserver
                extends AtomicReference<Disposable>
                implements CompletableObserver, Disposable {


            @Override
            public void onSubscribe(Disposable d) {
                // Stores the inner source's Disposable once, so disposing the set can cancel it.
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onError(Throwable t) {
                innerError(this, t);
            }

            @Override
            public void onComplete() {
                innerComplete(this);
            }

            @Override
            public void dispose() {
                DisposableHelper.dispose(this);
            }

            @Override
            public boolean isDisposed() {
                return DisposableHelper.isDisposed(get());
            }
        }
    }
}
