/*
 * Encrypts text for URL parameters. The AES key is the app key's MD5 hex digest turned back into
 * bytes, and the ciphertext is encoded by Encoder. Any exception is printed and yields null.
 */
package com.baidu.gamesdk.pay;

/**
 * 字符串加密（用于URL参数）：AES/CBC，密钥为应用AppKey的MD5，结果Base64编码；失败时为null。
 */
public class AesCipher2 {

    public String encrypt(String text) {
        try {
            byte[] key = HexCodec.fromHex(Md5Util.md5DigestHex(SdkCore.getInstance().getAppKey().getBytes(AesCipher.CHARSET)));
            return Encoder.encode(AesCipher.encryptAes(key, text.getBytes(AesCipher.CHARSET)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
