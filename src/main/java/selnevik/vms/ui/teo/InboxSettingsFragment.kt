/*
 * Shows the inbox settings screen, which has two parts: how expired campaigns are deleted, and
 * follow toggles for three sections (stores, brands and services). The deletion choice is kept in
 * int preferences, and the toggles are redrawn from them after every choice. Each section's rows
 * come from one VehicleTypeDataList field. The lists are filled either from sample data or by a
 * server call, and the reply to that call comes back as a local broadcast that ResultReceiver
 * handles. A follow toggle sends a request and changes nothing until the reply arrives; the reply
 * then updates the row whose view tag is "NAME_typeId". The receiver is registered in onCreateView
 * and unregistered in onDestroy.
 */
package selnevik.vms.ui.teo

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import selnevik.vms.analytics.GAAnalytics
import selnevik.vms.core.ApplicationStartPoint
import selnevik.vms.log.LogUploader
import selnevik.vms.provider.ContentProviderManager
import selnevik.vms.structs.NetworkStatus
import selnevik.vms.structs.ReferenceId
import selnevik.vms.structs.VMSCParsedResponse
import selnevik.vms.structs.VMSCResponseStatus
import selnevik.vms.structs.VehicleTypeData
import selnevik.vms.structs.VehicleTypeDataList
import selnevik.vms.util.AppBasedFunctions
import selnevik.vms.util.PreferenceUtility
import selnevik.vms.util.ReferenceIdUtil
import selnevik.vms.util.UIUtil
import selnevik.vms.util.Util
import selnevik.vms.util.WhichInfo
import selnevik.vms.util.getInboxSettingsSampleData
import selnevik.vms.util.getModuleFromWhichInfo
import selnevik.vms.util.getWhichInfoFromModule
import selnevik.vms.util.isAssumingData
import selnevik.vms.util.isNullOrEmpty
import selnevik.vms.util.registerLocalBroadcast
import selnevik.vms.util.sendLocalBroadcast
import selnevik.vms.util.serverApiCall
import selnevik.vms.util.unregisterLocalBroadcast

import targeteveryone.teo.R

class InboxSettingsFragment: BaseFragment() {
    /**
     * Null until registerDataReceiver runs and again after onDestroy; the null check there stops
     * the same fragment from registering twice.
     */
    private var mReceiver: ResultReceiver? = null
    /**
     * Holds the inflated root; the other methods reach the same root through the fragment's view!!
     * once onCreateView has returned it.
     */
    internal var screenView: View? = null
    /**
     * Used only as the log tag when ResultReceiver catches an exception.
     */
    private val TAG = InboxSettingsFragment::class.java.simpleName

    /**
     * Row data for each section, filled by setListData and cleared by resetData;
     * updateFollowUnfollowStatus changes an item's followStatus in place.
     */
    private val storesList = VehicleTypeDataList()
    private val brandsList = VehicleTypeDataList()
    private val servicesList = VehicleTypeDataList()


    /**
     * The receiver is registered here, before onViewCreated calls fetchData, so it exists before
     * any request is sent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        screenView = inflater.inflate(R.layout.inbox_setting_page_view, null)
        GAAnalytics.addPageViewToGA(context, "Inbox Setting")
        registerDataReceiver()
        return screenView
    }

    /**
     * The view is non-null from here on, which the view!! lookups in initializeView and fetchData
     * depend on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView()
        fetchData()
    }

    /**
     * When isAssumingData() is true, all three sections are filled at once from sample data and no
     * request is sent.
     */
    private fun fetchData(){
        if (isAssumingData()) {
            setListData(WhichInfo.STORES, getInboxSettingsSampleData(WhichInfo.STORES).list)
            setListData(WhichInfo.BRANDS, getInboxSettingsSampleData(WhichInfo.BRANDS).list)
            setListData(WhichInfo.SERVICES, getInboxSettingsSampleData(WhichInfo.SERVICES).list)
        } else {
            callServerApi()
        }
    }

