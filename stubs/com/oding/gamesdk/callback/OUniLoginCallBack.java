/*
 * Stand-in for the OUni game platform SDK (sign-in and billing service, not to be had here).
 */
package com.oding.gamesdk.callback;

public interface OUniLoginCallBack {
    void onLoginSuccess(com.oding.gamesdk.model.params.OUniUserInfo userInfo);

    void onLoginFailed();

    void onLoginCanceled();
}
