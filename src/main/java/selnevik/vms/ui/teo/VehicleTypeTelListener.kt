/*
 * Click handler that prefills the phone dialer with a number made from the vehicle type data; a
 * missing dialer app is handled by logging the exception and showing a toast through the
 * fragment's context.
 */
package selnevik.vms.ui.teo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import selnevik.vms.log.LogUploader
import selnevik.vms.structs.VehicleTypeData
import selnevik.vms.util.UIUtil

import targeteveryone.teo.R

internal class VehicleTypeTelListener(
        private val data: VehicleTypeData,
        private val fragment: StoreDetailsFragment,
        private val infoIconDirection: StoreDetailsFragment.InfoIconDirection
) : View.OnClickListener {

    override fun onClick(view: View?) {
        try {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                // The number is typeText immediately followed by description, so typeText 03 and
                // description 1234 become tel:031234. The this@ label is required because within
                // apply, an unqualified data resolves to the Intent's data URI rather than this
                // listener's field.
                data = Uri.parse("tel:".plus(this@VehicleTypeTelListener.data.typeText).plus(this@VehicleTypeTelListener.data.description))
            }
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUploader.addLog(fragment.TAG, e.message)
            UIUtil.showToast(fragment.context, R.string.phone_open_error)
        }
    }
}
