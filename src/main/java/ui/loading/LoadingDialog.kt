/*
 * A loading dialog that cannot be cancelled, centered over a half-dimmed background and built on
 * the given theme.
 */
package ui.loading

import android.app.Dialog
import android.app.Activity
import android.view.Gravity
import com.example.ad_lib.R

class LoadingDialog(
  themeResId: Int,
  activity: Activity
) : Dialog(activity, themeResId) {
  init {
    setCanceledOnTouchOutside(false)
    setCancelable(false)
    setContentView(R.layout.wsdk_loading_dialog)
    // Dialog creates its window in the constructor, so the !! holds here.
    window!!.attributes.gravity = Gravity.CENTER
    window!!.attributes.dimAmount = 0.5f
  }
}
