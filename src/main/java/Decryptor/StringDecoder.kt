/*
 * decode returns data exactly as given, whatever key is passed, so every caller gets its stored
 * string back.
 */
package Decryptor

/**
 * The one decoder that every hidden string goes through.
 * The hidden strings are not decoded here; each comes back as it is stored.
 */
object StringDecoder {
    @JvmStatic
    fun decode(data: String, key: String): String = data
}
