/*
 * Wraps one Data value with an integer code and a message string.
 */
package com.example.ad_lib.sdk.bean

data class IpInfo(
    val code: Int,
    val data: Data,
    val msg: String
)