    /**
     * Swipe refresh passes false because the SwipeRefreshLayout shows its own spinner; the dialog
     * is cancelled by ResultReceiver when a reply with resultMetaData arrives.
     */
    private fun callServerApi(showDialog: Boolean = true) {
        if(showDialog) {
            UIUtil.showProgressDialog(context, "", "", true, null)
        }
        // Falls back to the application context if the fragment is no longer attached and context
        // is null.
        val appContext = context ?: ApplicationStartPoint.getAppContext()

        // This request has no parameters; the last argument is the action that ResultReceiver
        // handles for this reply.
        val id = ReferenceId("id.getfollowunfollowstatus", null)
        val endPoint = "/GetIdentityFollowUnfollowStatus"
        serverApiCall(appContext, id, endPoint, "filter.getfollowunfollowstatus")
    }


    private fun initializeView() {
        AppBasedFunctions.isToApplyCustomFont()
        // setDefault must run before updateExpiryInfo so both preference keys exist when they are
        // read. setClickListeners runs after it, so the text watcher is not yet attached during
        // this first render.
        setDefault()

        setLabels()
        updateExpiryInfo()
        setClickListeners()
        // Gives each section's empty placeholder its text; setClickListeners makes the same text
        // view retry the request.
        view!!.findViewById<View>(R.id.lytEmptyService).apply {
            findViewById<TextView>(R.id.empty_textbox).apply {
                text = getString(R.string.services_not_available)
            }
        }
        view!!.findViewById<View>(R.id.lytEmptyStore).apply {
            findViewById<TextView>(R.id.empty_textbox).apply {
                text = getString(R.string.stores_not_available)
            }
        }
        view!!.findViewById<View>(R.id.lytEmptyBrand).apply {
            findViewById<TextView>(R.id.empty_textbox).apply {
                text = getString(R.string.brands_not_available)
            }
        }
        view!!.findViewById<SwipeRefreshLayout>(R.id.lytSwipeRefresh).apply {
            setColorSchemeResources(R.color.app_color)
        }
    }

    private fun setLabels(){
        // Each option row is the same included layout, so its label is found inside the row's own
        // container.
        view!!.findViewById<View>(R.id.lytDelAutomatic).findViewById<TextView>(targeteveryone.girmer.R.id.txtLabel).apply {
            setText(R.string.delete_automatic_label)
        }
        view!!.findViewById<View>(R.id.lytDelManual).findViewById<TextView>(targeteveryone.girmer.R.id.txtLabel).apply {
            setText(R.string.delete_manually_label)
        }
        view!!.findViewById<View>(R.id.lytDelAfterDays).findViewById<TextView>(targeteveryone.girmer.R.id.txtLabel).apply {
            setText(R.string.delete_after_days)
        }
        view!!.findViewById<View>(R.id.lytDelAfterDays).findViewById<TextView>(R.id.txtLabel1).apply {
            setText(R.string.days)
            setAllCaps(false)
        }
    }


