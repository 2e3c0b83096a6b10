/*
 * Linear interpolation helpers, plus ready-made interpolator instances for animations. clampedLerp
 * narrows a fraction window onto lerp and holds the end values outside that window, and
 * lerpRounded is the integer form of lerp. The interpolator fields are static finals, so every
 * caller shares the same instances.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class AnimationUtils2 {

  /**
   * Fractions inside the window are rescaled to 0..1 before lerp. Example: start 0, end 10, window
   * 0.2–0.6, fraction 0.4 gives (0.4-0.2)/0.4 = 0.5, so the result is 5; a fraction of 0.1 returns
   * 0.
   */
  public static float clampedLerp(
      float start, float end, float startFraction, float endFraction,
      float fraction) {
    if (fraction < startFraction) {
      return start;
    } else if (fraction > endFraction) {
      return end;
    }
    return lerp(start, end, (fraction - startFraction) / (endFraction - startFraction));
  }

  /**
   * Only the offset is rounded, so start is kept exactly: 10 to 13 at 0.5 gives 10 + round(1.5) =
   * 12.
   */
  public static int lerpRounded(int start, int end, float fraction) {
    return start + Math.round(fraction * (end - start));
  }

  public static float lerp(float x1, float x2, float fraction) {
    return x1 + fraction * (x2 - x1);
  }

  public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
  public static final TimeInterpolator fastOutSlowInterpolator = new FastOutSlowInInterpolator();
  public static final TimeInterpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();
  public static final TimeInterpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
  public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
