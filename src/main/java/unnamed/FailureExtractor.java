/*
 * Returns the failure the task reports through tryInternalFastPathGetFailure.
 */
package unnamed;

public final class FailureExtractor {

  public static Throwable extractFailure(FailureAccessFuture task) {
    return task.tryInternalFastPathGetFailure();
  }
}
