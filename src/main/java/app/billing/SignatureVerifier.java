/*
 * Checks a Base64 signature over a message with a public key. parsePublicKey Base64-decodes an
 * X.509-encoded key and builds a PublicKey with KEY_ALGORITHM. verify decodes the signature and
 * checks it against the message bytes with SIGNATURE_ALGORITHM. verify reports bad input or a
 * mismatch as false, while parsePublicKey throws, so callers must be ready for both.
 */
package app.billing;

import Decryptor.StringDecoder;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public abstract class SignatureVerifier {
    public static final String TAG = StringDecoder.decode("", "");
    public static final String KEY_ALGORITHM = StringDecoder.decode("", "");
    public static final String SIGNATURE_ALGORITHM = StringDecoder.decode("", "");

    public static PublicKey parsePublicKey(String publicKey) {
        try {
            try {
                // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which
                // the outer catch passes on unchanged.
                byte[] decodedKey = Base64.decode(publicKey, 0);
                KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
                return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
            } catch (NoSuchAlgorithmException e) {
                // This is "impossible".
                throw new RuntimeException(e);
            } catch (InvalidKeySpecException e) {
                String msg = StringDecoder.decode("", "") + e;
                Log.w(TAG, msg);
                // This checked IOException leaves through sneakyThrow, although the method
                // declares no throws clause.
                throw new IOException(msg);
            }
        } catch (Throwable t) {
            // Rethrows checked exceptions without declaring them
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns false for undecodable Base64, a failed check, an invalid key or a signature error.
     * It throws only when SIGNATURE_ALGORITHM is unavailable.
     */
    public static Boolean verify(PublicKey publicKey, String message, String signature) {
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, StringDecoder.decode("", ""));
            return false;
        }
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // The message is encoded with the platform default charset, so the signer must have
            // used the same bytes.
            sig.update(message.getBytes());
            if (!sig.verify(signatureBytes)) {
                Log.w(TAG, StringDecoder.decode("", ""));
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // This should never happen.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, StringDecoder.decode("", ""));
        } catch (SignatureException e) {
            Log.e(TAG, StringDecoder.decode("", ""));
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
