package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which the SDK 35
 * jar lacks, so without it WallpaperManager can't load. Only the member the shadow calls.
 */
public final class WallpaperDescription {
  public SparseArray<Rect> getCropHints() {
    return new SparseArray<>();
  }
}
