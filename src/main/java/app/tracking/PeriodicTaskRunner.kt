/*
 * Repeats the action until the scope is cancelled. For example, with a 1000 ms period and a 300 ms
 * run, the next wait is 700 ms.
 */
package app.tracking

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.runPeriodicTask(task: PeriodicTask) {
    while (isActive) {
        delay(task.delayMillis - task.elapsedMillis)
        val start = System.currentTimeMillis()
        task.action()
        task.elapsedMillis = System.currentTimeMillis() - start
    }
}
