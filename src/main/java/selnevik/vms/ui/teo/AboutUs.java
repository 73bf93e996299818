/*
 * Builds the contact view and fills it twice: first from the values kept in the preferences, then
 * from the AboutUsInfo carried by the "filter.getaboutusinfo" broadcast once the server replies. A
 * row whose text is empty is hidden. A tap on a visible row hands its text to the dialer, a mail
 * app or a browser. The FAQ variant returns before the click listeners, the receiver and the fetch
 * are set up, so it neither listens nor asks the server.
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
import android.widget.TextView;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.AboutUsInfo;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * About us (drawer module 11): the company's name, phone, e-mail, website and Facebook page, as
 * kept from the server's contact details and fetched again on each opening (/GetAboutUsInfo); a
 * tap calls, writes or opens the link. With the argument "displayundercover" (drawer module 16) it
 * shows the questions and answers instead.
 */
public class AboutUs extends BaseFragment implements View.OnClickListener {

    private String TAG = AboutUs.class.getSimpleName();
    Context context;
    View screenView;
    TextView company, phone, email, web, facebook;
    private ResultReceiver mReceiver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        screenView = inflater.inflate(R.layout.about_us_page, null);
        company = (TextView) screenView.findViewById(R.id.aboutus_company);
        phone = (TextView) screenView.findViewById(R.id.aboutus_phone);
        email = (TextView) screenView.findViewById(R.id.aboutus_email);
        web = (TextView) screenView.findViewById(R.id.aboutus_web);
        facebook = (TextView) screenView.findViewById(R.id.aboutus_facebook);

        // getArguments is null when the fragment was created without a bundle, and that case, like
        // a missing flag, gives the contact page.
        if (getArguments() != null && getArguments().getBoolean("displayundercover", false)) {
            GAAnalytics.addPageViewToGA(context, "FAQ");
            screenView.findViewById(R.id.aboutus_contact).setVisibility(View.GONE);
            screenView.findViewById(R.id.aboutus_faq).setVisibility(View.VISIBLE);
            return screenView;
        }
        GAAnalytics.addPageViewToGA(context, "About Us");
        phone.setOnClickListener(this);
        email.setOnClickListener(this);
        web.setOnClickListener(this);
        facebook.setOnClickListener(this);
        // The kept values are shown at once, so the page has content while the fetch is still on
        // its way.
        showInfo(PreferenceUtility.getPrefsForTOApp(context, "CompanyAboutus"), PreferenceUtility.getPrefsForTOApp(context, "PhoneAboutus"),
                PreferenceUtility.getPrefsForTOApp(context, "EmailAboutus"), PreferenceUtility.getPrefsForTOApp(context, "WeblinkAboutus"),
                PreferenceUtility.getPrefsForTOApp(context, "FBlinkAboutus"));
        // The receiver is registered before the fetch starts, so a quick reply is not missed.
        registerDataReceiver();
        // The home screen keeps the reply's details in the preferences.
        Util.fetchContactInfo(context);
        return screenView;
    }

    /**
     * Both the kept and the fetched values pass through here. Each call replaces all five rows, so
     * a field that arrives empty hides its row.
     */
    void showInfo(String companyName, String telephone, String mail, String webUrl, String fbUrl) {
        setRow(company, companyName);
        setRow(phone, telephone);
        setRow(email, mail);
        setRow(web, webUrl);
        setRow(facebook, fbUrl);
    }

    private void setRow(TextView row, String text) {
        row.setText(text);
        // Null or whitespace-only text, for example "  ", gives GONE. A hidden row cannot be
        // tapped, so onClick only sees rows that hold text.
        row.setVisibility(text != null && text.trim().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        String text = ((TextView) v).getText().toString().trim();
        try {
            // Branches are chosen by view identity: the phone and email rows have their own
            // branches, so the web and Facebook rows both fall to the link branch.
            if (v == phone) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text)));
            } else if (v == email) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", text, null)));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text.startsWith("http") ? text : "https://" + text)));
            }
        } catch (ActivityNotFoundException e) {
            LogUploader.addLog(TAG, e.getMessage());
            // The same row test picks the message, so the web and Facebook rows share the website
            // error.
            UIUtil.showToast(context, v == phone ? R.string.phone_open_error : v == email ? R.string.email_open_error : R.string.website_open_error);
        }
    }

    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.getaboutusinfo");
            UtilityFuncsKt.registerLocalBroadcast(context, mReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check skips unregistering when nothing was registered, as in the FAQ variant, and
        // clearing the field lets the next view register again.
        if (mReceiver != null) {
            UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
            mReceiver = null;
        }
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                // A missing extras bundle or data of another type throws and is only logged, and
                // the values already on screen stay.
                VMSCParsedResponse response = (VMSCParsedResponse) intent.getExtras().getParcelable("resultMetaData");
                if (VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode()
                        && response.getData() != null) {
                    AboutUsInfo info = (AboutUsInfo) response.getData();
                    showInfo(info.getCompanyName(), info.getTelephone(), info.getEmail(), info.getWebUrl(), info.getFbUrl());
                }
            } catch (Exception e) {
                LogUploader.addLog(TAG, e.getMessage());
            }
        }
    }
}
