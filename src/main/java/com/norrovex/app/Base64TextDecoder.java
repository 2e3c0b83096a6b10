/*
 * Decodes like the other base64 helpers, with a trailing newline and default flags; decodeToString
 * maps each decoded byte to one char.
 */
package com.norrovex.app;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Base64TextDecoder {
    public final byte[] decodeBase64(String dsjf) {
        Intrinsics.checkNotNullParameter(dsjf, "dsjf");
        return Base64.decode(dsjf + "\n", 0);
    }

    public final String decodeToString(String dsjf) {
        Intrinsics.checkNotNullParameter(dsjf, "dsjf");
        byte[] adjaf = decodeBase64(dsjf);
        Intrinsics.checkNotNullExpressionValue(adjaf, "adjaf(dsjf)");
        Collection arrayList = new ArrayList(adjaf.length);
        for (byte b : adjaf) {
            arrayList.add(byteToChar(b));
        }
        return CollectionsKt.joinToString(arrayList, "", "", "", -1, "...", null);
    }

    public final byte charToByte(char adfsa) {
        return (byte) adfsa;
    }

    public final char byteToChar(byte adfsdf) {
        return (char) adfsdf;
    }
}
