package com.example.ad_lib.sdk

import android.os.Looper
import app.AdSdkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartupTest {

    @Test
    fun initReadsTheHostConfigAndTheVersionComesFromTheLibrary() {
        val app = RuntimeEnvironment.getApplication()
        WCommercialSDK.init(app)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AdSdkManager.appInitialized)
        assertEquals("test-app-key", AdSdkManager.loadSdkConfig()?.isAppKey)
        assertEquals("1.0.0", WCommercialSDK.getSDKVersionName(app))
    }
}
