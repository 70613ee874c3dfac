/*
 * Stand-in for the OUni game platform SDK (sign-in and billing service, not to be had here).
 */
package com.oding.gamesdk.callback;

public interface OUniExitCallBack {
    void onExit();
}
