/*
 * Serializes and parses JSON through one shared Gson instance, returning null instead of throwing
 * when Gson raises a JsonSyntaxException.
 */
package app.tracking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public abstract class GsonUtils {

    public static Gson gson;

    public static String toJson(Object entry) {
        Gson g;

        try {
            // The instance is created lazily under the class lock, so concurrent first calls build
            // it only once, while the conversion itself runs outside the lock.
            synchronized (GsonUtils.class) {
                if (gson == null) {
                    gson = new GsonBuilder().create();
                }

                g = gson;
            }

            return g.toJson(entry);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Null here means the exception was caught and printed.
        return null;
    }

    public static Object fromJson(String json, Class<?> type) {
        Gson g;

        try {
            synchronized (GsonUtils.class) {
                if (gson == null) {
                    gson = new GsonBuilder().create();
                }

                g = gson;
            }

            return g.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }
}
