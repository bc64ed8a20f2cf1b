/*
 * Holds the period, the action and the run state that runPeriodicTask uses to repeat an action.
 */
package app.tracking

import ads.callbacks.ShowNativeAdAction
import kotlinx.coroutines.Job

class PeriodicTask(
    val delayMillis: Long,
    action: ShowNativeAdAction,
) {
    val action: () -> Unit = action
    var job: Job? = null
    var elapsedMillis: Long = 0
}
