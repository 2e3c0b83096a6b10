package unnamed;

import io.reactivex.Flowable;
import io.reactivex.internal.subscriptions.EmptySubscription;
import org.reactivestreams.Subscriber;

/**
 * A Flowable that completes immediately when subscribed to.
 */
public final class EmptyFlowable extends Flowable<Object> implements TypedCallable<Object> {
    /**
     * Holds no state, so one shared instance serves every subscriber.
     */
    public static final EmptyFlowable INSTANCE = new EmptyFlowable();

    @Override
    protected void subscribeActual(Subscriber<? super Object> s) {
        EmptySubscription.complete(s);
    }

    @Override
    public Object call() {
        // no value: the source is empty
        return null;
    }
}
