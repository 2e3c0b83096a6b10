/*
 * Extends the ViewPager2 page-change callback with methods that take another page-change callback
 * to attach or detach, and overrides page selection.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

final class ViewPagerListener extends ViewPager2.OnPageChangeCallback {

  void attachPager(ViewPager2.OnPageChangeCallback pager) {
    throw null;
  }

  void detachPager(ViewPager2.OnPageChangeCallback pager) {
    throw null;
  }

  @Override
  public void onPageSelected(int position) {
    throw null;
  }
}
