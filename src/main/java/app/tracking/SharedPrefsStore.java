/*
 * Gives typed write access to one named SharedPreferences file, opened through the application
 * context held by AdSdkManager. Each getInstance call returns a new wrapper, but the
 * SharedPreferences object behind it sits in a static map of soft references, so it is reused
 * until the garbage collector clears it. The static fields derive key names at class load, and
 * some of those keys end with a timestamp.
 */
package app.tracking;

import Decryptor.StringDecoder;

import app.AdSdkManager;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * SharedPrefsStore provides a simple wrapper around SharedPreferences with in-memory caching and
 * helpers for storing typed values.
 */
public final class SharedPrefsStore {

    public static final String prefsName = StringDecoder.decode("", "");

    // The decoded values here are not kept.
    static {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
    }

    /**
     * The key is the decoded prefix plus the timestamp taken when the class loads, so it stays
     * fixed for the life of the process.
     */
    public static final String showCountKey = StringDecoder.decode("", "")
            + TimeStamps.currentTimestamp();

    public static final String splashShowCountKey = StringDecoder.decode("", "")
            + TimeStamps.currentTimestamp();

    public static final String altShowCountKey = StringDecoder.decode("", "") + TimeStamps.currentTimestamp();

    // The results here are not kept.
    static {
        StringDecoder.decode("", "");
        TimeStamps.currentTimestamp();
    }

    public static final String SPLASH_PAUSED = "splash_paused";

    public final SharedPreferences prefs;

    public SharedPrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Soft references let the cached SharedPreferences be collected under memory pressure;
     * getInstance detects a cleared entry and replaces it.
     */
    public static final HashMap<String, SoftReference<SharedPreferences>> prefsCache = new HashMap<>();

    public static SharedPrefsStore getInstance() {
        String key = prefsName;

        // AdSdkManager.application must be non-null whenever the cache holds no live entry,
        // because it is then used to open the file.
        Context ctx = AdSdkManager.application;

        SharedPreferences prefs = null;

        if (prefsCache.containsKey(key)) {
            SoftReference<SharedPreferences> ref = prefsCache.get(key);

            if (ref != null) {
                prefs = ref.get();
            }
        }

        // This is reached on first use or after the soft reference was cleared, and the fresh
        // object is cached again.
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(key, Context.MODE_PRIVATE);

            prefsCache.put(key, new SoftReference<>(prefs));
        }

        return new SharedPrefsStore(prefs);
    }

    public void saveString(String key, String value) {
        // apply() writes asynchronously, so the value is visible in memory at once but may reach
        // disk later.
        prefs.edit().putString(key, value).apply();
    }

    public void saveBoolean(boolean value, String key) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void saveInt(int value, String key) {
        prefs.edit().putInt(key, value).apply();
    }

    public void saveFloat(float value, String key) {
        prefs.edit().putFloat(key, value).apply();
    }
}
