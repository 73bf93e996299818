/*
 * Fills the profile form from the stored profile and keeps it current through one local-broadcast
 * receiver that handles three server replies and the home screen's save command. onCreateView
 * wires the views, registers the receiver, shows the stored copy, and only then may ask the server
 * for a fresh one. Saving copies the form over the stored profile, raises the pending flag, and
 * sets isUpdateSent so that only this screen's own reply closes its progress dialog. The picture
 * goes from camera to onActivityResult to sendPicture, and the receiver stores the address the
 * server returns. The receiver lives from onCreateView until onDestroyView.
 */
package selnevik.vms.ui.teo;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Locale;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.StringClass;
import selnevik.vms.structs.TOProfile;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.NumberUtil;
import selnevik.vms.util.PermissionManager;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * The user's profile (drawer module 8, and ProfileViewActivity): shows the stored profile,
 * refreshed from the server, and keeps the user's changes. A change is stored on the device first
 * and marked "isprofiletobeupdatedonserver" before it is sent (/UpdateProfile), so a failed send
 * is sent again later by the campaign list. The home screen's update button saves too
 * ("filter.updateprofilefromhome"). A tap on the picture takes a new one with the camera (request
 * 10002 for the permission), which is sent to the server (/UpdateProfilePicture). Once a change
 * is kept, "filter.profileupdatedRefresh" tells the screens that show the profile, and a
 * ProfileViewActivity host is told the profile is done.
 */
public class ProfileView extends BaseFragment {

    private String TAG = ProfileView.class.getSimpleName();
    /**
     * Request code of the camera intent, matched in onActivityResult; kept apart from 10002, the
     * code of the camera permission request.
     */
    private static final int TAKE_PICTURE = 1958;

    /**
     * Set to the host activity in onCreateView; its type decides whether the save button is hidden
     * and whether a ProfileViewActivity host is told the profile is done.
     */
    Context context;
    View screenView;
    ImageView profileImage;
    EditText firstName, lastName, email, address, zip, state, country, company;
    RadioButton male, female;
    TextView dob, mobile;
    /**
     * Null means not registered: registerDataReceiver registers only then, and onDestroyView sets
     * it back so a recreated view registers again.
     */
    private ResultReceiver mReceiver = null;
    /**
     * True from this screen's own profile send until its reply, so a send of the campaign list
     * does not show this screen's messages.
     */
    private boolean isUpdateSent = false;

    /**
     * The body of /UpdateProfilePicture: the picture as base64 JPEG.
     */
    private static class ProfilePicture {
        /**
         * The JPEG bytes in base64 without line breaks (NO_WRAP).
         */
        String image;

        ProfilePicture(String image) {
            this.image = image;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        screenView = inflater.inflate(R.layout.profile_view, null);
        GAAnalytics.addPageViewToGA(context, "Profile Page");
        // The views must exist before showProfile writes into them.
        initializeView();
        // Registered before the fetch below is started, so its filter.teogetprofile reply has a
        // listener.
        registerDataReceiver();
        showProfile();
        // Local changes not yet on the server would be overwritten by the server's profile.
        if (!PreferenceUtility.getPrefsForTOAppBoolean(context, "isprofiletobeupdatedonserver")) {
            Util.fetchTOProfilefromServer(context);
        }
        return screenView;
    }

