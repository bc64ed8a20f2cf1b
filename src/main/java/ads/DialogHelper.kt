/*
 * Shows a yes/no dialog and holds state shared with IpInfoCallback: the province list it checks
 * against and the callback it reports to. showDialog routes each button to onPositiveClick or
 * onNegativeClick. These report true or false to the given ConsentCallback, then dismiss the
 * dialog.
 */
package ads

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import app.ConsentCallback
import com.example.ad_lib.sdk.bean.WCallback
import Decryptor.StringDecoder

object DialogHelper {

    /**
     * IpInfoCallback reports true only when the looked-up province equals one of these entries
     * exactly.
     */
    @JvmField
    val ALLOWED_PROVINCES = arrayOf(
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", "")
    )

    @JvmField
    var dialogShown = false

    @JvmField
    var callback: WCallback? = null

    fun onPositiveClick(listener: WCallback, dialog: DialogInterface, which: Int) {
        listener.onCall(true)
        dialog.dismiss()
    }

    fun onNegativeClick(listener: WCallback, dialog: DialogInterface, which: Int) {
        listener.onCall(false)
        dialog.dismiss()
    }

    @JvmStatic
    fun showDialog(activity: Activity, consentCallback: ConsentCallback) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(StringDecoder.decode("", ""))
        builder.setMessage(StringDecoder.decode("", ""))
        builder.setPositiveButton(StringDecoder.decode("", "")) { dialog, which ->
            onPositiveClick(
                consentCallback,
                dialog,
                which
            )
        }
        builder.setNegativeButton(StringDecoder.decode("", "")) { dialog, which ->
            onNegativeClick(
                consentCallback,
                dialog,
                which
            )
        }
        // Back presses and outside taps don't close the dialog, so it ends only through one of the
        // two buttons, each of which reports an answer.
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }
}
