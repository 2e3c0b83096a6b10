/*
 * Flowable operator that runs side-effect callbacks on each item, on an error and on completion,
 * forwards each signal unchanged, and runs an after-terminate action once downstream has its
 * terminal signal. subscribeActual picks the conditional subscriber when downstream supports
 * tryOnNext and the plain one otherwise; both carry the same logic. When queue fusion is active,
 * items are pulled through poll instead of pushed, so the callbacks run inside poll. Callback
 * failures reach downstream as errors, combined with the original error where there is one, while
 * failures after termination go to the RxJavaPlugins handler.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;

/**
 * Calls a consumer with each value, error or completion signal before passing through the downstream.
 *
 * @param <T> the value type
 */
public final class FlowableDoOnEach<T> extends Flowable2<T, T> {

    final ValueConsumer<? super T> onNextConsumer;
    final ValueConsumer<? super Throwable> onErrorConsumer;
    final SignalAction onCompleteAction;
    final SignalAction onAfterTerminateAction;

    public FlowableDoOnEach(Publisher<T> source,
                            ValueConsumer<? super T> onNext, ValueConsumer<? super Throwable> onError,
                            SignalAction onComplete,
                            SignalAction onAfterTerminate) {
        super(source);
        this.onNextConsumer = onNext;
        this.onErrorConsumer = onError;
        this.onCompleteAction = onComplete;
        this.onAfterTerminateAction = onAfterTerminate;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        // Conditional downstreams keep their tryOnNext path, so their decision on each item passes
        // back upstream.
        if (s instanceof ConditionalSubscriber) {
            source.subscribe(new DoOnEachConditionalSubscriber<T>(
                    (ConditionalSubscriber<? super T>)s,
                    onNextConsumer, onErrorConsumer, onCompleteAction, onAfterTerminateAction
            ));
        } else {
            source.subscribe(new DoOnEachSubscriber<T>(s,
                    onNextConsumer, onErrorConsumer, onCompleteAction, onAfterTerminateAction
            ));
        }
    }

    static final class DoOnEachSubscriber<T> extends FuseableSubscriberBase<T, T> {

        final ValueConsumer<? super T> onNextConsumer;
        final ValueConsumer<? super Throwable> onErrorConsumer;
        final SignalAction onCompleteAction;
        final SignalAction onAfterTerminateAction;

        DoOnEachSubscriber(Subscriber<? super T> actual,
                           ValueConsumer<? super T> onNext, ValueConsumer<? super Throwable> onError, SignalAction onComplete, SignalAction onAfterTerminate) {
            super(actual);
            this.onNextConsumer = onNext;
            this.onErrorConsumer = onError;
            this.onCompleteAction = onComplete;
            this.onAfterTerminateAction = onAfterTerminate;
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // In a fused mode, onNext only signals that poll has data; the value is read, and the
            // consumer run, inside poll, so forwarding null keeps the consumer from running twice.
            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            try {
                onNextConsumer.accept(t);
            } catch (Throwable e) {
                // A throwing consumer drops the item and hands the error to fail from the base
                // class instead of forwarding the value.
                fail(e);
                return;
            }

            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }

            boolean relay;
            // done is set before the consumer runs, so a second terminal signal raised from inside
            // the consumer goes to the RxJavaPlugins handler rather than downstream.
            done = true;

            try {
                onErrorConsumer.accept(t);
                relay = true;
            } catch (Throwable ex) {
                io.reactivex.exceptions.Exceptions.b(ex);
                relay = false;
                // The original error and the consumer's failure reach downstream together, and
                // relay stays false so the original is not sent a second time.
                downstream.onError(new CompositeException(t, ex));
            }

            if (relay) {
                downstream.onError(t);
            }

            try {
                // This runs after downstream has terminated, so a failure here cannot go
                // downstream and is sent to the RxJavaPlugins handler.
                onAfterTerminateAction.run();
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.b(e);
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }

            // done is still false at this point, so if fail ends in onError after a failing
            // action, that call is not turned away by the done check.
            try {
                onCompleteAction.run();
            } catch (Throwable e) {
                fail(e);
                return;
            }

            done = true;

            downstream.onComplete();