    void initializeView() {
        profileImage = (ImageView) screenView.findViewById(R.id.profile_image);
        firstName = (EditText) screenView.findViewById(R.id.profile_firstname);
        lastName = (EditText) screenView.findViewById(R.id.profile_lastname);
        male = (RadioButton) screenView.findViewById(R.id.profile_male);
        female = (RadioButton) screenView.findViewById(R.id.profile_female);
        dob = (TextView) screenView.findViewById(R.id.profile_dob);
        mobile = (TextView) screenView.findViewById(R.id.profile_mobile);
        email = (EditText) screenView.findViewById(R.id.profile_email);
        address = (EditText) screenView.findViewById(R.id.profile_address);
        zip = (EditText) screenView.findViewById(R.id.profile_zip);
        state = (EditText) screenView.findViewById(R.id.profile_state);
        country = (EditText) screenView.findViewById(R.id.profile_country);
        company = (EditText) screenView.findViewById(R.id.profile_company);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null dialog is shown and the picture waits for onRequestPermissionsResult
                // with request 10002; the code takes null as leave to open the camera at once.
                Dialog permissionDialog = PermissionManager.showTeoPermissionWindow(context, Manifest.permission.CAMERA, profileImage, 10002);
                if (permissionDialog != null) {
                    permissionDialog.show();
                } else {
                    takePicture();
                }
            }
        });
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        View saveButton = screenView.findViewById(R.id.profile_save);
        // On the home screen the header's update button saves the profile instead.
        if (AppBasedFunctions.isProfileUpdateButtonAtTop() && context instanceof HomeScreenActivityTEO) {
            saveButton.setVisibility(View.GONE);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    /**
     * Shows the stored profile; the registered number when the profile has none.
     */
    void showProfile() {
        TOProfile profile = ContentProviderManager.readTOProfile(context, true);
        firstName.setText(profile.getFirstname());
        lastName.setText(profile.getLastname());
        // Gender 1 checks male, 2 checks female, any other value leaves both unchecked;
        // saveProfile writes 0 back in that case.
        male.setChecked(profile.getGender() == 1);
        female.setChecked(profile.getGender() == 2);
        dob.setText(profile.getDob());
        String number = profile.getMobilenumber();
        String dialCode = profile.getCountrycode();
        // Number and dial code are both taken from the preferences, so the pair always comes from
        // the same source.
        if (number == null || number.trim().length() <= 0) {
            number = PreferenceUtility.getPrefsForTOApp(context, "prefmsisdn");
            dialCode = PreferenceUtility.getPrefsForTOApp(context, "prefcountrycode");
        }
        // E.g. dial code 31 and number 612345678 show as "+31 612345678".
        mobile.setText("+" + dialCode + " " + number);
        email.setText(profile.getEmail());
        address.setText(profile.getAddress());
        zip.setText(profile.getZip());
        state.setText(profile.getState());
        country.setText(profile.getCountry());
        company.setText(profile.getCompany());
        UtilityFuncsKt.loadImageViaPicasso(context, profile.getImageurl(), profileImage, R.drawable.to_profile_icon);
    }

    void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        // The shown date is "dd/MM/yyyy"; an empty or unreadable one starts at today.
        String[] parts = dob.getText().toString().trim().split("/");
        int day = calendar.get(Calendar.DAY_OF_MONTH), month = calendar.get(Calendar.MONTH), year = calendar.get(Calendar.YEAR);
        // E.g. "25/12/1990" gives day 25, month 11 (Calendar months start at 0) and year 1990.
        if (parts.length == 3) {
            try {
                day = Integer.parseInt(parts[0]);
                month = Integer.parseInt(parts[1]) - 1;
                year = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                LogUploader.addLog(TAG, e.getMessage());
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                // Writes back the shape showDateDialog parses, e.g. year 1990, month 11, day 5
                // gives "05/12/1990"; Locale.US keeps the digits ASCII.
                dob.setText(String.format(Locale.US, "%02d/%02d/%d", selectedDay, selectedMonth + 1, selectedYear));
            }
        }, year, month, day);
        // No date after today can be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Keeps the typed profile on the device and sends it to the server.
     */
    void saveProfile() {
        String emailValue = email.getText().toString().trim();
        // An empty email is allowed; only a non-empty invalid one stops the save, before anything
        // is stored.
        if (emailValue.length() > 0 && !NumberUtil.isValidEmailAddress(emailValue)) {
            UIUtil.showToast(context, R.string.invalidEmailAddress);
            return;
        }
        // The stored profile is edited rather than a new one built, so fields the form does not
        // show, such as the picture address and mobile number, keep their stored values.
        TOProfile profile = ContentProviderManager.readTOProfile(context, true);
        profile.setFirstname(firstName.getText().toString().trim());
        profile.setLastname(lastName.getText().toString().trim());
        profile.setGender(male.isChecked() ? 1 : female.isChecked() ? 2 : 0);
        profile.setDob(dob.getText().toString().trim());
        profile.setEmail(emailValue);
        profile.setAddress(address.getText().toString().trim());
        profile.setZip(zip.getText().toString().trim());
        profile.setState(state.getText().toString().trim());
        profile.setCountry(country.getText().toString().trim());
        profile.setCompany(company.getText().toString().trim());
        ContentProviderManager.insertTOProfile(context, profile);
        // Set after the local store and before the send, so onCreateView will not let a server
        // fetch replace changes that have not reached the server.
        PreferenceUtility.setPrefsForTOAppBoolean(context, "isprofiletobeupdatedonserver", true);

        UIUtil.showProgressDialog(context, "", "", true, null);
        // Set before the send so that even a quick reply finds the flag; the receiver clears it
        // and cancels the progress dialog.
        isUpdateSent = true;
        Util.updateTOProfileToServer(context);
    }

    void takePicture() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
        } catch (Exception e) {
            LogUploader.addLog(TAG, e.getMessage());
            UIUtil.showToast(context, R.string.pick_picture_error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an output address the camera returns a small Bitmap in the "data" extra; a
        // cancelled capture or one without that extra sends nothing.
        if (requestCode == TAKE_PICTURE && resultCode == android.app.Activity.RESULT_OK
                && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            Bitmap picture = (Bitmap) data.getExtras().get("data");
            // Shown before the server answers; if the upload fails the receiver calls showProfile,
            // which puts back the stored picture.
            profileImage.setImageBitmap(picture);
            sendPicture(picture);
        }
    }

    void sendPicture(Bitmap picture) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String contactId = PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");
        UIUtil.showProgressDialog(context, "", "", true, null);
        // The reply comes back as the filter.updateprofilepicture broadcast, handled in
        // ResultReceiver.
        Util.commonFunctionToCreateTEORequestObject(context,
                new ReferenceId("id.updateprofilepicture", new ReferenceId(contactId, new ReferenceId("uniqueRegisteredId", null))),
                "/UpdateProfilePicture", "filter.updateprofilepicture", null, null,
                new ProfilePicture(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored, and the picture is taken only when setPermissionResult
        // returns true.
        if (requestCode == 10002 && PermissionManager.setPermissionResult(context, profileImage, Manifest.permission.CAMERA, 10002)) {
            takePicture();
        }
    }

    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // One command from the home screen and three server replies share this receiver.
            intentFilter.addAction("filter.updateprofilefromhome");
            intentFilter.addAction("filter.teogetprofile");
            intentFilter.addAction("filter.teoupdateprofile");
            intentFilter.addAction("filter.updateprofilepicture");
            UtilityFuncsKt.registerLocalBroadcast(context, mReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
        mReceiver = null;
        // Cancelled so a progress dialog from a send that is still waiting does not stay on screen
        // after the view is gone.
        UIUtil.cancelProgressDialog(context);
    }

    /**
     * Any exception, such as a reply without "resultMetaData", is logged and the broadcast
     * dropped.
     */
    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                String action = intent.getAction();
                // The home command carries no server reply, so it is handled before the reply
                // extras are read.
                if ("filter.updateprofilefromhome".equalsIgnoreCase(action)) {
                    saveProfile();
                    return;
                }
                VMSCParsedResponse response = (VMSCParsedResponse) intent.getExtras().getParcelable("resultMetaData");
                // Success needs both the SUCCESS response code and the NO_ERROR error code.
                boolean success = VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode();
                if ("filter.teogetprofile".equalsIgnoreCase(action)) {
                    // The stored copy is shown once the server's profile is kept.
                    if (Util.isVPRFromProvider(response) && success) {
                        showProfile();
                    }
                } else if ("filter.teoupdateprofile".equalsIgnoreCase(action) && isUpdateSent) {
                    isUpdateSent = false;
                    UIUtil.cancelProgressDialog(context);
                    if (success) {
                        UIUtil.showToast(context, R.string.profile_saved);
                    } else {
                        // Kept on the device; the campaign list sends it again later.
                        Util.handleErrorDialogs(context, response);
                    }
                    // Runs after a success or a failure, so a ProfileViewActivity host finishes in
                    // either case while the changes stay stored on the device.
                    UtilityFuncsKt.sendLocalBroadcast(context, new Intent("filter.profileupdatedRefresh"));
                    if (context instanceof ProfileViewActivity) {
                        ((ProfileViewActivity) context).profileSaved();
                    }
                } else if ("filter.updateprofilepicture".equalsIgnoreCase(action)) {
                    UIUtil.cancelProgressDialog(context);
                    // The reply's data must be a StringClass holding the new picture address; it
                    // is stored and the other screens are told to refresh.
                    if (success && response.getData() instanceof StringClass) {
                        TOProfile profile = ContentProviderManager.readTOProfile(context, true);
                        profile.setImageurl(((StringClass) response.getData()).getText());
                        ContentProviderManager.insertTOProfile(context, profile);
                        UtilityFuncsKt.sendLocalBroadcast(context, new Intent("filter.profileupdatedRefresh"));
                    } else {
                        Util.handleErrorDialogs(context, response);
                        showProfile();
                    }
                }
            } catch (Exception e) {
                LogUploader.addLog(TAG, e.getMessage());
            }
        }
    }
}
