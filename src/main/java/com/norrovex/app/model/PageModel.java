/*
 * Holds a pager page's title, fragment and icon resource, set once by either constructor; the
 * two-argument constructor leaves icon at its default 0.
 */
package com.norrovex.app.model;

import androidx.fragment.app.Fragment;

/**
 * One page of PageAdapter: its title, fragment and tab icon (0 when none).
 */
public class PageModel {
    private String title;
    private Fragment fragment;
    private int icon;

    public PageModel(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public PageModel(String title, Fragment fragment, int icon) {
        this.title = title;
        this.fragment = fragment;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The same Fragment instance is returned on every call; this class never creates a new one.
     */
    public Fragment getFragment() {
        return fragment;
    }

    public int getIcon() {
        return icon;
    }
}
