package com.norrovex.app;

public final class AttributeIds {
    public static final int[] attrs;

    static {
        // Built once at class load. The array stays mutable, so any caller can change the shared
        // entries.
        // The menu, selected and unselected colours of MenuBar. aapt v1 always gives attributes type 1,
        // so the ids come from R.
        attrs = new int[] { R.attr.menu, R.attr.selectedColor, R.attr.unSelectedColor };
    }
}
