/*
 * Records a shape outline as two parallel lists: PathOperations (lines and arcs) that build the
 * fill Path, and ShadowOperations that draw edge and corner shadows through ShadowRenderer. moveTo
 * and reset clear both lists and set the pen's point and heading. lineTo and addArc each append
 * one path operation and, through addShadowArc, one shadow operation, with a corner arc inserted
 * first when the heading turns. applyToPath replays the path operations onto a Path.
 * createShadowOperation first closes the heading to endAngle, then snapshots the shadow list and
 * transform into one composite operation. The public start, end and angle fields hold the running
 * pen state.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.shadow.ShadowRenderer;

public class ShapePath {
  @Deprecated @SuppressWarnings("UnusedDeclaration") public float startX;
  @Deprecated @SuppressWarnings("UnusedDeclaration") public float startY;
  @Deprecated @SuppressWarnings("UnusedDeclaration") public float endX;
  @Deprecated @SuppressWarnings("UnusedDeclaration") public float endY;
  @Deprecated @SuppressWarnings("UnusedDeclaration") public float currentAngle;
  @Deprecated @SuppressWarnings("UnusedDeclaration") public float endAngle;

  /**
   * Only reset writes empty, and it always sets it to false.
   */
  boolean isEmpty() {
    return empty;
  }

  private boolean empty;
  private final List<PathOperation> pathOperations = new ArrayList<>();
  private final List<ShadowOperation> shadowOperations = new ArrayList<>();

  /**
   * Stores an oval's bounds and the arc angles; the constructor leaves both angles at 0 until
   * addArc or addArcToAngle sets them.
   */
  public static class ArcPath extends PathOperation {
    /**
     * A shared scratch rectangle, filled just before each arcTo call.
     */
    private static final RectF tempRect = new RectF();
    @Deprecated @SuppressWarnings("UnusedDeclaration") public float left;
    @Deprecated @SuppressWarnings("UnusedDeclaration") public float top;
    @Deprecated @SuppressWarnings("UnusedDeclaration") public float right;
    @Deprecated @SuppressWarnings("UnusedDeclaration") public float bottom;
    @Deprecated @SuppressWarnings("UnusedDeclaration") public float startAngle;
    @Deprecated @SuppressWarnings("UnusedDeclaration") public float sweepAngle;

    public ArcPath(float left, float top, float right, float bottom) {
      setLeft(left);
      setTop(top);
      setRight(right);
      setBottom(bottom);
    }

    /**
     * @param matrix The matrix to apply to this shape when drawing
     * @param path   The destination path to add this shape to
     */
    @Override public void applyToPath(Matrix matrix, Path path) {
      // Uses this operation's own matrix as scratch for the inverse. The path is mapped back to
      // local space, the arc is added in local coordinates, and the path is mapped forward again,
      // so the whole path stays in the transformed space.
      final Matrix inverse = this.matrix;
      matrix.invert(inverse);
      path.transform(inverse);
      tempRect.set(getLeft(), getTop(), getRight(), getBottom());
      // With forceMoveTo false, arcTo first draws a line from the current point to the arc's
      // start.
      path.arcTo(tempRect, getStartAngle(), getSweepAngle(), false);
      path.transform(matrix);
    }

    private float getBottom() {
      return bottom;
    }

    private float getLeft() {
      return left;
    }

    private float getRight() {
      return right;
    }

    private float getStartAngle() {
      return startAngle;
    }

    private float getSweepAngle() {
      return sweepAngle;
    }

    private float getTop() {
      return top;
    }

    private void setBottom(float bottom) {
      this.bottom = bottom;
    }

    private void setLeft(float left) {
      this.left = left;
    }

    private void setRight(float right) {
      this.right = right;
    }

    private void setStartAngle(float startAngle) {
      this.startAngle = startAngle;
    }

    private void setSweepAngle(float sweepAngle) {
      this.sweepAngle = sweepAngle;
    }

    private void setTop(float top) {
      this.top = top;
    }
  }

  /**
   * Draws a corner shadow over the arc's oval and start and sweep angles, using the root matrix it
   * is given.
   */
  static class ArcShadowOperation extends ShadowOperation {
    private final ArcPath arc;

    public ArcShadowOperation(ArcPath arc) {
      this.arc = arc;
    }

    /**
     * Draws the shadow of the arc.
     *
     * @param rootMatrix The root transform of the shape when the shadow is drawn.
     */
    @Override
    public void draw(Matrix rootMatrix, ShadowRenderer shadowCanvasHandler, int shadowElevation, Canvas canvas) {
      final float startAngle = arc.getStartAngle();
      final float sweepAngle = arc.getSweepAngle();
      shadowCanvasHandler.drawCornerShadow(
          canvas,
          rootMatrix,
          new RectF(arc.getLeft(), arc.getTop(), arc.getRight(), arc.getBottom()),
          shadowElevation,
          startAngle,
          sweepAngle);
    }
  }

  private float getCurrentAngle() {
    return currentAngle;
  }

  private float getEndAngle() {
    return endAngle;
  }

  private void setCurrentAngle(float currentAngle) {
    this.currentAngle = currentAngle;
  }

  private void setEndAngle(float endAngle) {
    this.endAngle = endAngle;
  }

  private void setEndX(float endX) {
    this.endX = endX;
  }

  private void setEndY(float endY) {
    this.endY = endY;
  }

  private void setStartX(float startX) {
    this.startX = startX;
  }

  private void setStartY(float startY) {
    this.startY = startY;
  }

  /**
   * drawWithIdentity passes a shared identity matrix as the root transform.
   */
  abstract static class ShadowOperation {
    static final Matrix identityMatrix = new Matrix();

    /**
     * Draws this shadow part.
     *
     * @param rootMatrix The root transform of the shape when the shadow is drawn.
     */
    public abstract void draw(
        Matrix rootMatrix, ShadowRenderer shadowCanvasHandler, int shadowElevation, Canvas canvas);

    public final void drawWithIdentity(ShadowRenderer shadowCanvasHandler, int shadowElevation, Canvas canvas) {
      draw(identityMatrix, shadowCanvasHandler, shadowElevation, canvas);
    }
  }

  /**
   * The pivot is the point where the line starts (the previous end point), and line holds its end
   * point.
   */
  static class LineShadowOperation extends ShadowOperation {
    private final LinePath line;
    private final float pivotX;
    private final float pivotY;

    public LineShadowOperation(LinePath line, float pivotX, float pivotY) {
      this.line = line;
      this.pivotX = pivotX;
      this.pivotY = pivotY;
    }

    /**
     * Draws the shadow of the line from the pivot point to its end.
     *
     * @param rootMatrix The root transform of the shape when the shadow is drawn.
     * @param canvas The Canvas to draw to.
     */
    @Override
    public void draw(
        Matrix rootMatrix, ShadowRenderer shadowCanvasHandler, int shadowElevation, Canvas canvas) {
      // Builds a horizontal rectangle as long as the edge, then pre-translates it to the pivot and
      // pre-rotates it by the edge angle. Example: from (0,0) to (3,4) the length is 5 and the
      // rotation is atan(4/3), about 53.13 degrees.
      final float edgeLength = (float) Math.hypot(line.y - pivotY, line.x - pivotX);
      RectF line = new RectF(0, 0, edgeLength, 0);
      Matrix transformedMatrix = new Matrix(rootMatrix);
      transformedMatrix.preTranslate(pivotX, pivotY);
      transformedMatrix.preRotate(getAngle());
      shadowCanvasHandler.drawEdgeShadow(canvas, transformedMatrix, line, shadowElevation);
    }

    float getAngle() {
      // Float division, so a vertical edge (dx 0) gives ±Infinity and atan returns ±90 degrees.
      // For any nonzero edge the angle lies between -90 and 90.
      return (float) Math.toDegrees(Math.atan((line.y - pivotY) / (line.x - pivotX)));
    }
  }

  /**
   * Holds only the end point; the line starts wherever the target path's current point is.
   */
  public static class LinePath extends PathOperation {
    private float x;
    private float y;

    @Override public void applyToPath(Matrix matrix, Path path) {
      // Same inverse-then-forward transform as ArcPath, so lineTo takes untransformed coordinates.
      final Matrix inverse = this.matrix;
      matrix.invert(inverse);
      path.transform(inverse);
      path.lineTo(x, y);
      path.transform(matrix);
    }
  }

  /**
   * matrix is per-operation scratch that applyToPath overwrites with the inverse transform on
   * every call.
   */
  public static abstract class PathOperation {
    /** Matrix used for path operations. */
    protected final Matrix matrix = new Matrix();

    /**
     * @param matrix The matrix to apply to this shape when drawing
     * @param path   The destination path to add this shape to
     */
    public abstract void applyToPath(Matrix matrix, Path path);
  }

  public void addArc(
      final float left,
      final float top,
      final float right,
      final float bottom,
      final float startAngle,
      final float sweepAngle) {
    final ArcPath arc = new ArcPath(left, top, right, bottom);
    arc.setStartAngle(startAngle);
    arc.setSweepAngle(sweepAngle);
    pathOperations.add(arc);
    final ArcShadowOperation operation = new ArcShadowOperation(arc);
    // drawShadow marks a negative (counter-clockwise) sweep. In that case the shadow headings are
    // turned 180 degrees: start 90 with sweep -90 ends at 0, giving shadow angles 270 and 180.
    float endAngle = startAngle + sweepAngle;
    boolean drawShadow = sweepAngle < 0;
    addShadowArc(
        operation,
        drawShadow ? (startAngle + 180.0f) % 360.0f : startAngle,
        drawShadow ? (endAngle + 180.0f) % 360.0f : endAngle);

    // The new end point lies on the oval at endAngle: center plus half-width times cos, and center
    // plus half-height times sin. Example: oval 0,0,10,10 at 90 degrees gives about (5,10).
    setEndX(
        (left + right) * 0.5f
            + ((right - left) / 2.0f) * (float) Math.cos(Math.toRadians(endAngle)));
    setEndY(
        (top + bottom) * 0.5f
            + ((bottom - top) / 2.0f) * (float) Math.sin(Math.toRadians(endAngle)));
  }

  /**
   * Operations run in insertion order; each one transforms the target path back and forth around
   * its own addition.
   */
  public void applyToPath(Matrix transform, Path path) {
    int count = pathOperations.size();
    for (int i = 0; i < count; i++) {
      pathOperations.get(i).applyToPath(transform, path);
    }
  }

  /**
   * addArcToAngle appends a closing corner to this path's own shadow list; after that currentAngle
   * equals endAngle, so a second call adds nothing more. The matrix and list copies keep later
   * edits out of the returned operation, which ignores its rootMatrix argument and always draws
   * with deepCopy.
   */
  ShadowOperation createShadowOperation(final Matrix transform) {
    addArcToAngle(getEndAngle());
    final Matrix deepCopy = new Matrix(transform);
    final List<ShadowOperation> operations = new ArrayList<>(shadowOperations);
    return new ShadowOperation() {
      @Override
      public void draw(Matrix rootMatrix, ShadowRenderer shadowCanvasHandler, int shadowElevation, Canvas canvas) {
        for (ShadowOperation operation : operations) {
          operation.draw(deepCopy, shadowCanvasHandler, shadowElevation, canvas);
        }
      }
    };
  }

  float getEndX() {
    return endX;
  }

  float getEndY() {
    return endY;
  }

  float getStartX() {
    return startX;
  }

  float getStartY() {
    return startY;
  }

  /**
   * The shadow's pivot is the previous end point, read before setEndX and setEndY move it to (x,
   * y).
   */
  public void lineTo(float x, float y) {
    final LinePath path = new LinePath();
    path.x = x;
    path.y = y;
    pathOperations.add(path);
    final LineShadowOperation operation =
        new LineShadowOperation(path, getEndX(), getEndY());
    // A straight edge does not turn, so its start and end heading are the same, 270 plus the edge
    // angle. Example: (0,0) to (10,0) gives a heading of 270.
    addShadowArc(operation, 270.0f + operation.getAngle(), 270.0f + operation.getAngle());
    setEndX(x);
    setEndY(y);
  }

  public void moveTo(float x, float y) {
    // The heading is reset to 270 with no sweep, so endAngle is 270 as well.
    reset(x, y, 270.0f, 0.0f);
  }

  public void reset(float startX, float startY, float startAngle, float sweepAngle) {
    setStartX(startX);
    setStartY(startY);
    setEndX(startX);
    setEndY(startY);
    setCurrentAngle(startAngle);
    // Java's % keeps the sign of a negative sum. Example: start 270 with sweep 180 gives 90.
    setEndAngle((startAngle + sweepAngle) % 360.0f);
    pathOperations.clear();
    shadowOperations.clear();
    empty = false;
  }

  public ShapePath() {
    // Every new ShapePath starts at the origin with empty operation lists.
    moveTo(0, 0);
  }

  private void addArcToAngle(final float newAngle) {
    if (getCurrentAngle() == newAngle) {
      return;
    }

    // The clockwise turn, wrapped into 0..360. Example: from 270 to 0 gives (0-270+360) % 360 =
    // 90. A turn over 180, such as from 0 to 270, adds no arc and leaves currentAngle unchanged.
    float sweepAngle = (newAngle - getCurrentAngle() + 360.0f) % 360.0f;

    if (sweepAngle > 180.0f) {
      return;
    }

    // A zero-size oval at the current end point, so the corner shadow is centred on the vertex.
    final ArcPath arcPath = new ArcPath(getEndX(), getEndY(), getEndX(), getEndY());
    arcPath.setStartAngle(getCurrentAngle());
    arcPath.setSweepAngle(sweepAngle);
    shadowOperations.add(new ArcShadowOperation(arcPath));
    setCurrentAngle(newAngle);
  }

  /**
   * Order matters: the corner arc for the turn goes in before the operation, and then the heading
   * moves to the operation's end angle.
   */
  private void addShadowArc(ShadowOperation operation, float startAngle, float endAngle) {
    addArcToAngle(startAngle);
    shadowOperations.add(operation);
    setCurrentAngle(endAngle);
  }
}
