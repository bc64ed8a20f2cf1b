/*
 * Generic response holder with an integer code, an optional message and an optional payload of
 * type T, all mutable and defaulting to zero or null.
 */
package com.example.ad_lib.sdk.bean

import Decryptor.StringDecoder
import androidx.annotation.Keep

@Keep
open class BaseResponseBean<T> {
    var code: Int = 0
    var message: String? = null

    /**
     * Neither constructor sets this, so it stays null until assigned.
     */
    var data: T? = null

    constructor()

    constructor(code: Int, message: String?) {
        this.code = code
        this.message = message
    }

    /**
     * Joins decoded label pieces with code, message and data, then closes with a parenthesis.
     */
    override fun toString(): String {
        return StringDecoder.decode("", "") + code +
            StringDecoder.decode("", "") + message +
            StringDecoder.decode("", "") + data +
            ')'
    }
}
