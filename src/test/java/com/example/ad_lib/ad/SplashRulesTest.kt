/*
 * Runs SplashManager.applySplashRules against hand-set weight lists. Each test checks whether a
 * loader is created, whether it would show after loading, and whether the rules wait for config.
 */
package com.example.ad_lib.ad

import app.AdSdkManager
import app.config.SdkConfigManager
import app.tracking.SharedPrefsStore
import com.example.ad_lib.sdk.bean.SplashIdBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The weight-list rules that decide whether a start shows, preloads or skips the app-open ad. */
@RunWith(RobolectricTestRunner::class)
class SplashRulesTest {

    @Before
    fun freshStart() {
        // Prefs are cleared and every SplashManager flag is reset so that stored values or state
        // from an earlier test do not decide the rules.
        AdSdkManager.application = RuntimeEnvironment.getApplication()
        SharedPrefsStore.getInstance().prefs.edit().clear().commit()
        SplashManager.splashLoader = null
        SplashManager.splashShowing = false
        SplashManager.otherAdShowing = false
        SplashManager.shouldShow = true
        // theFirstStartsOnlyPreload expects the loader to use splash-high, the bean built with 2f
        // rather than 1f.
        SdkConfigManager.splashIdBeans = arrayListOf(SplashIdBean(2f, "splash-high"), SplashIdBean(1f, "splash-low"))
    }

    @Test
    fun serverSwitchOffLoadsNothing() {
        // This list differs from the preloading lists only in its first entry, 0, and no loader is
        // expected.
        SdkConfigManager.weightList = arrayOf(0, 0, 0, 0, 0, 1, 100)
        SplashManager.applySplashRules()
        assertNull(SplashManager.splashLoader)
    }

    @Test
    fun theFirstStartsOnlyPreload() {
        SdkConfigManager.weightList = arrayOf(1, 3, 0, 0, 0, 1, 100)
        SplashManager.applySplashRules()
        assertNotNull(SplashManager.splashLoader)
        assertFalse(SplashManager.showAfterLoad)
        assertEquals("splash-high", SplashManager.splashLoader?.adUnitId)
    }

    @Test
    fun aStartBetweenTheShowIntervalsOnlyPreloads() {
        // Compared with the list above, the second and third entries are 0 and 1 instead of 3 and
        // 0, and again only a preload is expected.
        SdkConfigManager.weightList = arrayOf(1, 0, 1, 0, 0, 1, 100)
        SplashManager.applySplashRules()
        assertNotNull(SplashManager.splashLoader)
        assertFalse(SplashManager.showAfterLoad)
    }

    @Test
    fun aShortWeightListWaitsForTheConfig() {
        // With two entries instead of seven, the rules are expected to defer rather than load.
        SdkConfigManager.weightList = arrayOf(1, 0)
        SplashManager.applySplashRules()
        assertNull(SplashManager.splashLoader)
        assert(SplashManager.waitingForConfig)
    }
}
