// Stand-in for the Facebook SDK (sign-in service, not rebuilt): the local account that a login
// signs in. Its id is kept in the app's preferences, so the same device gets the same user.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AccessTokens {
    public static void signIn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("fb_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString("id", id).apply();
        }
        AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), System.currentTimeMillis() + 3600000L));
        Profile.setCurrentProfile(new Profile(id, "Player " + id.substring(0, 4)));
    }

    public static void signOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
