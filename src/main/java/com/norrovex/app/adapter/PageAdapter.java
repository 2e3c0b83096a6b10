/*
 * Supplies a fragment-state pager from an ordered list of title and fragment pairs. The page
 * count, titles and fragments are all read by index from that one list, which callers fill with
 * addPage or addPageWithIcon and empty with clearPages.
 */
package com.norrovex.app.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norrovex.app.model.PageModel;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends FragmentStatePagerAdapter {
    /**
     * Public and mutable, so any position the pager asks for must exist in this list; getPageTitle
     * and getItem index it directly.
     */
    public List<PageModel> pages = new ArrayList<>();

    public PageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Any exception thrown while restoring saved fragment state is caught and dropped, so the
        // pager goes on without that state.
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
        }
    }

    @Override
    public Fragment getItem(int position) {
        return (pages.get(position)).getFragment();
    }

    public void addPage(String title, Fragment fragment) {
        pages.add(new PageModel(title, fragment));
    }

    public void addPageWithIcon(String title, Fragment fragment, int icon) {
        pages.add(new PageModel(title, fragment, icon));
    }

    public void clearPages() {
        pages.clear();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated on refresh
        return -2;
    }

}
