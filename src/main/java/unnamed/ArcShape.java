/*
 * Corner treatment whose path is a single straight segment joining two points, each at distance
 * radius × interpolation from the corner's origin.
 */
package unnamed;

import com.google.android.material.shape.CornerTreatment;

public class ArcShape extends CornerTreatment {
    float size;

    public ArcShape() {
        this.size = -1.0f;
    }

    @Override
    public void getCornerPath(com.google.android.material.shape.ShapePath shapePath, float angle, float interpolation, float radius) {
        shapePath.reset(0.0f, radius * interpolation, 180.0f, 180.0f - angle);
        // sin(90 − angle) equals cos(angle). For angle 90, radius 10 and interpolation 1, the
        // segment runs from (0, 10) to (10, 0).
        shapePath.lineTo((float) (Math.sin(Math.toRadians(angle)) * radius * interpolation), (float) (Math.sin(Math.toRadians(90.0f - angle)) * radius * interpolation));
    }
}
