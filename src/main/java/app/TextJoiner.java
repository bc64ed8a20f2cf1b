/*
 * Decodes input with key through StringDecoder, appends the result to the caller's builder and
 * returns the builder's whole contents, so the builder is changed in place.
 */
package app;

import Decryptor.StringDecoder;

public abstract class TextJoiner {

    public static String appendJoined(String input, String key, StringBuilder builder) {
        String decoded = StringDecoder.decode(input, key);
        builder.append(decoded);
        return builder.toString();
    }
}
