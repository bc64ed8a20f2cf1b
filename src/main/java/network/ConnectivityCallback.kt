/*
 * Mirrors the set of live networks into NetworkMonitor.connectionState. It switches to true when a
 * network appears while offline and to false only when the set becomes empty.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import app.config.SdkConfigManager
import Decryptor.StringDecoder
import app.tracking.Logger

class ConnectivityCallback : ConnectivityManager.NetworkCallback() {

    // Networks that are up now; the state goes offline only when the last one is lost
    private val networks = HashSet<Network>()

    override fun onAvailable(network: Network) {
        networks.add(network)
        // Reacts only to an offline-to-online change, and requests a config update on each such
        // reconnection. A second network arriving while already online just joins the set.
        if (!NetworkMonitor.connectionState.getValue()!!) {
            NetworkMonitor.connectionState.postValue(true)
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            SdkConfigManager.requestConfigUpdate()
        }
    }


    override fun onLost(network: Network) {
        networks.remove(network)
        if (networks.isEmpty() && NetworkMonitor.connectionState.getValue()!!) {
            NetworkMonitor.connectionState.postValue(false)
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        }
    }
}
