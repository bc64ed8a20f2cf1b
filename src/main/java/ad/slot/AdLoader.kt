/*
 * Holds the state shared by ad loaders: status, callback, unit id, loaded flag and a single
 * timeout timer per loader. Subclasses supply loading, showing and readiness. loadWithTimeout
 * posts restartTimer to the UI thread, which replaces any running LoadTimeoutTimer with a new one
 * for timeoutMillis, and onAdShowSucceeded cancels that timer.
 */
package ad.slot

import app.tracking.ThreadUtils
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import kotlin.math.roundToInt

/**
 * 广告加载器的抽象基类，统一管理状态与超时计时器。
 */
abstract class AdLoader {

    @JvmField
    var startTime = 0L

    /** 当前加载器所处的状态 */
    @JvmField
    var state: AdState = AdState.IDLE

    /** 回调监听器 */
    @JvmField
    var listener: AdCallback? = null

    @JvmField
    var adUnitId: String? = null

    /** 超时计时器的时长，默认为 60 秒 */
    @JvmField
    var timeoutMillis: Long = 60000L

    @JvmField
    var loaded: Boolean = false

    /** 超时计时器 */
    @JvmField
    var timeoutTimer: LoadTimeoutTimer? = null

    abstract fun reload()

    abstract fun loadAd(adUnitId: String?, callback: AdCallback?)

    abstract fun showAd(placement: String)

    abstract fun isReady(): Boolean

    /**
     * 返回表示广告类型的字符串。
     */
    abstract fun adType(): String?

    /**
     * 切换内部状态。
     */
    fun setState(state: AdState) {
        this.state = state
    }

    /**
     * 取消超时计时器。
     */
    fun cancelTimer() {
        // The timer is copied into a local first, so the null check and the cancel act on the same
        // instance even if timeoutTimer is reassigned in between.
        val timer = timeoutTimer
        if (timer != null) {
            timer.cancel()
        }
    }

    /**
     * 广告展示成功时取消计时器。
     */
    open fun onAdShowSucceeded(info: AdInfo?) {
        cancelTimer()
    }

    companion object {

        /**
         * 毫秒转换为秒，保留两位小数。
         */
        @JvmStatic
        fun toSeconds(millis: Long): Float {
            // 1. 将负值统一钳到 0
            val normalized = if (millis < 0L) 0L else millis

            // 2. 毫秒 → 秒
            val seconds = normalized / 1_000f

            // 3. 保留两位小数：乘 100 → 四舍五入 → 再除 100
            val rounded = (seconds * 100f).roundToInt() / 100f

            // Example: 1234 ms becomes 1.234 s, then 123.4, rounds to 123 and gives 1.23; -5 ms is
            // clamped and gives 0.0.
            return rounded
        }

        /**
         * 重新启动超时计时器。
         *
         * 1. 取消旧计时器
         * 2. 创建新计时器，时长为 timeoutMillis
         * 3. 启动新计时器
         */
        @JvmStatic
        fun restartTimer(loader: AdLoader) {
            loader.timeoutTimer?.cancel()
            // timeoutMillis is read only when the timer is created, so a later change takes effect
            // at the next restart.
            val timer = LoadTimeoutTimer(loader, loader.timeoutMillis)
            loader.timeoutTimer = timer
            timer.start()
        }
    }

    /**
     * 在主线程重启超时计时器。
     */
    fun loadWithTimeout() {
        ThreadUtils.runOnUiThread(Runnable { restartTimer(this) })
    }
}
