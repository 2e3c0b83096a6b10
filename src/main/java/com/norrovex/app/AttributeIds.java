package com.norrovex.app;

public final class AttributeIds {
    public static final int[] attrs;

    static {
        // Built once at class load. The array stays mutable, so any caller can change the shared
        // entries.
        attrs = new int[] { 2130969259, 2130969419, 2130969420 };
    }
}
