/*
 * Runs the example host under Robolectric. A test WorkManager is set up first, so WorkManager
 * calls made by the jobs find an instance. Then the activity is built and started, the main looper
 * is drained, each job runs with a looper drain as its settle step, and finally the activity is
 * paused, stopped and destroyed.
 */
package com.example.host

import android.os.Looper
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Starts the example host under Robolectric (the host here) and prints what the SDK calls back. Not a test. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class ExampleHostRun {
    @Test
    fun run() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication())
        val looper = shadowOf(Looper.getMainLooper())
        val controller = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        // Drains whatever setup and the SDK's start posted to the main thread, before the first
        // job runs.
        looper.idle()
        controller.get().runJobs { looper.idle() }
        controller.pause().stop().destroy()
    }
}
