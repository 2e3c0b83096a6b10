/*
 * Declares one abstract method that receives a cause and a suppressed throwable; subclasses decide
 * how to record the pair.
 */
package unnamed;

abstract class ThrowableHandler {
  public abstract void recordSuppressed(Throwable cause, Throwable suppressed);
}
