// Stand-in for the Facebook SDK (core, login, share) (not available here): only the members this library calls.
package com.facebook;

/** The signed-in account: its user id and name, as the login result carried them. */
public class AccessToken {
    private static AccessToken current;
    public final String userId;
    public final String userName;

    public AccessToken(String userId, String userName) { this.userId = userId; this.userName = userName; }

    public static AccessToken getCurrentAccessToken() { return current; }
    public static void setCurrentAccessToken(AccessToken token) { current = token; }
}
