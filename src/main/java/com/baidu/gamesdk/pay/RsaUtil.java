/*
 * Builds an RSA public key from a hex modulus and exponent, then encrypts bytes with it using
 * PKCS#1 padding. Both helpers catch every exception and return null, so callers must check for
 * null before using the key or the ciphertext.
 */
package com.baidu.gamesdk.pay;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密(会话密钥交换用)
 */
public class RsaUtil {

    /**
     * 由十六进制的模数和指数生成公钥, 失败时返回null
     */
    public static RSAPublicKey createPublicKeyFromHex(String modulusHex, String exponentHex) {
        try {
            // Radix 16 needs plain hex digits. Any other character throws NumberFormatException,
            // which the catch below turns into null.
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulusHex, 16),
                    new BigInteger(exponentHex, 16));
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * RSA/ECB/PKCS1Padding 加密, 失败时返回null
     */
    public static byte[] encrypt(RSAPublicKey publicKey, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
