/*
 * Turns a failed BillingResponse into logging, an analytics fail event, a centred custom toast and
 * a purchase-fail callback. handleError always logs the response fields first. Every later step
 * runs only when the error type is not BILLING_ERROR. The fail event is sent only when
 * BillingTracker.userId is set and AnalyticsTracker is enabled, and the analytics SDK is
 * initialised from the stored SDK config if it has no instance yet.
 */
package app.billing

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.AdSdkManager
import app.tracking.AnalyticsTracker
import app.tracking.Logger
import Decryptor.StringDecoder
import com.example.ad_lib.R
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.models.BillingResponse
import org.json.JSONException
import org.json.JSONObject

class BillingErrorHandler(@JvmField val items: ArrayList<Any>) {

    companion object {

        /**
         * 统一处理 BillingResponse：记录日志、埋点、提示用户并回调
         *
         * @param response BillingResponse 对象（含错误类型、状态码、调试信息）
         */
        @JvmStatic
        fun handleError(flow: PurchaseFlow, response: BillingResponse) {
            val errorType = response.errorType
            // 错误类型缺失时记录日志
            if (errorType == null) {
                Logger.log(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
            }

            // 统一打印调试信息
            Logger.log(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "") +
                        response.errorType
                        + StringDecoder.decode("", "")
                        + response.responseCode
                        + StringDecoder.decode("", "")
                        + response.debugMessage
            )
            // BILLING_ERROR responses stop after the debug log, with no event, toast, callback or
            // loading dismissal. A null error type passes this check and is handled like any other
            // error, and its text becomes "null".
            if (ErrorType.BILLING_ERROR != response.errorType){

                val effectiveUserID = BillingTracker.userId
                //失败埋点
                if (effectiveUserID != null)
                {
                    val className= response.errorType.toString()
                    val debugMessage= response.debugMessage

                    // ===== 额外上报 fail 事件 =====
                    if (AnalyticsTracker.enabled) {
                        val failProps = JSONObject()
                        // A JSONException is only printed, so the event can still be sent with
                        // fewer properties.
                        try {
                            failProps.put(StringDecoder.decode("", ""), effectiveUserID)
                            failProps.put(StringDecoder.decode("", ""), className)
                            failProps.put(StringDecoder.decode("", ""), debugMessage)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // 确保 SDK 已初始化
                        if (AnalyticsTracker.sdkInstance == null) {
                            // Initialisation prefers the current activity from activityRef and
                            // falls back to the application. A missing config or thConfig leaves
                            // the SDK uninitialised, and any exception is only printed, so the
                            // send below may be skipped without an error.
                            try {
                                val application = AdSdkManager.application
                                val config: SDKConfig? = AdSdkManager.loadSdkConfig()
                                if (config != null) {
                                    val thConfig = config.thConfig
                                    if (thConfig != null) {
                                        val activity = AdSdkManager.activityRef.get()
                                        if (activity != null) {
                                            AnalyticsTracker.initSdk(activity, thConfig)
                                        } else {
                                            AnalyticsTracker.initSdk(AdSdkManager.getApplicationOrThrow(), thConfig)
                                        }
                                    }
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        //发送
                        val sdk = if (AnalyticsTracker.enabled) AnalyticsTracker.sdkInstance else null
                        if (sdk != null) {
                            sdk.track(StringDecoder.decode("", ""), failProps)
                        }
                    }
                }

                //集中提示
                val toastMessage = if (TextUtils.isEmpty(response.debugMessage)) {
                    response.errorType.toString()
                } else response.debugMessage

                // 1. 创建并设置 Toast
                val toast = Toast.makeText(
                    AdSdkManager.getApplicationOrThrow(),
                    toastMessage,
                    Toast.LENGTH_LONG
                )
                // 2. 加载并设置自定义布局
                val inflater = LayoutInflater.from(AdSdkManager.getApplicationOrThrow())
                // The layout is inflated without a parent, its tv_toast label gets the same
                // message, and it replaces the toast's default view before the toast is centred.
                val toastView: View = inflater.inflate(R.layout.wsdk_layout_toast_custom, null, false)
                val toastText = toastView.findViewById<TextView>(R.id.tv_toast)
                toastText.text = toastMessage
                toast.view = toastView

                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()

                //购买失败的回调
                val callback = AdSdkManager.callback
                // The first argument passed to onPurchaseFail is BillingTracker.userId, or an
                // empty string when that is null.
                if (callback != null) {
                    val productId =  BillingTracker.userId?:""
                    val responseCode = response.responseCode
                    val errorType = response.errorType.toString()
                    val debugMessage = response.debugMessage
                    callback.onPurchaseFail(
                        productId,
                        responseCode,
                        errorType,
                        debugMessage
                    )
                }

                // 统一结束全局 loading
                AdSdkManager.postDismissLoading()
            }
        }
    }
}
