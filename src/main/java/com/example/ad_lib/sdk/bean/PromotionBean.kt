/*
 * Data class pairing a Double weight with a package name string, both mutable.
 */
package com.example.ad_lib.sdk.bean

data class PromotionBean(
    var weight: Double,
    var packName: String
)
