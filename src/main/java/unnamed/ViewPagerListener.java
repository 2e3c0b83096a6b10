package unnamed;

final class ViewPagerListener extends Pager.Callback {

  void attachPager(Pager.Callback pager) {
    throw null;
  }

  void detachPager(Pager.Callback pager) {
    throw null;
  }

  @Override
  public void onPageSelected(int position) {
    throw null;
  }
}
