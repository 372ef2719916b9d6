/*
 * Converts ints and shorts to and from little-endian byte form, lowest byte first.
 */
package com.baidu.gamesdk.pay;

/**
 * 小端字节序转换。
 */
public class ByteConverter {

    public static int bytesToIntLittleEndian(byte[] b) {
        // Reads only the first four bytes; the 0xff masks stop sign extension, e.g. {0x01,0,0,0}
        // gives 1 and {-1,0,0,0} gives 255.
        return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
    }

    public static byte[] intToLittleEndianBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] shortToLittleEndianBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }
}
