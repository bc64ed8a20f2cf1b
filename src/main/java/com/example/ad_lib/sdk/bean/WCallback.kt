/*
 * A single-method callback whose onCall receives a value of any non-null type.
 */
package com.example.ad_lib.sdk.bean

interface WCallback {
    fun onCall(data: Any)
}
