// Stand-in for the Facebook SDK (core, login, share) (not available here): only the members this library calls.
package com.facebook;

public class FacebookRequestError {
    public final String errorMessage;
    public FacebookRequestError(String errorMessage) { this.errorMessage = errorMessage; }
}
