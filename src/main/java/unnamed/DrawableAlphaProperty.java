/*
 * Exposes a drawable's alpha as an animatable Property through the single shared ALPHA_COMPAT
 * instance. On API 19 and later it reads and writes the drawable directly. Below that, each value
 * set is also kept in a weak map keyed by drawable, and reads are served from that map.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Property;

import java.util.WeakHashMap;

public class DrawableAlphaProperty extends Property<Drawable, Integer> {
    public static final Property<Drawable, Integer> ALPHA_COMPAT = new DrawableAlphaProperty();

    /**
     * Weak keys let drawables be collected. The map is written only below API 19.
     */
    private final WeakHashMap<Drawable, Integer> alphaMap = new WeakHashMap<>();

    private DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
    }

    @Override
    public Integer get(final Drawable drawable) {
        if(Build.VERSION.SDK_INT >= 19) {
            return drawable.getAlpha();
        }

        if(alphaMap.containsKey(drawable)) {
            return alphaMap.get(drawable);
        }

        // On old APIs, a drawable that was never set reports fully opaque, 255.
        return Integer.valueOf(255);
    }

    @Override
    public void set(final Drawable drawable, final Integer alpha) {
        if(Build.VERSION.SDK_INT < 19) {
            alphaMap.put(drawable, alpha);
        }

        drawable.setAlpha(alpha);
    }
}