    /**
     * Redraws the three option toggles, the days box and the delete button from the two
     * preferences. It is called on init and after each option click. Example: campaigndelete 1
     * with whichautodelete 2 gives Automatic off, After days on, the box enabled with the cursor
     * at the end, Manual off and the button grey and disabled. A campaigndelete value other than 1
     * or 2 changes nothing.
     */
    private fun updateExpiryInfo() {
        val editText = view!!.findViewById<View>(R.id.lytDelAfterDays).findViewById<EditText>(R.id.txtEditBox)
        // On later calls the watcher is attached, so this setText writes the value back to the
        // preference, and an empty value is stored as "0".
        editText.setText(PreferenceUtility.getPrefsForTOApp(context, "autodeletionmaxdate")?: "")

        // "campaigndelete": 1 = delete automatically, 2 = delete manually
        when (PreferenceUtility.getPrefsForTOAppInt(context, "campaigndelete")) {
            1 ->{
                // The manual delete button is only enabled in mode 2, so it is greyed out here.
                view!!.findViewById<View>(R.id.lytDelManual).findViewById<ImageView>(targeteveryone.girmer.R.id.toggleButton).setImageResource(R.drawable.toggle_follow_off)

                view!!.findViewById<Button>(R.id.btnDeleteExpiredCampaigns).apply{
                    isEnabled = false
                    setBackgroundResource(R.drawable.btn_grey)
                }

                // "whichautodelete": 1 = automatic, 2 = after the entered number of days
                when (PreferenceUtility.getPrefsForTOAppInt(context, "whichautodelete")) {
                    1 ->{

                        view!!.findViewById<View>(R.id.lytDelAutomatic).findViewById<ImageView>(targeteveryone.girmer.R.id.toggleButton).setImageResource(R.drawable.toggle_follow_on)
                        view!!.findViewById<View>(R.id.lytDelAfterDays).findViewById<ImageView>(targeteveryone.girmer.R.id.toggleButton).setImageResource(R.drawable.toggle_follow_off)

                        view!!.findViewById<View>(R.id.lytDelAfterDays).findViewById<View>(R.id.txtEditBox)
                            .apply {
                                (this as EditText).isEnabled = false
                            }
                    }
                    2 ->{
                        view!!.findViewById<View>(R.id.lytDelAutomatic).findViewById<ImageView>(targeteveryone.girmer.R.id.toggleButton).setImageResource(R.drawable.toggle_follow_off)

                        view!!.findViewById<View>(R.id.lytDelAfterDays).findViewById<ImageView>(targeteveryone.girmer.R.id.toggleButton).setImageResource(R.drawable.toggle_follow_on)


                        view!!.findViewById<View>(R.id.lytDelAfterDays).findViewById<View>(R.id.txtEditBox)
                            .apply {
                                (this as EditText).isEnabled = true
                            }

                        view!!.findViewById<View>(R.id.lytDelAfterDays).findViewById<EditText>(R.id.txtEditBox)
                            .apply {
                                // Puts the cursor after the existing number so typing adds to the
                                // end of it.
                                setSelection(text.length)
                            }
                    }
                    else ->{

                    }
                }
            }
            // Manual mode turns off both automatic options and locks the days box, but leaves the
            // stored days value untouched.
            2 ->{
                view!!.findViewById<View>(R.id.lytDelAutomatic).findViewById<ImageView>(targeteveryone.girmer.R.id.toggleButton).setImageResource(R.drawable.toggle_follow_off)
                view!!.findViewById<View>(R.id.lytDelAfterDays).findViewById<ImageView>(targeteveryone.girmer.R.id.toggleButton).setImageResource(R.drawable.toggle_follow_off)

                view!!.findViewById<View>(R.id.lytDelAfterDays).findViewById<View>(R.id.txtEditBox)
                    .apply {
                        (this as EditText).isEnabled = false
                    }

                view!!.findViewById<View>(R.id.lytDelManual).findViewById<ImageView>(targeteveryone.girmer.R.id.toggleButton).setImageResource(R.drawable.toggle_follow_on)

                view!!.findViewById<Button>(R.id.btnDeleteExpiredCampaigns).apply{
                    isEnabled = true
                    setBackgroundResource(R.drawable.btn_blue)
                }
            }
        }
    }

