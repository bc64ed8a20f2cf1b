/*
 * Describes an ad size by pixel width, height and a label, and provides two shared preset sizes.
 */
package com.example.ad_lib.sdk.bean

import Decryptor.StringDecoder

/**
 * The fields are var, so changing a preset changes it for every caller that uses it.
 */
class WCardAdSize (var width: Int, var height: Int, var sizeName: String) {
  companion object {
    val SIZE640X360: WCardAdSize = WCardAdSize(640,360, StringDecoder.decode("", ""))

    val SIZE300X250: WCardAdSize = WCardAdSize(300, 250, StringDecoder.decode("", ""))
  }
}
