/*
 * Holds three final int constants, each assigned once in the static initializer instead of at its
 * declaration.
 */
package unnamed;

public final class ResourceIds2 {
	public static final int resourceIdA;
	public static final int resourceIdB;
	public static final int resourceIdC;

	static {
		resourceIdA = 2131099771;
		resourceIdB = 2131099776;
		resourceIdC = 2131099781;
	}
}
