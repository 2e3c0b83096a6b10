package com.norrovex.app;

import unnamed.bn1;

public final class NativeLoader {
    public static final void loadLibrary(String sdfj) {
        bn1.e(sdfj, "sdfj");
        // Takes the bare library name without prefix or suffix. UnsatisfiedLinkError is thrown if
        // it cannot be found.
        System.loadLibrary(sdfj);
    }
}
