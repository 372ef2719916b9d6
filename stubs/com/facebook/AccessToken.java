// Stand-in for the Facebook SDK's access token (sign-in service, not rebuilt).
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final long expires;

    AccessToken(String token, long expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Only sets the field here; the SDK's setter also saves the token.
     */
    static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public String getToken() {
        return token;
    }
}
