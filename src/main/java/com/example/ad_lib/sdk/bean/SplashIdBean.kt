/*
 * Holds a mutable floor price and splash ID; as a plain class, its equality compares references.
 */
package com.example.ad_lib.sdk.bean

class SplashIdBean(
    var floorPrice: Float,
    var splashId: String
)
