/*
 * Turns on SDK logging before init, so init's own messages are logged while the application
 * starts.
 */
package com.example.host

import android.app.Application
import com.example.ad_lib.sdk.WCommercialSDK

class ExampleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        WCommercialSDK.setOpenLog(true)
        WCommercialSDK.init(this)
    }
}
