/*
 * Collects a truck service request (maintenance, repair or damage) from form fields and up to
 * three photos, then sends it to the server through serverApiCall. onCreateView inflates the
 * layout and registers a local broadcast receiver, and onViewCreated wires the listeners and fills
 * the header from the stored profile. The photo slots share selectedImagePosition across the
 * click, permission, picker and activity-result callbacks, so the slot tapped first is the one
 * later filled or cleared. Submitting validates the form, copies fields and bitmaps into one
 * reused ServiceRequestDataModel and shows a progress dialog. The fragment then waits for the
 * "filter.sendservicerequest" broadcast, which closes the dialog and shows either the success
 * layout or an error.
 */
package selnevik.vms.ui.teo

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import selnevik.vms.analytics.GAAnalytics
import selnevik.vms.core.ApplicationStartPoint
import selnevik.vms.customviews.RoundedImageView
import selnevik.vms.log.LogUploader
import selnevik.vms.provider.ContentProviderManager
import selnevik.vms.structs.NetworkStatus
import selnevik.vms.structs.ReferenceId
import selnevik.vms.structs.SERVICE_REQUEST_TYPE_ENUM
import selnevik.vms.structs.ServiceRequestDataModel
import selnevik.vms.structs.TOProfile
import selnevik.vms.structs.VMSCParsedResponse
import selnevik.vms.structs.VMSCResponseStatus
import selnevik.vms.util.AppBasedFunctions
import selnevik.vms.util.PermissionManager
import selnevik.vms.util.UIUtil
import selnevik.vms.util.Util
import selnevik.vms.util.isAssumingData
import selnevik.vms.util.loadImageViaPicasso
import selnevik.vms.util.registerLocalBroadcast
import selnevik.vms.util.serverApiCall
import selnevik.vms.util.unregisterLocalBroadcast

import java.io.IOException

import targeteveryone.teo.R

class ServiceRequestFragment : BaseFragment() {
    private val TAG = ServiceRequestFragment::class.java.simpleName

    /**
     * Created once in registerDataReceiver and set back to null in onDestroy after it is
     * unregistered.
     */
    private var mReceiver: ResultReceiver? = null
    /**
     * A single instance is reused across submits; each submit overwrites its fields, which is why
     * unselected picture slots are set to null explicitly.
     */
    private val mServiceRequestDataModel = ServiceRequestDataModel()
    /**
     * Replaced by setData with whatever the content provider returns; if that is null,
     * updateServiceToServer sends the model without any profile-derived fields.
     */
    private var mProfileDataModel: TOProfile? = TOProfile()

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private val PICK_IMAGE = 1959
    private val TAKE_PICTURE = 1958

    /**
     * Per-slot flags, set to true only after a bitmap has been placed in that slot;
     * checkValidations and updateServiceToServer read them to decide whether a slot holds a photo.
     */
    private var isImage1Selected = false
    private var isImage2Selected = false
    private var isImage3Selected = false

    /**
     * Slot 1 to 3 that was last tapped; the initial 0 is treated as slot 1 by getImagePicSelected
     * and getOrSetImagePosition.
     */
    private var selectedImagePosition = 0

