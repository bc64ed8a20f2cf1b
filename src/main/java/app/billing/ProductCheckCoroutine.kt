/*
 * Checks the application against AdSdkManager.fallbackKeys using FoolTools.isYou, trimming each
 * key and stopping at the first match. A match is logged and no match throws
 * IllegalArgumentException.
 */
package app.billing

import app.AdSdkManager
import app.tracking.Logger
import Decryptor.StringDecoder
import com.example.ad_lib.sdk.FoolTools

class ProductCheckCoroutine {

    /**
     * 逐个校验候选 key：任意一个通过校验即记录日志，
     * 全部未通过则抛出异常。
     */
    suspend fun checkProducts() {
        val fallbackKeys = AdSdkManager.fallbackKeys
        var ok = false

        // A null key list skips the check without logging, while an empty list finds no match and
        // throws.
        if (fallbackKeys != null) {
            for (key in fallbackKeys) {
                // 命中一个即停止
                if (FoolTools.isYou(AdSdkManager.getApplicationOrThrow(), key.trim())) {
                    ok = true
                    break
                }
            }

            if (!ok) {
                // 全部未命中时抛出异常
                throw IllegalArgumentException(StringDecoder.decode("", ""))
            }else{
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            }
        }
    }
}
