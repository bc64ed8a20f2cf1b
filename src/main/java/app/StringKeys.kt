/*
 * Gives fixed codes 1 to 7 to a set of decoded key strings and maps codes back to keys.
 */
package app

import Decryptor.StringDecoder

object StringKeys {

    val encodedKey1: String = StringDecoder.decode("", "")

    val interstitialKey: String = StringDecoder.decode("", "")

    val encodedKey3: String = StringDecoder.decode("", "")

    val encodedKey7: String = StringDecoder.decode("", "")

    /**
     * Property initializers and this block run in source order, so it runs after encodedKey7 and
     * before rewardVideoKey.
     */
    init {
        // Decoded value is discarded
        StringDecoder.decode("", "")
    }

    val rewardVideoKey: String = StringDecoder.decode("", "")

    val encodedKey5: String = StringDecoder.decode("", "")

    val encodedKey6: String = StringDecoder.decode("", "")

    @JvmStatic
    fun keyToIndex(key: String): Int {
        return when (key) {
            rewardVideoKey -> 1
            interstitialKey -> 2
            encodedKey3 -> 3
            encodedKey1 -> 4
            encodedKey5 -> 5
            encodedKey6 -> 6
            encodedKey7 -> 7
            else -> 0
        }
    }

    /**
     * Not a full inverse: 0 and any index outside 1 to 7 fall back to rewardVideoKey, so
     * indexToKey(keyToIndex(unknown)) returns rewardVideoKey.
     */
    fun indexToKey(index: Int): String {
        return when (index) {
            1 -> rewardVideoKey
            2 -> interstitialKey
            3 -> encodedKey3
            4 -> encodedKey1
            5 -> encodedKey5
            6 -> encodedKey6
            7 -> encodedKey7
            else -> rewardVideoKey
        }
    }
}
