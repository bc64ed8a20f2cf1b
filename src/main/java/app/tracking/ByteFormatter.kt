/*
 * Formats one byte with a decoded pattern, used when joining digest bytes.
 */
package app.tracking

val ByteFormatter = { byteValue: Byte ->
    String.format(Decryptor.StringDecoder.decode("", ""), byteValue)
}