    internal var screenView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        screenView = inflater.inflate(R.layout.service_request_view, null)
        GAAnalytics.addPageViewToGA(context, "Service Request Page")
        // Registering here, before any submit is possible, ensures the server reply broadcast has
        // a listener; repeated calls are no-ops while mReceiver is set.
        registerDataReceiver()
        return screenView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView()
        setData()
        // Slots 2 and 3 start hidden and no code here makes them visible again.
        view.findViewById<ImageView>(R.id.imgDamagePic2).visibility = View.GONE
        view.findViewById<ImageView>(R.id.imgDamagePic3).visibility = View.GONE
    }

    private fun updateServiceToServer() {
        // On failed validation only a toast is shown; no progress dialog is opened and nothing is
        // sent.
        if (checkValidations()) {
            UIUtil.showProgressDialog(context, "", "", true, null)
            val requestModel = mServiceRequestDataModel
            val profile = mProfileDataModel
            if (profile != null) {
                requestModel.apply {
                    anotherTruck = view!!.findViewById<CheckBox>(R.id.chkTxtDifferentTruck).isChecked
                    // When the different-truck box is checked, the typed plate is sent; otherwise
                    // the profile plate, or an empty string if the profile has none.
                    licensePlate = if (view!!.findViewById<CheckBox>(R.id.chkTxtDifferentTruck).isChecked) {
                        view!!.findViewById<EditText>(R.id.eTxtDifferentLicencePlate).text.toString()
                    } else {
                        profile.licensePlate ?: ""
                    }
                    // The first checked radio button wins; if none is checked the type falls back
                    // to MAINTENANCE.
                    serviceType = when {
                        view!!.findViewById<RadioButton>(R.id.maintenance_radio).isChecked ->
                            SERVICE_REQUEST_TYPE_ENUM.MAINTENANCE
                        view!!.findViewById<RadioButton>(R.id.repair_radio).isChecked ->
                            SERVICE_REQUEST_TYPE_ENUM.REPAIR
                        view!!.findViewById<RadioButton>(R.id.damage_radio).isChecked ->
                            SERVICE_REQUEST_TYPE_ENUM.DAMAGE
                        else -> SERVICE_REQUEST_TYPE_ENUM.MAINTENANCE
                    }
                    serviceReason = view!!.findViewById<EditText>(R.id.eTxtReason).text.toString()
                    initials = profile.firstname
                    insertion = profile.driverFirstname
                    lastname = profile.lastname
                    company = profile.company

                    // Store details come from the launching intent: when "servicerequestfromhome"
                    // is true the store ID is the profile's, otherwise "servicerequeststoreid",
                    // defaulting to 0. If there is no activity or intent, smemail and storeID keep
                    // their values from the previous submit.
                    activity?.intent?.apply {
                        smemail = getStringExtra("servicerequeststoreserviceemail")
                        storeID = if (getBooleanExtra("servicerequestfromhome", false)) {
                            profile.storeProfileID
                        } else {
                            getIntExtra("servicerequeststoreid", 0)
                        }
                    }
                }
            }

            // The cast to BitmapDrawable relies on the flag being set only after setImageBitmap in
            // onActivityResult, so a selected slot holds a bitmap drawable.
            if (isImage1Selected) {
                view!!.findViewById<ImageView>(R.id.imgDamagePic1).invalidate()
                requestModel.servicePic1 = (view!!.findViewById<ImageView>(R.id.imgDamagePic1).drawable as BitmapDrawable).bitmap
            } else {
                requestModel.servicePic1 = null
            }

            if (isImage2Selected) {
                view!!.findViewById<ImageView>(R.id.imgDamagePic2).invalidate()
                requestModel.servicePic2 = (view!!.findViewById<ImageView>(R.id.imgDamagePic2).drawable as BitmapDrawable).bitmap
            } else {
                requestModel.servicePic2 = null
            }

            if (isImage3Selected) {
                view!!.findViewById<ImageView>(R.id.imgDamagePic3).invalidate()
                requestModel.servicePic3 = (view!!.findViewById<ImageView>(R.id.imgDamagePic3).drawable as BitmapDrawable).bitmap
            } else {
                requestModel.servicePic3 = null
            }

            // Falls back to the application context when the fragment is no longer attached.
            val context = context ?: ApplicationStartPoint.getAppContext()
            // The filter string matches the action registered in registerDataReceiver, so the
            // reply is handled by ResultReceiver.
            serverApiCall(context, ReferenceId("id.sendservicerequest", null), "/SendServiceRequest", "filter.sendservicerequest",
                    "", requestModel)
        }
    }

    internal fun initializeView() {
        AppBasedFunctions.isToApplyCustomFont()
        setClickListeners()

        // The length limit comes from the licence_plate_max_len resource, and AllCaps turns typed
        // letters into capitals.
        view!!.findViewById<EditText>(R.id.eTxtDifferentLicencePlate).filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(resources
                        .getInteger(R.integer.licence_plate_max_len)), InputFilter.AllCaps())
    }

    /**
     * Assumes the fragment's context is an Activity; overridePendingTransition(0, 0) removes the
     * exit animation.
     */
    internal fun finish() {
        (context as Activity).finish()
        (context as Activity).overridePendingTransition(0, 0)
    }

    private fun setClickListeners() {
        // The back button delegates to the host's confirmation dialog; the cast only succeeds when
        // hosted in MaintenanceRepairDetailsActivity.
        view!!.findViewById<View>(R.id.includeBackButtonLyt).setOnClickListener { (context as MaintenanceRepairDetailsActivity).setConfirmationDialog() }
        view!!.findViewById<ImageView>(R.id.imgSettingIcon).setOnClickListener {
            val profileIntent = Intent(context, ProfileViewActivity::class.java)
            profileIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            profileIntent.putExtra("profilefromservicerequest", true)
            startActivity(profileIntent)
        }
        view!!.findViewById<Button>(R.id.btnServiceRequest).setOnClickListener { updateServiceToServer() }
        // The plate field is editable only while the box is checked, matching checkValidations,
        // which requires a plate only in that case.
        view!!.findViewById<CheckBox>(R.id.chkTxtDifferentTruck).setOnCheckedChangeListener { _, isChecked -> view!!.findViewById<EditText>(R.id.eTxtDifferentLicencePlate).isEnabled = isChecked }
        // Only the newly checked button reacts; unchecked events are ignored, so the reason label
        // always follows the current selection.
        view!!.findViewById<RadioButton>(R.id.maintenance_radio).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                view!!.findViewById<TextView>(R.id.mTxtReasonLabel).text = getString(R.string.maintenance_type_reason)
            }
        }
        view!!.findViewById<RadioButton>(R.id.repair_radio).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                view!!.findViewById<TextView>(R.id.mTxtReasonLabel).text = getString(R.string.repair_type_reason)
            }
        }
        view!!.findViewById<RadioButton>(R.id.damage_radio).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                view!!.findViewById<TextView>(R.id.mTxtReasonLabel).text = getString(R.string.damage_type_reason)
            }
        }
        // Each slot records its position before the permission flow starts; every later callback
        // reads this shared value to find the target slot.
        view!!.findViewById<ImageView>(R.id.imgDamagePic1).setOnClickListener {
            selectedImagePosition = 1
            permissionVerificationDialog()
        }
        view!!.findViewById<ImageView>(R.id.imgDamagePic2).setOnClickListener {
            selectedImagePosition = 2
            permissionVerificationDialog()
        }
        view!!.findViewById<ImageView>(R.id.imgDamagePic3).setOnClickListener {
            selectedImagePosition = 3
            permissionVerificationDialog()
        }
        view!!.findViewById<ImageView>(R.id.imgClose).setOnClickListener { finish() }
    }

    /**
     * When PermissionManager returns a dialog it is shown and the picker waits for
     * onRequestPermissionsResult with code 10002; a null return opens the picture selection dialog
     * directly.
     */
    private fun permissionVerificationDialog() {
        val permissionDialog = PermissionManager.showTeoPermissionWindow(context, Manifest.permission.CAMERA,
                getImagePicSelected(selectedImagePosition), 10002)
        permissionDialog?.show() ?: showPictureSelectionDialog()
    }

    /**
     * Positions 2 and 3 map to their slots; any other value, including 0, maps to slot 1.
     */
    private fun getImagePicSelected(position: Int): ImageView {
        return when (position) {
            1 -> view!!.findViewById(R.id.imgDamagePic1)
            2 -> view!!.findViewById(R.id.imgDamagePic2)
            3 -> view!!.findViewById(R.id.imgDamagePic3)
            else -> view!!.findViewById(R.id.imgDamagePic1)
        }
    }

    /**
     * With toSet false this only reads the current slot's flag; for example, at position 2,
     * getOrSetImagePosition(true, false) clears isImage2Selected and returns false.
     */
    private fun getOrSetImagePosition(toSet: Boolean, isImageSet: Boolean = true): Boolean {
        return when (selectedImagePosition) {
            1 -> {
                if (toSet) isImage1Selected = isImageSet
                isImage1Selected
            }
            2 -> {
                if (toSet) isImage2Selected = isImageSet
                isImage2Selected
            }
            3 -> {
                if (toSet) isImage3Selected = isImageSet
                isImage3Selected
            }
            else -> {
                if (toSet) isImage1Selected = isImageSet
                isImage1Selected
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // When the result matches code 10002 and setPermissionResult returns true, clicking the
        // slot again re-runs permissionVerificationDialog through the slot's listener.
        if (requestCode == 10002 && PermissionManager.setPermissionResult(context,
                        getImagePicSelected(selectedImagePosition), Manifest.permission.CAMERA,
                        10002)) {

            getImagePicSelected(selectedImagePosition).performClick()
        }
    }

    private fun showPictureSelectionDialog() {
        val alertDialog = Dialog(context)
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.setCancelable(true)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(R.layout.list_custom_alert)
        alertDialog.findViewById<View>(R.id.buttonview).visibility = View.VISIBLE
        val positiveButton = alertDialog.findViewById<Button>(R.id.btn_yes)
        positiveButton.setText(R.string.buttonCancel)
        alertDialog.findViewById<TextView>(R.id.alert_title).setText(R.string.image_change)

        // The option list depends on whether the current slot already has a photo; the click
        // handler below treats position 0 as camera, 1 as gallery and 2 as remove, so the list
        // must keep that order.
        val managePosterPopUp = Util().getStringForProfile(context, getOrSetImagePosition(false))
        val listView = alertDialog.findViewById<ListView>(R.id.list)
        listView.adapter = ArrayAdapter(
                context, R.layout.alert_list_item, R.id.text, managePosterPopUp)
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> {
                    val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(camera, TAKE_PICTURE)
                    alertDialog.dismiss()
                }
                1 -> {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    intent.type = "image/*"
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)),
                            PICK_IMAGE)
                    alertDialog.dismiss()
                }
                2 -> {
                    // Removing restores the camera icon and clears the flag, so the slot is no
                    // longer sent and no longer counts toward the damage-photo requirement.
                    getImagePicSelected(selectedImagePosition).setImageResource(R.drawable.camera_icon_teo)
                    getOrSetImagePosition(true, false)
                    alertDialog.dismiss()
                }
            }
        }
        // This is the same btn_yes button relabelled Cancel above; it only dismisses the dialog.
        val btnCancel = alertDialog.findViewById<Button>(R.id.btn_yes)
        btnCancel.setOnClickListener {
            alertDialog.dismiss()
        }
        // The search key dismisses the dialog; returning false for other keys leaves them to
        // default handling, so back still cancels because the dialog is cancelable.
        alertDialog.setOnKeyListener { dialog, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                dialog.dismiss()
                return@setOnKeyListener true
            }
            false
        }
        alertDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A gallery result is decoded from its content URI, and the slot flag is set only after
        // decoding succeeds; on IOException the slot is left unchanged and the message is shown
        // and logged.
        if (requestCode == PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                try {
                    getImagePicSelected(selectedImagePosition).setImageBitmap(MediaStore.Images.Media.getBitmap(context?.contentResolver, data.data))
                    getOrSetImagePosition(true)
                } catch (e: IOException) {
                    UIUtil.showToast(context, e.message)
                    LogUploader.addLog(TAG, e.message)
                }
            }
        } else if (requestCode == TAKE_PICTURE) {
            // ACTION_IMAGE_CAPTURE without an output URI returns a thumbnail bitmap in the "data"
            // extra; a cancelled capture or missing extras leaves the slot as it was.
            if (resultCode == Activity.RESULT_OK && null != data && data.extras != null) {
                try {
                    getImagePicSelected(selectedImagePosition).setImageBitmap(data.extras!!.get("data") as Bitmap)
                    getOrSetImagePosition(true)
                } catch (e: IOException) {
                    UIUtil.showToast(context, e.message)
                    LogUploader.addLog(TAG, e.message)
                }
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast is shown; a damage
     * request needs at least one photo, while the other types need none.
     */
    private fun checkValidations(): Boolean {
        if (view!!.findViewById<CheckBox>(R.id.chkTxtDifferentTruck).isChecked && view!!.findViewById<EditText>(R.id.eTxtDifferentLicencePlate).text.isBlank()) {
            UIUtil.showToast(context, R.string.different_licence_mandatory)
            return false
        }
        if (view!!.findViewById<EditText>(R.id.eTxtReason).text.isBlank()) {
            UIUtil.showToast(context, R.string.reason_mandatory)
            return false
        }
        if (view!!.findViewById<RadioButton>(R.id.damage_radio).isChecked && !isImage1Selected && !isImage2Selected && !isImage3Selected) {
            UIUtil.showToast(context, R.string.image_mandatory)
            return false
        }
        return true
    }

    fun setData() {
        // Also called by the profile refresh broadcast, so the header and mProfileDataModel are
        // re-read from the provider each time.
        mProfileDataModel = ContentProviderManager.readTOProfile(context, false)
        mProfileDataModel?.also { profile ->
            // Blank values fall back to a placeholder text
            profile.company?.takeUnless { it.isBlank() }?.let {
                view!!.findViewById<TextView>(R.id.txtCompanyName).text = it
            } ?: run {
                view!!.findViewById<TextView>(R.id.txtCompanyName).text = if (isAssumingData()) "COMPANY NAME HERE FROM PROFILE" else ""
            }
            // The displayed name is built as upper-cased first name, a dot, lower-cased driver
            // first name, a space and last name; for example "j", "Anne", "Smith" gives "J.anne
            // Smith".
            StringBuilder()
                    .append(profile.firstname.toUpperCase())
                    .append('.')
                    .append(profile.driverFirstname.toLowerCase())
                    .append(' ')
                    .append(profile.lastname)
                    .toString().takeUnless { it.isBlank() }?.let {
                view!!.findViewById<TextView>(R.id.txtUserProfileName).text = it
            } ?: run {
                view!!.findViewById<TextView>(R.id.txtUserProfileName).text = if (isAssumingData()) "PROFILE NAME HERE FROM PROFILE" else ""
            }
            profile.licensePlate?.takeUnless { it.isBlank() }?.let {
                view!!.findViewById<TextView>(R.id.txtLicencePlate).text = it
            } ?: run {
                view!!.findViewById<TextView>(R.id.txtLicencePlate).text = if (isAssumingData()) "LICENCE NUMBER HERE FROM PROFILE" else ""
            }
            // Loads the truck image from the profile's image URL into the rounded view.
            loadImageViaPicasso(context, profile.imageurl,
                    view!!.findViewById<RoundedImageView>(R.id.imgTruckImageFromProfile))
        }

        // When launched from home, the information text names the profile's store and the method
        // returns early; otherwise the store name comes from the "servicerequeststorename" extra,
        // which may be null.
        activity?.intent?.also {
            if (it.getBooleanExtra("servicerequestfromhome", false)) {
                view!!.findViewById<TextView>(R.id.txtInformation).text = getString(R.string.repair_request_submit,
                        mProfileDataModel?.storeProfileName)
                return
            }
        }
        view!!.findViewById<TextView>(R.id.txtInformation).text = getString(R.string.repair_request_submit,
                activity?.intent?.getStringExtra("servicerequeststorename"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field pairs with the null check in registerDataReceiver, so a later
        // registration creates a new receiver.
        unregisterLocalBroadcast(context, mReceiver)
        mReceiver = null
    }

    private fun registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = ResultReceiver()
            val filter = IntentFilter()
            filter.addAction("filter.killYourselfNow")
            filter.addAction("filter.profileupdatedRefresh")
            filter.addAction("filter.sendservicerequest")
            registerLocalBroadcast(context, mReceiver, filter)
        }
    }

    /**
     * An inner class, so it can reach view, context and setData; any exception in handling is
     * caught and logged rather than crashing the app.
     */
    inner class ResultReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            try {
                // Intents without an action are ignored.
                when (intent.action ?: return) {
                    "filter.profileupdatedRefresh" -> setData()
                    "filter.killYourselfNow" -> {
                        // Nothing to do in this fragment
                    }
                    "filter.sendservicerequest" -> {
                        // The progress dialog is closed before the metadata is read, so it also
                        // closes when "resultMetaData" is missing.
                        UIUtil.cancelProgressDialog(context)
                        val parcelable = intent.getParcelableExtra<VMSCParsedResponse>("resultMetaData") ?: return
                        // Success needs both SUCCESS and NO_ERROR; then the form and submit button
                        // are hidden, the info layout is shown and the host activity is told. Any
                        // other response goes to Util.handleErrorDialogsTO and the form stays
                        // available for another attempt.
                        if (VMSCResponseStatus.SUCCESS == parcelable.responseCode && NetworkStatus.NO_ERROR == parcelable.errorCode) {
                            view!!.findViewById<RelativeLayout>(R.id.infoDisplayLayout).visibility = View.VISIBLE
                            view!!.findViewById<ScrollView>(R.id.scrollDetailLayout).visibility = View.GONE
                            view!!.findViewById<Button>(R.id.btnServiceRequest).visibility = View.GONE

                            (activity as MaintenanceRepairDetailsActivity?)!!.setServiceRequestSuccess(true)
                        } else {
                            Util.handleErrorDialogsTO(context, parcelable)
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches failures such as a null view or a wrong host activity cast and logs them
                // under this class's tag.
                LogUploader.addLog(TAG, e.message)
            }
        }
    }
}
