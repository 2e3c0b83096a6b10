/*
 * Holds two int constants, first and second, with values 1 and 2.
 */
package unnamed;

public final class ModeIds {
  public static final int first = 1;
  public static final int second = 2;
}