            try {
                onAfterTerminateAction.run();
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.b(e);
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public int requestFusion(int mode) {
            // Passes the fusion request on through the base class and returns the mode that was
            // agreed.
            return transitiveFusion(mode);
        }

        @Override
        public T poll() {
            try {
                T val = null;
                try {
                    // A failure reading the fused queue runs the error consumer and then, in the
                    // finally block, the after-terminate action; if the error consumer itself
                    // throws, both throwables leave as one CompositeException.
                    val = queue.poll();
                } catch (Throwable ex) {
                    io.reactivex.exceptions.Exceptions.b(ex);
                    try {
                        onErrorConsumer.accept(ex);
                    } catch (Throwable exc) {
                        throw new CompositeException(ex, exc);
                    } finally {
                        onAfterTerminateAction.run();
                    }
                    throw ExceptionHelper.wrapOrThrow(ex);
                }
                if (val != null) {
                    try {
                        // Each value taken from the queue goes through the item consumer here,
                        // because the fused onNext skipped it; a throwing consumer is handled like
                        // a queue failure.
                        onNextConsumer.accept(val);
                    } catch (Throwable e) {
                        io.reactivex.exceptions.Exceptions.b(e);
                        try {
                            onErrorConsumer.accept(e);
                        } catch (Throwable exc) {
                            throw new CompositeException(e, exc);
                        } finally {
                            onAfterTerminateAction.run();
                        }
                        throw ExceptionHelper.wrapOrThrow(e);
                    }
                } else if (sourceMode == 1) {
                    // synchronous fusion: an empty poll means the source has completed
                    onCompleteAction.run();
                    onAfterTerminateAction.run();
                }
                return val;
            } catch (Throwable e) {
                // Any throwable, checked ones included, is rethrown unchanged through sneakyThrow,
                // because poll declares none.
                throw sneakyThrow(e);
            }
        }

        // rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
            // E is inferred as an unchecked type at the call site, so any throwable passes without
            // a throws clause; the RuntimeException return type lets callers write throw
            // sneakyThrow(e).
            throw (E) thrown;
        }
    }

    /**
     * Same callback logic as DoOnEachSubscriber, for a downstream that can reject items through
     * tryOnNext.
     */
    static final class DoOnEachConditionalSubscriber<T> extends FuseableConditionalSubscriberBase<T, T> {

        final ValueConsumer<? super T> onNextConsumer;
        final ValueConsumer<? super Throwable> onErrorConsumer;
        final SignalAction onCompleteAction;
        final SignalAction onAfterTerminateAction;

        DoOnEachConditionalSubscriber(ConditionalSubscriber<? super T> actual,
                                      ValueConsumer<? super T> onNext, ValueConsumer<? super Throwable> onError, SignalAction onComplete, SignalAction onAfterTerminate) {
            super(actual);
            this.onNextConsumer = onNext;
            this.onErrorConsumer = onError;
            this.onCompleteAction = onComplete;
            this.onAfterTerminateAction = onAfterTerminate;
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            try {
                onNextConsumer.accept(t);
            } catch (Throwable e) {
                fail(e);
                return;
            }

            downstream.onNext(t);
        }

        @Override
        public boolean tryOnNext(T t) {
            // Returns false when terminated or when the consumer fails, so the item is not
            // reported as taken.
            if (done) {
                return false;
            }

            try {
                onNextConsumer.accept(t);
            } catch (Throwable e) {
                fail(e);
                return false;
            }

            // Returns downstream's answer, so downstream's own filtering decides whether the item
            // counts as consumed.
            return downstream.tryOnNext(t);
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }

            boolean relay;
            done = true;

            try {
                onErrorConsumer.accept(t);
                relay = true;
            } catch (Throwable ex) {
                io.reactivex.exceptions.Exceptions.b(ex);
                relay = false;
                downstream.onError(new CompositeException(t, ex));
            }

            if (relay) {
                downstream.onError(t);
            }

            try {
                // As in the plain subscriber, failures after termination go to the RxJavaPlugins
                // handler.
                onAfterTerminateAction.run();
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.b(e);
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }

            try {
                // The action runs before done is set, in the same order as the plain subscriber.
                onCompleteAction.run();
            } catch (Throwable e) {
                fail(e);
                return;
            }

            done = true;

            downstream.onComplete();

            try {
                onAfterTerminateAction.run();
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.b(e);
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveFusion(mode);
        }

        @Override
        public T poll() {
            try {
                T val = null;
                try {
                    // Queue failures are handled as in the plain subscriber's poll.
                    val = queue.poll();
                } catch (Throwable ex) {
                    io.reactivex.exceptions.Exceptions.b(ex);
                    try {
                        onErrorConsumer.accept(ex);
                    } catch (Throwable exc) {
                        throw new CompositeException(ex, exc);
                    } finally {
                        onAfterTerminateAction.run();
                    }
                    throw ExceptionHelper.wrapOrThrow(ex);
                }
                if (val != null) {
                    try {
                        onNextConsumer.accept(val);
                    } catch (Throwable e) {
                        io.reactivex.exceptions.Exceptions.b(e);
                        try {
                            onErrorConsumer.accept(e);
                        } catch (Throwable exc) {
                            throw new CompositeException(e, exc);
                        } finally {
                            onAfterTerminateAction.run();
                        }
                        throw ExceptionHelper.wrapOrThrow(e);
                    }
                } else if (sourceMode == 1) {
                    // synchronous fusion: an empty poll means the source has completed
                    onCompleteAction.run();
                    // The after-terminate action follows the completion action, as in onComplete.
                    onAfterTerminateAction.run();
                }
                return val;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        // rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
            // The same unchecked rethrow as in the plain subscriber.
            throw (E) thrown;
        }
    }
}
