/*
 * Formats the current local date-time with one formatter, built once from a decoded pattern.
 */
package app.tracking

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object TimeStamps {
    
    val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern(Decryptor.StringDecoder.decode("", ""))
    
    @JvmStatic
    fun currentTimestamp(): String {
        return LocalDateTime.now().format(formatter)
    }
}
