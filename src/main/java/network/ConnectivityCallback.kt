package network

import android.net.ConnectivityManager
import android.net.Network
import app.config.SdkConfigManager
import Decryptor.StringDecoder
import app.tracking.Logger

class ConnectivityCallback : ConnectivityManager.NetworkCallback() {


    override fun onAvailable(network: Network) {
        if (!NetworkMonitor.connectionState.getValue()!!) {
            NetworkMonitor.connectionState.postValue(true)
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            val domainUrl = SdkConfigManager.domainUrl
            SdkConfigManager.requestConfigUpdate()
        }
    }


    override fun onLost(network: Network) {
        val connectivityManager = NetworkMonitor.connectivityManager

        if (NetworkMonitor.connectionState.getValue()!!) {
            NetworkMonitor.connectionState.postValue(false)
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        }
    }
}
