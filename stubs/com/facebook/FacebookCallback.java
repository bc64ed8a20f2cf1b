// Stand-in for the Facebook SDK (core, login, share) (not available here): only the members this library calls.
package com.facebook;

public interface FacebookCallback<T> {
    void onCancel();
    void onError(FacebookException error);
    void onSuccess(T result);
}
