/*
 * Registers one ConnectivityCallback for Wi-Fi or cellular networks with internet capability and
 * exposes the online state as LiveData. register seeds connectionState from the active network,
 * then registers the callback, which keeps the state current. The registered flag makes repeated
 * register calls no-ops and lets unregister act once.
 */
package network

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData
import app.AdSdkManager
import Decryptor.StringDecoder
import app.tracking.Logger

object NetworkMonitor {
    @JvmField
    var networkCallback: ConnectivityCallback? = null
    @JvmField
    var connectivityManager: ConnectivityManager? = null

    @JvmField
    val connectionState = MutableLiveData<Boolean>().apply { value = true }
    @JvmField
    var registered: Boolean = false

    @SuppressLint("MissingPermission")
    fun register() {
        if (registered) return

        val application = AdSdkManager.getApplicationOrThrow()
        connectivityManager =
            application.getSystemService(StringDecoder.decode("", "")) as ConnectivityManager

        val active = connectivityManager?.activeNetworkInfo
        // For example, with no active network the state stays false until onAvailable reports one.
        if (active == null || !active.isConnected || !active.isAvailable) {
            connectionState.value = false
        }

        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        networkCallback = ConnectivityCallback()
        connectivityManager?.registerNetworkCallback(networkRequest, networkCallback!!)
        registered = true
    }

    fun unregister() {
        // Without a callback there is nothing to unregister, so the flag is left unchanged.
        val conn = networkCallback ?: return
        try {
            if (!registered) return
            // Cleared before unregistering, so even if the call throws, the monitor counts as
            // unregistered and a later register builds a new callback.
            registered = false
            connectivityManager?.unregisterNetworkCallback(conn)
        } catch (e: Exception) {
            Logger.log(
                Logger.TAG,
                StringDecoder.decode("", "") + e.message
            )
        }
    }
}
