/*
 * Hosts the store details fragment and finishes itself when a local broadcast with the action
 * filter.killYourselfNow arrives. onCreate adds the fragment and registers the receiver, and
 * onDestroy unregisters it and clears the reference so the null check in registration holds again.
 * The companion builds launch intents, copying caller-supplied extras into the intent according to
 * each value's runtime type.
 */
package selnevik.vms.ui.teo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import selnevik.vms.core.ApplicationStartPoint
import selnevik.vms.log.LogUploader
import selnevik.vms.structs.StoreItem
import selnevik.vms.util.UIUtil
import selnevik.vms.util.registerLocalBroadcast
import selnevik.vms.util.unregisterLocalBroadcast

import java.util.HashMap

class StoreDetailViewActivity : BaseFragmentActivity() {

    private val TAG = StoreDetailViewActivity::class.java.simpleName

    /**
     * Kept so the same instance can be unregistered in onDestroy; null means no receiver is
     * currently registered.
     */
    private var mReceiver: ResultReceiver? = null

    internal fun initializeView() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addFragmentOnce(StoreDetailsFragment(), "STORE_DETAILS_FRAG")

        registerDataReceiver()
    }

    private fun registerDataReceiver() {
        // The null check stops a second call from registering another receiver while one is still
        // active.
        if (mReceiver == null) {
            mReceiver = ResultReceiver()
            val filters = IntentFilter()
            // Add Actions
            filters.addAction("filter.killYourselfNow")
            registerLocalBroadcast(mReceiver!!, filters)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering must happen before the field is cleared, because once mReceiver is null
        // the registered instance can no longer be reached.
        unregisterLocalBroadcast(mReceiver)
        mReceiver = null
        UIUtil.cancelAllVisibleDialogs(this)
    }

    companion object {

        fun getCallingIntent(context: Context?, vararg extras: Pair<String, Any>): Intent {
            // A null context falls back to the application context, so callers without one can
            // still build the intent.
            val intent = Intent(context ?: ApplicationStartPoint.getAppContext(), StoreDetailViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            extras.forEach {
                // Only String, Boolean and Int values are copied; a value of any other type, such
                // as a Long or a StoreItem, is skipped without error.
                when (it.second) {
                    is String -> intent.putExtra(it.first, it.second as String)
                    is Boolean -> intent.putExtra(it.first, it.second as Boolean)
                    is Int -> intent.putExtra(it.first, it.second as Int)
                }
            }
            return intent
        }

        fun getCallingIntent(context: Context?, extras: HashMap<String, Any>): Intent {
            val intent = Intent(context ?: ApplicationStartPoint.getAppContext(), StoreDetailViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            extras.entries.forEach {
                // Same copying as the vararg overload, except this map form also accepts a
                // StoreItem value; every other type is silently skipped.
                when (it.value) {
                    is String -> intent.putExtra(it.key, it.value as String)
                    is Boolean -> intent.putExtra(it.key, it.value as Boolean)
                    is Int -> intent.putExtra(it.key, it.value as Int)
                    is StoreItem -> intent.putExtra(it.key, it.value as StoreItem)
                }
            }
            return intent
        }
    }

    inner class ResultReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            try {
                when (intent.action) {
                    "filter.killYourselfNow" -> {
                        // Finishing here leads to onDestroy, which unregisters this receiver and
                        // clears its reference.
                        this@StoreDetailViewActivity.finish()
                    }
                }
            } catch (e: Exception) {
                // Any exception raised while handling the broadcast is logged so that it does not
                // escape onReceive.
                LogUploader.addLog(TAG, e.message)
            }
        }
    }
}
