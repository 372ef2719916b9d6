/*
 * Builds the RSA public key from a modulus stored in shared preferences, or from a built-in hex
 * modulus when none is stored, and caches the key until a new modulus is saved.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.security.interfaces.RSAPublicKey;

class RsaKeyProvider {
    private static final String MODULUS_HEX = "B38B9F5D42DEF0BDEF067D3009B1E92475E130399C9DC7CC31F0361D6581D0245CB3AE5664D9337D9370C5CC842D9362F4F51A259DDF928080457A40E682A2BB";
    private static final String PUBLIC_EXPONENT = "10001";
    private RSAPublicKey cachedKey;

    RsaKeyProvider() {
    }

    /**
     * An empty or missing stored modulus falls back to the built-in one; the public exponent is
     * always the constant.
     */
    RSAPublicKey getPublicKey(Context context) {
        if (this.cachedKey != null) {
            return this.cachedKey;
        }
        String modulus = loadRsaModulus(context);
        String m = MODULUS_HEX;
        if (!TextUtils.isEmpty(modulus)) {
            m = modulus;
        }
        this.cachedKey = RsaUtil.createPublicKeyFromHex(m, PUBLIC_EXPONENT);
        return this.cachedKey;
    }

    void saveRsaModulus(Context context, String modulus) {
        // The cache is cleared first so the next getPublicKey rebuilds the key from the new
        // modulus.
        this.cachedKey = null;
        SharedPrefs.setPkm(context, modulus);
    }

    private static String loadRsaModulus(Context context) {
        return SharedPrefs.getPkm(context);
    }
}
