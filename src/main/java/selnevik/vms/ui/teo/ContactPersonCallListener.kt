/*
 * Click handler that opens the phone dialer prefilled with the contact person's number from the
 * fragment's store item, and logs the error and shows a toast when no app can handle the dial
 * intent.
 */
package selnevik.vms.ui.teo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import selnevik.vms.log.LogUploader
import selnevik.vms.util.UIUtil

import targeteveryone.teo.R

internal class ContactPersonCallListener(
        private val anchor: View,
        private val fragment: StoreDetailsFragment,
        private val infoIconDirection: StoreDetailsFragment.InfoIconDirection
) : View.OnClickListener {

    override fun onClick(view: View?) {
        try {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                // The number is trimmed of surrounding whitespace; a null number turns into the
                // text tel:null, because string concatenation renders null that way.
                data = Uri.parse("tel:" + fragment.storeItem.contactPersonNumber?.trim())
            }
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUploader.addLog(fragment.TAG, e.message)
            UIUtil.showToast(anchor.context, R.string.phone_open_error)
        }

    }
}
