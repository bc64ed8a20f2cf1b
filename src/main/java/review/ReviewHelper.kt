/*
 * Shows the Play in-app review dialog and falls back to opening a store page when a step fails.
 * requestReview asks for a ReviewInfo, then launches the flow with it. Failure at either stage
 * calls openStorePage. Only failure to open that page reaches the host, through
 * onReviewTriggerFail.
 */
package review

import Decryptor.StringDecoder
import app.AdSdkManager
import app.tracking.Logger
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

object ReviewHelper {

    fun requestReview(activity: Activity) {

        val manager = ReviewManagerFactory.create(activity)
        val flow = manager.requestReviewFlow()

        // On failure both listeners fire. The completion handler returns early, so only the
        // failure listener acts.
        flow.addOnCompleteListener { task ->
            onRequestReviewComplete(manager, activity, task)
        }.addOnFailureListener { e ->
            onRequestReviewFailed(activity, e)
        }
    }

    
    private fun onRequestReviewComplete(manager: ReviewManager, activity: Activity, task: Task<ReviewInfo>) {
        // An unsuccessful task is left to onRequestReviewFailed, which opens the store page.
        if (!task.isSuccessful) {
            return
        }
        val reviewInfo = task.result
        // The ReviewInfo from the first task is required to launch the dialog.
        val flow = manager.launchReviewFlow(activity, reviewInfo)

        flow.addOnCompleteListener { task2 ->
            onReviewFlowComplete(task2)
        }.addOnFailureListener { e ->
            onReviewFlowFailed(activity, e)
        }
    }

    private fun onRequestReviewFailed(activity: Activity, e: Exception) {
        Logger.log(Logger.TAG,StringDecoder.decode("", "")+e.localizedMessage)
        openStorePage(activity)
    }
    

    private fun onReviewFlowComplete(task2: Task<*>) {
        // Success only means the flow finished; nothing is reported to the host.
        if (task2.isSuccessful) {
            Logger.log(Logger.TAG,StringDecoder.decode("", ""))
        }
    }

    private fun onReviewFlowFailed(activity: Activity, e: Exception) {
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + e.localizedMessage)
        openStorePage(activity)
    }

    fun openStorePage(activity: Activity){
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        try {
            // The intent is limited to one package via the decoded package name. The data URI is a
            // decoded prefix followed by this app's package name.
            val fallbackIntent = Intent(StringDecoder.decode("", "")).apply {
                data = Uri.parse(StringDecoder.decode("", "") + activity.packageName)
                `package` = StringDecoder.decode("", "")
            }
            activity.startActivity(fallbackIntent)
        }catch (e: Exception){

            Logger.log(Logger.TAG, StringDecoder.decode("", "") + e.localizedMessage)
            AdSdkManager.callback?.onReviewTriggerFail(StringDecoder.decode("", ""))
        }
    }
}
