/*
 * Mutable holder for the key that AES payloads use and the token that ApiRequest copies into
 * request headers.
 */
package com.baidu.gamesdk.pay;

public class SessionKeys {
    private byte[] sessionKey;
    private byte[] sessionToken;

    public byte[] getSessionToken() {
        return this.sessionToken;
    }

    public void setSessionToken(byte[] sessionToken) {
        this.sessionToken = sessionToken;
    }

    public byte[] getSessionKey() {
        return this.sessionKey;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }
}
