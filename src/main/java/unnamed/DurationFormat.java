/*
 * Formats seconds as minutes and zero-padded whole seconds. For example, 125.7 gives minute 2 and
 * 5.7 seconds, which is truncated to 5, so the result is "2:05". Minutes never roll into hours.
 */
package unnamed;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class DurationFormat {
  public static final String formatDuration(float duration) {
    int min = (int) (duration / 60);
    float sec = (float) (duration % 60);
    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
    Object[] objArr = {Integer.valueOf(min), Integer.valueOf((int) sec)};
    String format = String.format("%d:%02d", Arrays.copyOf(objArr, objArr.length));
    Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
    return format;
  }
}
