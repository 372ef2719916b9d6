package com.baidu.gamesdk.pay;

import java.security.MessageDigest;

/**
 * MD5摘要，结果为小写十六进制字符串，失败时为null。
 */
public class Md5Util {

    public static String md5DigestHex(byte[] data) {
        try {
            return HexCodec.toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String md5(byte[] data) {
        return md5DigestHex(data);
    }
}
