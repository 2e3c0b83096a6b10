/*
 * Loads a native library by name through System.loadLibrary, after rejecting a null name.
 */
package com.norrovex.app;

import kotlin.jvm.internal.Intrinsics;

public final class NativeLoader {
    public static final void loadLibrary(String sdfj) {
        Intrinsics.checkNotNullParameter(sdfj, "sdfj");
        System.loadLibrary(sdfj);
    }
}
