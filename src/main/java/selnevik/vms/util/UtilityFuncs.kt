package selnevik.vms.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.widget.ImageView
import com.squareup.picasso.Picasso
import selnevik.vms.structs.ReferenceId

/**
 * Sends a broadcast inside the app only.
 */
fun Context?.sendLocalBroadcast(intent: Intent) {
    if (this != null) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}

/**
 * Registers the receiver for broadcasts inside the app only; a null receiver is ignored.
 */
fun Context?.registerLocalBroadcast(receiver: BroadcastReceiver?, filter: IntentFilter) {
    if (this != null && receiver != null) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }
}

@JvmName("registerLocalBroadcastWith")
fun registerLocalBroadcast(context: Context?, receiver: BroadcastReceiver?, filter: IntentFilter) =
    context.registerLocalBroadcast(receiver, filter)

fun Context?.unregisterLocalBroadcast(receiver: BroadcastReceiver?) {
    if (this != null && receiver != null) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }
}

@JvmName("unregisterLocalBroadcastWith")
fun unregisterLocalBroadcast(context: Context?, receiver: BroadcastReceiver?) = context.unregisterLocalBroadcast(receiver)

/**
 * Sends a request to the app's server: with dataModel, its fields make the body; else xmlBody is
 * sent as it is, or the chain's label/value pairs make the body when it is blank. The user's
 * contact id is added at the end of the chain, since the callers' chains carry none.
 */
fun serverApiCall(context: Context?, referenceId: ReferenceId, endPoint: String, filterAction: String,
                  xmlBody: String = "", dataModel: Any? = null) {
    if (context == null) return
    val chain = withContactId(context, referenceId)!!
    if (dataModel != null) {
        Util.commonFunctionToCreateTEORequestObject(context, chain, endPoint, filterAction, null, null, dataModel)
    } else {
        Util.commonFunctionToCreateTEORequest(context, chain, endPoint, filterAction, null, xmlBody.ifBlank { null })
    }
}

private fun withContactId(context: Context, node: ReferenceId?): ReferenceId? =
    if (node == null) ReferenceId(PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid"), ReferenceId("uniqueRegisteredId", null))
    else ReferenceId(node.id, withContactId(context, node.parentId))

fun isNullOrEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

/**
 * Shows the image at url in the view, with placeholder shown while it loads and when it fails.
 */
@JvmOverloads
fun loadImageViaPicasso(context: Context?, url: String?, view: ImageView, placeholder: Int = 0) {
    if (context == null) return
    if (url.isNullOrBlank()) {
        if (placeholder != 0) view.setImageResource(placeholder)
        return
    }
    val request = Picasso.with(context).load(url)
    if (placeholder != 0) request.placeholder(placeholder).error(placeholder)
    request.into(view)
}
