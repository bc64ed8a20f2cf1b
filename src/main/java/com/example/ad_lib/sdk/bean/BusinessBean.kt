/*
 * Pairs a required name with an appKey that may be omitted at construction.
 */
package com.example.ad_lib.sdk.bean

data class BusinessBean(
    var name: String,
    var appKey:String=""
)
