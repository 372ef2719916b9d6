/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding under a fixed built-in
 * key, either as raw bytes or as hex text. Every public method goes through encryptToBytes or
 * decryptBytesToString, and any failure comes back as null instead of an exception.
 */
package com.baidu.gamesdk.pay;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地存储用的DES加解密(登录记录文件、打点文件、偏好里的公钥模数).
 * 只在本机读写, 失败时返回null.
 */
public class DesCodec {
    private static final Charset CHARSET = Charset.forName("UTF-8");
    private static final byte[] KEY = "bdpstore".getBytes(CHARSET);

    /**
     * A new Cipher is built on each call, so no cipher state is shared between calls or threads.
     */
    private static Cipher cipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY)));
        return cipher;
    }

    public static byte[] encryptToBytes(String text) {
        try {
            return cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(CHARSET));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptBytesToString(byte[] data) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), CHARSET);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encrypt(String text) {
        return encryptToBytes(text);
    }

    public static String decrypt(byte[] data) {
        return decryptBytesToString(data);
    }

    public static String encryptToHex(String text) {
        byte[] data = encryptToBytes(text);
        // A failed encryption passes null through instead of being hex-encoded.
        return data == null ? null : HexCodec.toHex(data);
    }

    public static String decryptFromHex(String hex) {
        try {
            return decryptBytesToString(HexCodec.fromHex(hex));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
