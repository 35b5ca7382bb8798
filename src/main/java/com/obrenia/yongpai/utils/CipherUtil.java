/*
 * Computes hash digests with MessageDigest and renders them as hex text; MD5 and generatePassword
 * share one helper and differ only in the algorithm name.
 */
package com.obrenia.yongpai.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests as lowercase hex of the UTF-8 bytes.
 */
public class CipherUtil {

    public static String MD5(String s) {
        return digest("MD5", s);
    }

    /**
     * SHA-1 of the text, used for signatures and stored passwords.
     */
    public static String generatePassword(String s) {
        return digest("SHA-1", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // A null input is hashed as the empty string instead of throwing.
            byte[] bytes = md.digest((s == null ? "" : s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Two hex digits per byte, high nibble first; masking with 0xF drops sign
                // extension, so byte -1 becomes "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
