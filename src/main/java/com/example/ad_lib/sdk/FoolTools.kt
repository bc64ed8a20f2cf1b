/*
 * Each check compares a key with one fact about the running app and returns true only on an exact
 * match. isCute hashes each signer's certificate bytes with SHA-256 and writes the digest as hex.
 * It compares ignoring case after removing colons from the key, so both plain and colon-separated
 * keys match. isFool relies on getInstallSourceInfo, which needs API 30.
 */
package com.example.ad_lib.sdk

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * Checks that a configured key names the running app: by its package name (isYou),
 * its signing certificate's SHA-256 in hex (isCute) or its installer's package name (isFool).
 */
object FoolTools {
    fun isYou(context: Context, key: String): Boolean = key == context.packageName

    fun isCute(context: Context, key: String): Boolean {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        val signers = info.signingInfo?.apkContentsSigners ?: return false
        return signers.any { signature ->
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
                .joinToString("") { "%02x".format(it) }.equals(key.replace(":", ""), ignoreCase = true)
        }
    }

    fun isFool(context: Context, key: String): Boolean =
        key == context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
}
