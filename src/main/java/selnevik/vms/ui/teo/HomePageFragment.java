/*
 * Shows the user's profile and store details, built through getHomeInfo and showInfo when the view
 * is created and again whenever a profile broadcast arrives. A local receiver is registered in
 * onCreateView and unregistered in onDestroyView, so updates reach only a live view. A tap on a
 * phone or e-mail row opens a dialer or mail app with that row's text; the service request row
 * opens the repair details screen. A server fetch starts on creation unless local profile edits
 * are still waiting to be sent.
 */
package selnevik.vms.ui.teo;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.HomeInfoDataModel;
import selnevik.vms.structs.TOProfile;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.util.ConstantsKt;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.SampleDataClassKt;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * The Bluekens home page (drawer module 40): the user's company and name with the profile
 * picture, the user's store and its service manager, with their phone numbers and e-mail (a tap
 * calls or writes), and the service request for the user's store. The page is made from the
 * stored profile, fetched again from the server on each opening and shown again when it changes
 * ("filter.teogetprofile", "filter.profileupdatedRefresh").
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = HomePageFragment.class.getSimpleName();
    Context context;
    View screenView;
    /**
     * These are the rows that a tap dials or mails. onClick compares the tapped view against
     * storeEmail and managerEmail by identity to choose mail over phone.
     */
    TextView storePhone, storeEmail, contactPhone, managerEmail, managerPhone;
    /**
     * Null while unregistered; registerDataReceiver sets it and onDestroyView clears it, so the
     * next view registers anew.
     */
    private ResultReceiver mReceiver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        screenView = inflater.inflate(R.layout.home_page, null);
        GAAnalytics.addPageViewToGA(context, "Home Page");
        storePhone = (TextView) screenView.findViewById(R.id.home_store_phone);
        storeEmail = (TextView) screenView.findViewById(R.id.home_store_email);
        contactPhone = (TextView) screenView.findViewById(R.id.home_contact_phone);
        managerEmail = (TextView) screenView.findViewById(R.id.home_manager_email);
        managerPhone = (TextView) screenView.findViewById(R.id.home_manager_phone);
        storePhone.setOnClickListener(this);
        storeEmail.setOnClickListener(this);
        contactPhone.setOnClickListener(this);
        managerEmail.setOnClickListener(this);
        managerPhone.setOnClickListener(this);
        screenView.findViewById(R.id.home_service_request).setOnClickListener(this);
        // Registered before showInfo and the fetch, so a server reply that arrives later is
        // received.
        registerDataReceiver();
        showInfo(getHomeInfo());
        // Local changes not yet on the server would be overwritten by the server's profile.
        if (!PreferenceUtility.getPrefsForTOAppBoolean(context, "isprofiletobeupdatedonserver")) {
            Util.fetchTOProfilefromServer(context);
        }
        return screenView;
    }

    /**
     * The page's data: the sample page while the app assumes data, else what the stored profile
     * holds (company, name, picture and store).
     */
    HomeInfoDataModel getHomeInfo() {
        if (ConstantsKt.isAssumingData()) {
            return SampleDataClassKt.getHomeDataSample();
        }
        TOProfile profile = ContentProviderManager.readTOProfile(context, true);
        // First and last name are joined with a space and trimmed, so an empty last name leaves no
        // trailing space; for example "Ann" and "" give "Ann". The empty-string arguments leave
        // their rows hidden through setRow.
        return new HomeInfoDataModel(profile.getCompany(), (profile.getFirstname() + " " + profile.getLastname()).trim(),
                profile.getImageurl(), profile.getStoreProfileName(), "", "", profile.getStoreProfileID(), "", "", "", "",
                "", "", "", "", "");
    }

    void showInfo(HomeInfoDataModel info) {
        setRow(R.id.home_company, info.companyName);
        setRow(R.id.home_profile_name, info.profileName);
        UtilityFuncsKt.loadImageViaPicasso(context, info.profileImage,
                (ImageView) screenView.findViewById(R.id.home_profile_image), R.drawable.to_profile_icon);
        setRow(R.id.home_store_name, info.storeName);
        setRow(R.id.home_store_city, info.storeCity);
        setRow(R.id.home_store_phone, info.storeTelephone);
        setRow(R.id.home_store_email, info.storeEmail);
        // A phone row joins the dial code and the number, so a blank number hides the row even
        // when a code is set.
        setRow(R.id.home_contact_phone, joinNumber(info.contactCountryCode, info.contactTelephone));
        setRow(R.id.home_manager_name, info.serviceManagerName);
        setRow(R.id.home_manager_email, info.serviceManagerEmail);
        setRow(R.id.home_manager_phone, joinNumber(info.serviceManagerCountryCode, info.serviceManagerTelephone));
    }

    private String joinNumber(String dialCode, String number) {
        // A null or blank number gives "" so the row hides, and a null dial code is dropped; for
        // example "+1" and "555" give "+1555".
        return number == null || number.trim().length() <= 0 ? "" : (dialCode == null ? "" : dialCode) + number;
    }

    private void setRow(int id, String text) {
        TextView row = (TextView) screenView.findViewById(id);
        row.setText(text);
        // Null or blank text makes the row GONE so the layout closes the gap, and a row that later
        // gets text becomes visible again.
        row.setVisibility(text != null && text.trim().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_service_request) {
            // The service request for the store of the user's profile.
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("servicerequestfromhome", true);
            startActivity(MaintenanceRepairDetailsActivity.Companion.getCallingIntent(context, extras));
            return;
        }
        // The row's shown text is the address or number itself, trimmed before it goes into the
        // URI.
        String text = ((TextView) v).getText().toString().trim();
        boolean isMail = v == storeEmail || v == managerEmail;
        try {
            if (isMail) {
                // SENDTO with a mailto URI offers only apps that handle mail, and fromParts
                // encodes the address.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", text, null)));
            } else {
                // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
                // permission.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text)));
            }
        } catch (ActivityNotFoundException e) {
            // When no app handles the intent, the error is logged and the toast says whether mail
            // or phone failed.
            LogUploader.addLog(TAG, e.getMessage());
            UIUtil.showToast(context, isMail ? R.string.email_open_error : R.string.phone_open_error);
        }
    }

    private void registerDataReceiver() {
        // Guards against registering a second receiver while one is held.
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.teogetprofile");
            intentFilter.addAction("filter.profileupdatedRefresh");
            UtilityFuncsKt.registerLocalBroadcast(context, mReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in onCreateView, and clearing the field lets a
        // recreated view register again.
        UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
        mReceiver = null;
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                if ("filter.teogetprofile".equalsIgnoreCase(intent.getAction())) {
                    // Only the stored copy, once the profile is kept.
                    VMSCParsedResponse response = (VMSCParsedResponse) intent.getExtras().getParcelable("resultMetaData");
                    if (!Util.isVPRFromProvider(response)) {
                        return;
                    }
                }
                // Both actions end here: the page is rebuilt from the stored profile, not from the
                // broadcast's data.
                showInfo(getHomeInfo());
            } catch (Exception e) {
                // Any failure while rebuilding, such as a missing extra, is logged, and the page
                // keeps what it showed before.
                LogUploader.addLog(TAG, e.getMessage());
            }
        }
    }
}
