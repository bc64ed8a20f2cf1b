// Stand-in for the Facebook SDK (core, login, share) (not available here): only the members this library calls.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;
    public LoginResult(AccessToken accessToken) { this.accessToken = accessToken; }
    public AccessToken getAccessToken() { return accessToken; }
}
