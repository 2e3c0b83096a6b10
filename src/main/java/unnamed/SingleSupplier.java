package unnamed;

import io.reactivex.Observable;

/**
    * Supplies a source that can be subscribed to.
    *
    * @param <T> the value type emitted
    * */
public interface SingleSupplier<T>  {

    /**
        * Gets the source to subscribe to.
        */
          Observable<T> get();
  }
