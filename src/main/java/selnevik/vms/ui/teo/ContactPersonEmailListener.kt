/*
 * Click handler that opens an email composer addressed to the store contact person, with a preset
 * subject and empty body, wrapped in a chooser so the user picks the mail app; if nothing can
 * handle it, the error is logged and a toast is shown.
 */
package selnevik.vms.ui.teo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import selnevik.vms.log.LogUploader
import selnevik.vms.util.UIUtil

import targeteveryone.teo.R

internal class ContactPersonEmailListener(
        private val anchor: View,
        private val fragment: StoreDetailsFragment,
        private val infoIconDirection: StoreDetailsFragment.InfoIconDirection
) : View.OnClickListener {

    override fun onClick(view: View?) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // A mailto URI with an empty address makes ACTION_SENDTO match email apps, while
                // the actual recipient is supplied through EXTRA_EMAIL below.
                data = Uri.fromParts("mailto", "", null)
                putExtra(Intent.EXTRA_SUBJECT, anchor.context?.getString(R.string.inquiry_mail))
                putExtra(Intent.EXTRA_TEXT, "")
                // EXTRA_EMAIL takes a string array; a null email gives a single empty address
                // instead of a null entry.
                putExtra(Intent.EXTRA_EMAIL, arrayOf(fragment.storeItem.contactPersonEmail ?: ""))
            }
            fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.send_email)))
        } catch (e: ActivityNotFoundException) {
            // cannot send email for some reason
            LogUploader.addLog(fragment.TAG, e.message)
            UIUtil.showToast(anchor.context, R.string.email_open_error)
        }
    }
}
