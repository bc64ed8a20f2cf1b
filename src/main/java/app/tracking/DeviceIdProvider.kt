/*
 * Holds the process-wide device id and builds fallback ids. The fetcher is what assigns deviceId.
 * generateDeviceId picks a raw value, hashes it with a MessageDigest whose algorithm name is
 * decoded, and joins the bytes through ByteFormatter.
 */
package app.tracking

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import java.security.MessageDigest
import java.util.UUID

object DeviceIdProvider {
    /**
     * Shared mutable state. It stays null until assigned, and nothing here guards concurrent
     * writes.
     */
    var deviceId: String? = null
    private val TAG: String = Decryptor.StringDecoder.decode("", "")

    // Prefers the serial, then the secure setting, then a random UUID; the result is hashed to hex
    fun generateDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Decryptor.StringDecoder.decode("", ""))
        val serial = Build.SERIAL
        // A fresh UUID is made on every call, so an id from this branch only stays the same if the
        // caller stores it.
        val fallbackId = UUID.randomUUID().toString()
        val rawId = when {
            !TextUtils.isEmpty(serial) && Decryptor.StringDecoder.decode("", "") != serial -> serial
            !TextUtils.isEmpty(androidId) && Decryptor.StringDecoder.decode("", "") != androidId -> androidId
            else -> fallbackId
        }
        val sb = StringBuilder()
        sb.append(Decryptor.StringDecoder.decode("", "")).append(androidId)
            .append(Decryptor.StringDecoder.decode("", "")).append(serial)
            .append(Decryptor.StringDecoder.decode("", "")).append(fallbackId)
            .append(Decryptor.StringDecoder.decode("", "")).append(rawId)
        Logger.log(Logger.TAG, sb.toString())

        return try {
            // If the digest lookup or hashing throws, the unhashed raw id is returned instead.
            val digest = MessageDigest.getInstance(Decryptor.StringDecoder.decode("", "")).digest(rawId.toByteArray())
            digest.joinToString("", "", "", transform = ByteFormatter)
        } catch (e: Exception) {
            rawId
        }
    }
}
