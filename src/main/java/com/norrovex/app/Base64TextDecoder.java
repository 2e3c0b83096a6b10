package com.norrovex.app;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.CollectionUtils;
import unnamed.bn1;

public final class Base64TextDecoder {
    public final byte[] decodeBase64(String dsjf) {
        bn1.e(dsjf, "dsjf");
        // Flag 0 is the default alphabet. The appended newline is whitespace the decoder skips.
        // Invalid input throws IllegalArgumentException.
        return Base64.decode(dsjf + "\n", 0);
    }

    public final String decodeToString(String dsjf) {
        bn1.e(dsjf, "dsjf");
        byte[] adjaf = decodeBase64(dsjf);
        bn1.d(adjaf, "adjaf(dsjf)");
        // Each byte becomes one char by sign extension. Only bytes below 0x80 map to the same code
        // point; byte -1 becomes U+FFFF.
        Collection arrayList = new ArrayList(adjaf.length);
        for (byte b : adjaf) {
            arrayList.add(byteToChar(b));
        }
        return CollectionUtils.join(arrayList, "", null, null, 0, null, null, 62, null);
    }

    public final byte charToByte(char adfsa) {
        // Keeps only the low 8 bits of the char.
        return (byte) adfsa;
    }

    public final char byteToChar(byte adfsdf) {
        return (char) adfsdf;
    }
}
