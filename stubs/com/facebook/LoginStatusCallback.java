// Stand-in for the Facebook SDK (sign-in service, not rebuilt).
package com.facebook;

public interface LoginStatusCallback {
    void onCompleted(AccessToken accessToken);

    void onFailure();

    void onError(Exception exception);
}
