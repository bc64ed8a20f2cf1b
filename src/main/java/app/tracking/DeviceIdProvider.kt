package app.tracking

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import java.security.MessageDigest
import java.util.UUID

object DeviceIdProvider {
    var deviceId: String? = null
    private val TAG: String = MString.ResourceLoader.decode("", "")

    // Prefers the serial, then the secure setting, then a random UUID; the result is hashed to hex
    fun generateDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, MString.ResourceLoader.decode("", ""))
        val serial = Build.SERIAL
        val fallbackId = UUID.randomUUID().toString()
        val rawId = when {
            !TextUtils.isEmpty(serial) && MString.ResourceLoader.decode("", "") != serial -> serial
            !TextUtils.isEmpty(androidId) && MString.ResourceLoader.decode("", "") != androidId -> androidId
            else -> fallbackId
        }
        val sb = StringBuilder()
        sb.append(MString.ResourceLoader.decode("", "")).append(androidId)
            .append(MString.ResourceLoader.decode("", "")).append(serial)
            .append(MString.ResourceLoader.decode("", "")).append(fallbackId)
            .append(MString.ResourceLoader.decode("", "")).append(rawId)
        Logger.log(Logger.TAG, sb.toString())

        return try {
            val digest = MessageDigest.getInstance(MString.ResourceLoader.decode("", "")).digest(rawId.toByteArray())
            digest.joinToString("", "", "", transform = ByteFormatter)
        } catch (e: Exception) {
            rawId
        }
    }
}
