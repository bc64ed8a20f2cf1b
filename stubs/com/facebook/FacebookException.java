// Stand-in for the Facebook SDK (core, login, share) (not available here): only the members this library calls.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) { super(message); }
}
