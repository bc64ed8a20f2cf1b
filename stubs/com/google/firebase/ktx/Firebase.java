// Stand-in for Firebase (not available here): only the members this library calls.
package com.google.firebase.ktx;

public final class Firebase {
    public static final Firebase INSTANCE = new Firebase();
}
