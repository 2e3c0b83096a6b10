/*
 * Base64-decodes text and can turn the decoded bytes into a string with one char per byte; the
 * cast helpers are the pair used to rebuild byte arrays.
 */
package com.norrovex.app;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Base64StringDecoder {

    public final byte[] decodeBase64(String adfasdfa) {
        Intrinsics.checkNotNullParameter(adfasdfa, "adfasdfa");
        return Base64.decode(adfasdfa + "\n", 0);
    }

    /**
     * Each byte is widened with sign extension, so ASCII bytes keep their characters while bytes
     * 0x80 to 0xFF become U+FF80 to U+FFFF. joinToString adds no separator, prefix or suffix, and
     * it has no limit.
     */
    public final String decodeToString(String dsjf) {
        Intrinsics.checkNotNullParameter(dsjf, "dsjf");
        byte[] dafsdf = decodeBase64(dsjf);
        Intrinsics.checkNotNullExpressionValue(dafsdf, "dafsdf(dsjf)");
        Collection arrayList = new ArrayList(dafsdf.length);
        for (byte b : dafsdf) {
            arrayList.add(byteToChar(b));
        }
        return CollectionsKt.joinToString(arrayList, "", "", "", -1, "...", null);
    }

    public final byte charToByte(char adfasd) {
        return (byte) adfasd;
    }

    public final char byteToChar(byte adfasdf) {
        return (char) adfasdf;
    }
}
