package unnamed;

/**
    * Supplies a source that can be subscribed to.
    *
    * @param <T> the value type emitted
    * */
public interface SingleSupplier<T>  {

    /**
        * Gets the source to subscribe to.
        */
          jd1<T> get();
  }
