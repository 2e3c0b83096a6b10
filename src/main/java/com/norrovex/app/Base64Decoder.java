/*
 * Base64-decodes text, with a newline appended, under Android's default flags, and casts between
 * char and byte so that a byte survives a round trip.
 */
package com.norrovex.app;

import android.util.Base64;

import kotlin.jvm.internal.Intrinsics;

public final class Base64Decoder {
    public final byte[] decodeBase64(String adfsadf) {
        Intrinsics.checkNotNullParameter(adfsadf, "adfsadf");
        return Base64.decode(adfsadf + "\n", 0);
    }

    public final byte charToByte(char adfasdf) {
        return (byte) adfasdf;
    }

    public final char byteToChar(byte adfasfa) {
        return (char) adfasfa;
    }
}