    /**
     * Writes defaults only for keys that are missing and never overwrites. No keys gives both set
     * to 1; if only campaigndelete exists, whichautodelete is set to 1; if both exist, nothing
     * changes. Afterwards both keys always exist.
     */
    private fun setDefault() {
        when (PreferenceUtility.IsPrefsForTOAppExists(context, "campaigndelete")) {
            false -> {
                PreferenceUtility.setPrefsForTOAppInt(context, "campaigndelete", 1)
                PreferenceUtility.setPrefsForTOAppInt(context, "whichautodelete", 1)
            }
            else -> {
                when (PreferenceUtility.IsPrefsForTOAppExists(context, "whichautodelete")) {
                    false -> {
                        PreferenceUtility.setPrefsForTOAppInt(context, "whichautodelete", 1)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Before a refresh, clears every section's rows, data and placeholder, so stale rows are not
     * shown while the request is pending.
     */
    private fun resetData(){
        for (whichInfo in listOf(WhichInfo.BRANDS, WhichInfo.SERVICES, WhichInfo.STORES)) {
            getEmptyDataLayout(whichInfo).apply {
                visibility = View.GONE
            }
            getDataListLayout(whichInfo).apply {
                removeAllViews()
            }
            getDataList(whichInfo).list.clear()
        }
    }

    private fun  setClickListeners(){
        // The cast assumes the fragment is hosted directly in an Activity.
        view!!.findViewById<View>(R.id.includeBackButtonLyt).setOnClickListener {
            (context as Activity).finish()
        }
        view!!.findViewById<SwipeRefreshLayout>(R.id.lytSwipeRefresh).apply {
            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                // Runs without the progress dialog; ResultReceiver stops the spinner when the
                // status reply arrives.
                override fun onRefresh() {
                    resetData()
                    callServerApi(false)

                }

            })
        }
        // Each option writes its preferences and then redraws. Manual sets only campaigndelete, so
        // whichautodelete keeps its last automatic choice.
        view!!.findViewById<View>(R.id.lytDelAutomatic).setOnClickListener {
            PreferenceUtility.setPrefsForTOAppInt(context, "campaigndelete", 1)
            PreferenceUtility.setPrefsForTOAppInt(context, "whichautodelete", 1)
            updateExpiryInfo()
        }
        view!!.findViewById<View>(R.id.lytDelAfterDays).setOnClickListener {
            PreferenceUtility.setPrefsForTOAppInt(context, "campaigndelete", 1)
            PreferenceUtility.setPrefsForTOAppInt(context, "whichautodelete", 2)
            updateExpiryInfo()
        }
        view!!.findViewById<View>(R.id.lytDelManual).setOnClickListener {
            PreferenceUtility.setPrefsForTOAppInt(context, "campaigndelete", 2)
            updateExpiryInfo()
        }
        view!!.findViewById<Button>(R.id.btnDeleteExpiredCampaigns).setOnClickListener {
            setConfirmationDialog()
        }
        // Stores every edit at once, with no numeric check; cleared text is stored as "0" instead
        // of an empty string.
        view!!.findViewById<View>(R.id.lytDelAfterDays).findViewById<EditText>(R.id.txtEditBox).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                PreferenceUtility.setPrefsForTOApp(context, "autodeletionmaxdate", if (s.isEmpty()) "0" else s.toString() )
            }

            override fun afterTextChanged(s: Editable) {
            }

        })

        // Tapping a section's placeholder re-sends the status request with the dialog and hides
        // that placeholder; the reply then resets all placeholders through emptyListView.
        view!!.findViewById<View>(R.id.lytEmptyBrand).apply {
            findViewById<TextView>(R.id.empty_textbox).setOnClickListener {
                callServerApi()
                visibility = View.GONE
            }
        }
        view!!.findViewById<View>(R.id.lytEmptyService).apply {
            findViewById<TextView>(R.id.empty_textbox).setOnClickListener {
                callServerApi()
                visibility = View.GONE
            }
        }
        view!!.findViewById<View>(R.id.lytEmptyStore).apply {
            findViewById<TextView>(R.id.empty_textbox).setOnClickListener {
                callServerApi()
                visibility = View.GONE
            }
        }
    }


