/*
 * Stand-in for the OUni game platform SDK (sign-in and billing service, not to be had here):
 * the signed-in account that login answers with.
 */
package com.oding.gamesdk.model.params;

public class OUniUserInfo {
    private final String account;
    private final String userId;
    private final String token;
    private final long lastLoginTime;

    public OUniUserInfo(String account, String userId, String token, long lastLoginTime) {
        this.account = account;
        this.userId = userId;
        this.token = token;
        this.lastLoginTime = lastLoginTime;
    }

    public String getAccount() { return account; }

    public String getUserId() { return userId; }

    public String getUserName() { return account; }

    public String getImg() { return ""; }

    public String getTele() { return ""; }

    public String getToken() { return token; }

    public long getLastLoginTime() { return lastLoginTime; }

    public String getGameToken() { return token; }

    public String getGameId() { return "0"; }

    public String getGameName() { return ""; }
}
