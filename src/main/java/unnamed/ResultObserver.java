package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Callbacks for a source that yields a single value or an error.
 */
public interface ResultObserver<T> {

  /**
   * Called with the handle that can cancel the connection to the source.
   */
  void onSubscribe(Disposable d);

  /**
   * Called with the single result value.
   */
  void onSuccess(T t);

  /**
   * Called when the source fails with the given error.
   */
  void onError(Throwable e);

}
