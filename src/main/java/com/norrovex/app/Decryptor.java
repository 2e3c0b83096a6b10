/*
 * Decrypts a base64 payload into a string with a javax.crypto Cipher, taking the IV and the key as
 * base64 text as well. decrypt decodes each input with a different base64 helper class. It builds
 * the cipher from a transformation and a key algorithm that are themselves base64 literals, then
 * maps the plaintext bytes to chars one for one. instance is one shared object, and the class
 * holds no state.
 */
package com.norrovex.app;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Decryptor {
    public static final Decryptor instance;

    static {
        instance = new Decryptor();
    }

    private Decryptor() {
    }

    // Decrypts base64 data with a base64 IV and a base64 key
    public String decrypt(String adlfjsdjf, String djfhlsdjf, String jdlkfjlksadjf) {
        // Every failure inside, from a null argument through bad base64 to a wrong key length or
        // bad padding, leaves through sneakyThrow unwrapped, so callers see the original exception
        // type even though decrypt declares none.
        try {
            Intrinsics.checkNotNullParameter(adlfjsdjf, "adlfjsdjf");
            Intrinsics.checkNotNullParameter(djfhlsdjf, "djfhlsdjf");
            Intrinsics.checkNotNullParameter(jdlkfjlksadjf, "jdlkfjlksadjf");
            byte[] dafsdf = new Base64StringDecoder().decodeBase64(adlfjsdjf);
            Intrinsics.checkNotNullExpressionValue(dafsdf, "Ddjfsadjfl().dafsdf(adlfjsdjf)");
            // Each decoded array goes through a char list and back again; narrowing a
            // sign-extended byte restores it, so adfasfd holds exactly the decoded ciphertext
            // bytes.
            ArrayList arrayList = new ArrayList(dafsdf.length);
            for (byte dafdfs : dafsdf) {
                arrayList.add(new Base64Decoder().byteToChar(dafdfs));
            }
            Collection<Byte> bytes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                char ch = (Character) iterator.next();
                bytes.add(new Base64Decoder().charToByte(ch));
            }
            byte[] adfasfd = CollectionsKt.toByteArray(bytes);
            // The second argument becomes the IV passed to IvParameterSpec below.
            byte[] bfdafdjkflj = new Base64Decoder().decodeBase64(djfhlsdjf);
            Intrinsics.checkNotNullExpressionValue(bfdafdjkflj, "Bfdafdjkflj().adadfjf(djfhlsdjf)");
            ArrayList dafsfla = new ArrayList(bfdafdjkflj.length);
            for (byte dafdsf : bfdafdjkflj) {
                dafsfla.add(new Base64StringDecoder().byteToChar(dafdsf));
            }
            Collection<Byte> dafsfa = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dafsfla, 10));
            Iterator iterator2 = dafsfla.iterator();
            while (iterator2.hasNext()) {
                char chh = (Character) iterator2.next();
                dafsfa.add(new Base64StringDecoder().charToByte(chh));
            }
            byte[] dfsfa = CollectionsKt.toByteArray(dafsfa);
            // The third argument becomes the raw key bytes for SecretKeySpec.
            byte[] adlkjafklsjdf = new Base64TextDecoder().decodeBase64(jdlkfjlksadjf);
            Intrinsics.checkNotNullExpressionValue(adlkjafklsjdf, "Adlkjafklsjdf().adjaf(jdlkfjlksadjf)");
            ArrayList dafdasf = new ArrayList(adlkjafklsjdf.length);
            for (byte dfsff : adlkjafklsjdf) {
                dafdasf.add(new Base64TextDecoder().byteToChar(dfsff));
            }
            Collection<Byte> dafaff = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dafdasf, 10));
            Iterator iteratorf = dafdasf.iterator();
            while (iteratorf.hasNext()) {
                char cha = (Character) iteratorf.next();
                dafaff.add(new Base64TextDecoder().charToByte(cha));
            }
            byte[] dafsa = CollectionsKt.toByteArray(dafaff);
            Cipher sdff = Cipher.getInstance(new Base64TextDecoder().decodeToString("QUVTL0NCQy9QS0NTNVBBRERJTkc="));
            // Mode 2 is Cipher.DECRYPT_MODE; the key length must suit the algorithm named by the
            // decoded literal, or init throws.
            sdff.init(2, new SecretKeySpec(dafsa, new Base64StringDecoder().decodeToString("QUVT")), new IvParameterSpec(dfsfa));
            byte[] adfaspdlkf = sdff.doFinal(adfasfd);
            Intrinsics.checkNotNullExpressionValue(adfaspdlkf, "cipher.doFinal(encrypted)");
            // Plaintext bytes become chars by sign extension, so only ASCII output reads back as
            // the same text; any other byte maps into U+FF80 to U+FFFF.
            Collection dafdasfpl = new ArrayList(adfaspdlkf.length);
            for (byte dafdfa : adfaspdlkf) {
                dafdasfpl.add((char) dafdfa);
            }
            return CollectionsKt.joinToString(dafdasfpl, "", "", "", -1, "...", null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original Throwable is thrown as it is; the return type only lets the caller write throw.
        throw (T) thrown;
    }
}
