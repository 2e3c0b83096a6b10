/*
 * Lists eight resolution categories, from UNKNOWN through HD1080, HIGH_RES and DEFAULT, in
 * declaration order.
 */
package unnamed;

public enum VideoResolution {
    UNKNOWN,
    SMALL,
    MEDIUM,
    LARGE,
    HD720,
    HD1080,
    HIGH_RES,
    DEFAULT
}