    /**
     * Builds the manual-delete confirmation from the shared alert layout, with "no" hidden and
     * only Cancel and OK shown. OK runs the deletion and picks the toast from its boolean result;
     * both buttons close the dialog.
     */
    private fun setConfirmationDialog() {
        val dialog = UIUtil.showTeoAlertWindow(context)
        // A transparent window background lets only the alert layout's own shape show.
        dialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.findViewById<TextView>(R.id.alert_title).apply {
            setText(R.string.manual_delete_confirm)
        }

        dialog.findViewById<Button>(R.id.btn_no).apply {
            visibility = View.GONE
        }

        dialog.findViewById<Button>(R.id.btn_cancel).apply {
            setText(R.string.buttonCancel)
            visibility = View.VISIBLE

            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                }

            })
        }

        dialog.findViewById<Button>(R.id.btn_yes).apply {
            setText(R.string.buttonOK)
            visibility = View.VISIBLE
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ContentProviderManager.deleteCampaignsManually(context)) {
                        UIUtil.showToast(context, R.string.delete_success)
                    } else {
                        UIUtil.showToast(context, R.string.no_expired_campaigns)
                    }
                    dialog.dismiss()
                }
            })
        }
        dialog.show()
    }


    /**
     * These three lookups have no else branch, so a new WhichInfo entry needs a branch in each of
     * them.
     */
    private fun getDataList(whichInfo: WhichInfo): VehicleTypeDataList{
        return when(whichInfo) {
            WhichInfo.BRANDS -> brandsList
            WhichInfo.SERVICES -> servicesList
            WhichInfo.STORES -> storesList
        }
    }


    private fun getEmptyDataLayout(whichInfo: WhichInfo): View {
        return when(whichInfo) {
            WhichInfo.BRANDS -> view!!.findViewById(R.id.lytEmptyBrand)
            WhichInfo.SERVICES ->  view!!.findViewById(R.id.lytEmptyService)
            WhichInfo.STORES ->  view!!.findViewById(R.id.lytEmptyStore)
        }
    }

    private fun getDataListLayout(whichInfo: WhichInfo): LinearLayout{
        return when(whichInfo) {
            WhichInfo.BRANDS -> view!!.findViewById(R.id.lytBrandList)
            WhichInfo.SERVICES -> view!!.findViewById(R.id.lytServicesList)
            WhichInfo.STORES -> view!!.findViewById(R.id.lytStoreList)
        }
    }


    /**
     * Replaces the section's contents instead of appending, then rebuilds its rows and switches
     * between the list and the placeholder.
     */
    private fun setListData(whichInfo: WhichInfo, list: List<VehicleTypeData>) {
        getDataList(whichInfo).list.clear()
        getDataList(whichInfo).list.addAll(list)
        addView(whichInfo)
        emptyListView(whichInfo)
    }

    /**
     * Exactly one of placeholder and list is visible: the placeholder when the data list is empty,
     * the rows otherwise.
     */
    private fun emptyListView(whichInfo: WhichInfo) {
        val isEmpty = isNullOrEmpty(getDataList(whichInfo).list)
        getEmptyDataLayout(whichInfo)?.apply {
            visibility = if(isEmpty) View.VISIBLE else View.GONE
        }

        getDataListLayout(whichInfo)?.apply {
            visibility = if(isEmpty) View.GONE else View.VISIBLE
        }
    }


    /**
     * Works out the opposite follow state and sends it; the row is not redrawn until the reply
     * arrives. A progress dialog is shown, which the receiver cancels.
     */
    internal fun handleClick(whichInfo: WhichInfo, typeId: Int) {
        UIUtil.showProgressDialog(context, "", "", true, null)
        val list = getDataList(whichInfo).list

        // Takes the first row with this typeId. Example: 1 becomes 0 and 0 becomes 1; any other
        // value, or null when no row matches, is sent unchanged.
        val followStatus = list.firstOrNull { it.typeId == typeId }?.followStatus
        val followStatusResultant = if(followStatus==1) {
            0
        } else if(followStatus ==0 ) {
            1
        } else followStatus


        // For stores, deleteCampaigns runs with this typeId before the request is sent, whichever
        // way the toggle goes and whatever the server answers.
        if(whichInfo==WhichInfo.STORES) {
            ContentProviderManager.deleteCampaigns(context, null, true, typeId.toString(), 3 )
        }

        // Each value comes just before its name marker (module then "whichinfoarg", typeId then
        // "identityidarg", status then "statusarg"). The receiver reads them back from the reply's
        // reqId by those names, so the names must match there.
        val refId = ReferenceId("id.setfollowunfollowid",
                ReferenceId(getModuleFromWhichInfo(whichInfo),
                ReferenceId("whichinfoarg",
                ReferenceId(typeId.toString(),
                ReferenceId("identityidarg",
                ReferenceId(followStatusResultant.toString(), ReferenceId("statusarg", null)))))))

        val endPoint = "/FollowUnfollowIdentity"
        val appContext = context ?: ApplicationStartPoint.getAppContext()
        serverApiCall(appContext, refId, endPoint, "filter.setfollowunfollowid")
    }

    /**
     * Updates the first item with this typeId and its row's toggle, found by the tag set in
     * addView. Status 0 shows off and any other value shows on. If no item matches, nothing
     * happens. Because handleClick reads the updated followStatus, the next tap flips it again.
     */
    private fun updateFollowUnfollowStatus(followStatusResultant: Int, whichInfo: WhichInfo, typeId: Int) {
        val list = getDataList(whichInfo).list
        if(list.any { it.typeId ==  typeId }) {
            list.first { it.typeId ==  typeId }.apply {
                followStatus = followStatusResultant
                val viewWithTag = getDataListLayout(whichInfo).findViewWithTag<View>(""+whichInfo.name +"_"+typeId )
                viewWithTag?.apply {
                    findViewById<ImageView>(targeteveryone.girmer.R.id.toggleButton)?.apply {
                        when (followStatusResultant) {
                            0 ->{
                                setImageResource(R.drawable.toggle_follow_off)
                            }
                            else -> {
                                setImageResource(R.drawable.toggle_follow_on)
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Rebuilds one section's rows from its data list. Rows whose status is neither 0 nor 1 get no
     * toggle image and no click listener. Locked stores (isLockedStore 1) show the lock image and
     * have their listener removed, which overrides the 0/1 setup.
     */
    private fun addView(whichInfo: WhichInfo) {
        getDataListLayout(whichInfo).apply {
            removeAllViews()
            val list = getDataList(whichInfo).list

            for (data in list) {
                // Inflated without a parent, so the row's root layout parameters come from the
                // LinearLayout it is added to.
                LayoutInflater.from(this@InboxSettingsFragment.context).inflate(R.layout.follow_unfollow_view, null).let { view ->
                    view.findViewById<TextView>(R.id.txtLabel).apply {
                        text = data.typeText
                    }

                    when (data.followStatus) {
                        0 -> {
                            view.findViewById<ImageView>(R.id.toggleButton).apply {
                                setImageResource(R.drawable.toggle_follow_off)
                            }

                            view.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    handleClick(whichInfo, data.typeId)
                                }

                            })
                        }
                        1 -> {
                            view.findViewById<ImageView>(R.id.toggleButton).apply {
                                setImageResource(R.drawable.toggle_follow_on)
                            }
                            view.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    handleClick(whichInfo, data.typeId)
                                }

                            })
                        }
                        else -> null
                    }

                    if(whichInfo == WhichInfo.STORES) {
                        if(data.isLockedStore==1 ) {
                            view.findViewById<ImageView>(R.id.toggleButton).setImageResource(R.drawable.toggle_follow_lock)
                            view.setOnClickListener(null)
                        }
                    }

                    // Example tag: "STORES_42". updateFollowUnfollowStatus builds the same string
                    // to find the row, so the two formats must stay the same.
                    view.tag = ""+whichInfo.name +"_"+data.typeId
                    // Inside apply this resolves to LinearLayout.addView(View), not this
                    // fragment's addView(WhichInfo).
                    addView(view)
                }
            }
        }
    }


    /**
     * If the host activity's intent has inboxsettingsfromcampaign set to true,
     * "filter.updatecampaignlist" is broadcast. The receiver is then unregistered and cleared so
     * it can be registered again.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.intent?.let {
            if(it.getBooleanExtra("inboxsettingsfromcampaign", false)) {
                context.sendLocalBroadcast(Intent("filter.updatecampaignlist"))
            }
        }
        context.unregisterLocalBroadcast(mReceiver)
        mReceiver = null
    }

    /**
     * Listens for four actions, two of which are the reply actions passed to serverApiCall in
     * callServerApi and handleClick.
     */
    private fun registerDataReceiver(){
        if (mReceiver == null) {
            mReceiver = ResultReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction("filter.killYourselfNow")
            intentFilter.addAction("filter.profileupdatedRefresh")
            intentFilter.addAction("filter.getfollowunfollowstatus")
            intentFilter.addAction("filter.setfollowunfollowid")

            context.registerLocalBroadcast(mReceiver, intentFilter)
        }

    }

    /**
     * An inner class, so it can reach the fragment's lists and view. Any exception in handling,
     * such as a failed toInt or view!! after the view is gone, is logged and swallowed.
     */
    inner class ResultReceiver: BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            try {
                when (intent.action) {
                    "filter.killYourselfNow" -> {

                    }
                    "filter.profileupdatedRefresh" -> {
                        setData()
                    }

                    "filter.setfollowunfollowid" -> {

                        // A reply is acted on only when it carries resultMetaData; otherwise the
                        // progress dialog is left as it is.
                        var vmscResponse: VMSCParsedResponse? = intent.getParcelableExtra("resultMetaData")
                        if (vmscResponse != null) {

                            UIUtil.cancelProgressDialog(context)
                            if (VMSCResponseStatus.SUCCESS == vmscResponse.responseCode
                                    && NetworkStatus.NO_ERROR == vmscResponse.errorCode) {

                                val reqId = vmscResponse.reqId

                                // Reads back the values handleClick put into the reference chain.
                                // Example: a tap on store 42 that was unfollowed gives status 1
                                // and typeId 42.
                                val followStatusResultant = ReferenceIdUtil.getIdFromRef(reqId, "statusarg").toInt()
                                val whichInfo = getWhichInfoFromModule(ReferenceIdUtil.getIdFromRef(reqId, "whichinfoarg").toInt())
                                val typeId = ReferenceIdUtil.getIdFromRef(reqId, "identityidarg").toInt()
                                updateFollowUnfollowStatus(followStatusResultant, whichInfo, typeId)
                            } else {
                                Util.handleErrorDialogsTO(context, vmscResponse)
                            }
                        }
                    }

                    "filter.getfollowunfollowstatus" -> {
                        // The spinner is stopped for every status reply, whether it succeeded or
                        // failed.
                        view!!.findViewById<SwipeRefreshLayout>(R.id.lytSwipeRefresh).apply {
                            isRefreshing = false
                        }
                        // Shows the placeholder of each section still empty, so a failed reply
                        // leaves a retry link; a successful reply updates them again below.
                        for (whichInfo in listOf(WhichInfo.BRANDS, WhichInfo.SERVICES, WhichInfo.STORES)) {
                            emptyListView(whichInfo)
                        }
                        var vmscResponse: VMSCParsedResponse? = intent.getParcelableExtra("resultMetaData")
                        if (vmscResponse != null) {

                            UIUtil.cancelProgressDialog(context)
                            if (VMSCResponseStatus.SUCCESS == vmscResponse.responseCode
                                    && NetworkStatus.NO_ERROR == vmscResponse.errorCode) {


                                // Splits one combined list by moduleType: 1 for stores, 2 for
                                // brands and 3 for services. Items with any other moduleType are
                                // dropped, and a null list leaves every section as it is.
                                if (vmscResponse.data != null && vmscResponse.data is VehicleTypeDataList) {
                                    val vehicleTypeDataList = vmscResponse.data as VehicleTypeDataList

                                    vehicleTypeDataList.list?.let { list ->
                                        setListData(WhichInfo.STORES, list.filter { it.moduleType == 1 })
                                        setListData(WhichInfo.BRANDS, list.filter { it.moduleType == 2 })
                                        setListData(WhichInfo.SERVICES, list.filter { it.moduleType == 3 })
                                    }
                                } else {
                                    UIUtil.showToast(context, R.string.errortextmessage, Toast.LENGTH_SHORT)
                                }


                            } else {
                                Util.handleErrorDialogsTO(context, vmscResponse)
                            }
                        }
                    }
                }


            } catch (e: Exception) {
                LogUploader.addLog(TAG, e.message)
            }

        }
    }


    private fun setData(){

    }

}
