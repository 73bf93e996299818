/*
 * Click handler that opens the phone dialer prefilled with the store's main phone number, and
 * falls back to a log entry and a toast when no dialer app exists.
 */
package selnevik.vms.ui.teo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import selnevik.vms.log.LogUploader
import selnevik.vms.util.UIUtil

import targeteveryone.teo.R

internal class PhoneDialListener(
        private val anchor: View,
        private val fragment: StoreDetailsFragment,
        private val infoIconDirection: StoreDetailsFragment.InfoIconDirection
) : View.OnClickListener {

    override fun onClick(view: View?) {
        try {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                // Surrounding whitespace is trimmed; ACTION_DIAL only prefills the number, so the
                // user still confirms the call in the dialer.
                data = Uri.parse("tel:" + fragment.storeItem.phone?.trim())
            }
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUploader.addLog(fragment.TAG, e.message)
            UIUtil.showToast(anchor.context, R.string.phone_open_error)
        }

    }
}
