/*
 * Opens the dialer with the store contact person's number when clicked; if no activity accepts the
 * dial intent, the exception is logged and a phone error toast is shown on the anchor view's
 * context.
 */
package selnevik.vms.ui.teo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import selnevik.vms.log.LogUploader
import selnevik.vms.util.UIUtil

import targeteveryone.teo.R

internal class ContactPersonDialListener(
        private val anchor: View,
        private val fragment: StoreDetailsFragment,
        private val infoIconDirection: StoreDetailsFragment.InfoIconDirection
) : View.OnClickListener {

    override fun onClick(view: View?) {
        try {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                // Whitespace around the number is trimmed; when the number is null the URI becomes
                // tel:null, since concatenating null yields that text.
                data = Uri.parse("tel:" + fragment.storeItem.contactPersonNumber?.trim())
            }
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUploader.addLog(fragment.TAG, e.message)
            UIUtil.showToast(anchor.context, R.string.phone_open_error)
        }

    }
}
