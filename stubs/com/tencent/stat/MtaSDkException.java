// Stand-in for com.tencent.stat.MtaSDkException (Tencent MTA analytics SDK): thrown when the stat service cannot start.
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
