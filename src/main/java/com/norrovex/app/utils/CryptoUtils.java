/*
 * encrypt and decrypt are inverses over one Base64 string: the first 16 bytes are the IV and the
 * rest is AES-CBC cipher text, and secretKey derives the same 256-bit key from the key text on
 * both sides.
 */
package com.norrovex.app.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored user for PrefsManager: AES-CBC under the SHA-256 of the key text, with a
 * random IV written before the cipher text, all Base64.
 */
public final class CryptoUtils {
    /**
     * PKCS5 padding rounds the plaintext up to the next 16-byte block, so 20 UTF-8 bytes give 32
     * cipher bytes and 48 bytes before Base64.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private CryptoUtils() {
    }

    public static String encrypt(String text, String key) {
        try {
            return encryptOrThrow(text, key);
        } catch (GeneralSecurityException e) {
            // encrypt turns checked crypto failures into unchecked ones, while decrypt passes them
            // on to its caller.
            throw new IllegalStateException(e);
        }
    }

    private static String encryptOrThrow(String text, String key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        // A fresh IV on each call means the same text and key give different output every time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws GeneralSecurityException {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 decoded bytes are the IV and the remaining bytes the cipher text, the same
        // layout encryptOrThrow writes.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
