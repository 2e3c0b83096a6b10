/*
 * Final type that only code in this package can construct, given a long it does not keep.
 */
package unnamed;

public final class TimestampHolder {

    TimestampHolder(long timestamp) {
    }
}
