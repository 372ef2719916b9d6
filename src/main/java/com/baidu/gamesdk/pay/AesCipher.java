/*
 * Static helpers for AES in CBC mode with PKCS5 padding. The paired encrypt and decrypt methods
 * take either a string key with a string IV, or raw key bytes whose first 16 bytes also act as the
 * IV; the string-key variants feed the raw-key path through UTF-8. Each call builds a fresh
 * Cipher, so calls share no state, and JCE failures reach the caller as checked exceptions. A
 * separate generator produces a random 128-bit key.
 */
package com.baidu.gamesdk.pay;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Encoding used only by the string-key variants; the IV-taking methods call String.getBytes()
     * with the platform default instead.
     */
    public static final String CHARSET = "utf-8";

    /**
     * Key and IV bytes come straight from the strings, so the key must encode to a valid AES
     * length (16, 24 or 32 bytes) and the IV to exactly 16 bytes, or init throws.
     */
    public static byte[] encryptAesWithIv(String iv, String sk, byte[] in) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec skSpec = new SecretKeySpec(sk.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skSpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(in);
    }

    public static byte[] encryptAes(byte[] keyBytes, byte[] in) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the first 16 key bytes, so keyBytes shorter than 16 makes arraycopy throw;
        // decryptAes derives its IV the same way, which keeps the two methods compatible.
        byte[] iv = new byte[16];
        System.arraycopy(keyBytes, 0, iv, 0, iv.length);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(in);
    }

    public static byte[] encryptAesWithStringKey(String sk, byte[] in) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException {
        // Example: a 16-character ASCII key gives 16 UTF-8 bytes, which act as both the AES-128
        // key and the IV.
        return encryptAes(sk.getBytes(CHARSET), in);
    }

    public static byte[] decryptAesWithIv(String iv, String sk, byte[] in) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skSpec = new SecretKeySpec(sk.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skSpec, new IvParameterSpec(iv.getBytes()));
        // A wrong key or IV usually surfaces as BadPaddingException from doFinal, and input whose
        // length is not a multiple of 16 gives IllegalBlockSizeException.
        return cipher.doFinal(in);
    }

    public static byte[] decryptAes(byte[] keyBytes, byte[] in) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        System.arraycopy(keyBytes, 0, iv, 0, iv.length);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(in);
    }

    public static byte[] decryptAesWithStringKey(String sk, byte[] in) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return decryptAes(sk.getBytes(CHARSET), in);
    }

    public static byte[] generateAesKey() {
        byte[] bArr = null;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            // 128 bits yields a 16-byte encoded key, the length encryptAes needs for its IV copy.
            kgen.init(128);
            return kgen.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return bArr;
        }
    }
}
