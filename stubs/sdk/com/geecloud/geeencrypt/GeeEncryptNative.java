/*
 * Replacement for the geecloud GeeEncrypt library (a native library no registry serves): the
 * members the app calls, doing the work for real in Java; Decrypt is for the replacement backend,
 * which reads what the app sends with the same secret.
 *
 * Algorithm:
 *   key = the first 16 bytes of SHA-256(secret as UTF-8)
 *   iv  = 16 random bytes, new for every Encrypt
 *   Encrypt(plain, secret) = Base64 (standard alphabet, padded, no line breaks) of
 *                            iv followed by AES-128/CBC/PKCS5Padding(key, iv, plain as UTF-8)
 *   Decrypt(data, secret)  = the reverse: Base64-decode, the first 16 bytes are the iv, decrypt
 *                            the rest, read it as UTF-8.
 */
package com.geecloud.geeencrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GeeEncryptNative {

    private static final SecureRandom RANDOM = new SecureRandom();

    public String Encrypt(String plain, String secret) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, secret, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws IllegalArgumentException when {@code data} was not made by Encrypt with this secret. */
    public String Decrypt(String data, String secret) {
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            if (in.length < 32) {
                throw new IllegalArgumentException("too short");
            }
            byte[] plain = cipher(Cipher.DECRYPT_MODE, secret, Arrays.copyOf(in, 16))
                    .doFinal(in, 16, in.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Cipher cipher(int mode, String secret, byte[] iv) throws GeneralSecurityException {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
