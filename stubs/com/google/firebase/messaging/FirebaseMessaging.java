// Stand-in for Firebase messaging (not available here): only the members this library calls.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import java.util.UUID;

/** A token made once per install. */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    /**
     * The token is a random local id; FCM issues it from its servers.
     */
    public synchronized Task<String> getToken() {
        if (token == null) token = UUID.randomUUID().toString();
        return new Task<>(token, null);
    }
}
