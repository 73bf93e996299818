/*
 * Runs the sign-up screen. On create it either sends an already logged-in user on to the home
 * screen, or builds a layout styled for the running app variant, registers a local broadcast
 * receiver and asks for the country list. User input (a country picked from a dialog, a national
 * number or an email, and an optional partner id or store) is checked by validateData, confirmed
 * in a dialog, and sent as a request built from nested ReferenceId links. Each server reply
 * arrives as a local broadcast, and ResultReceiver dispatches it by action name. Shared fields
 * such as userCountry, mCountryList and the reused dialog field tie these steps together, so a
 * country must be resolved from the list before a number can be registered.
 */
package selnevik.vms.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import selnevik.vms.adapters.CountryListAdapter;
import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.constants.VMSConstants;
import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.AllScreensHeader;
import selnevik.vms.structs.CountriesList;
import selnevik.vms.structs.Country;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.RegistrationResponse;
import selnevik.vms.structs.StringClass;
import selnevik.vms.structs.StringClassList;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.ui.teo.BaseActivity;
import selnevik.vms.ui.teo.ServerSelectionView;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.CommonFunctions;
import selnevik.vms.util.NumberUtil;
import selnevik.vms.util.PermissionManager;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.ScreenDimensions;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.util.Locale;

import targeteveryone.teo.R;

/**
 * Implements OnClickListener so that a single onClick handles the send button, the terms text and
 * the three country widgets, which initializeView wires to this activity.
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

    /**
     * Shared by showWebView and showBlockUserDialog. Each of them passes the current value to
     * UIUtil.dismissDialog before storing a new dialog, so at most one of the two is tracked here
     * at a time.
     */
    Dialog appInvalidDialog = null;

    /**
     * Index into mCountryList's country array for the country now shown, or -1 when none is
     * resolved. setLoginFirstPage resets it to -1 on each call, and showCountryList uses it to
     * scroll the list to the current choice.
     */
    int selectedCountryIndex = -1;
    RelativeLayout tosView = null;
    CheckBox tosCheckbox = null;
    /**
     * Bound in initializeView. It is filled only when store selection on login is enabled and the
     * store list reply has arrived.
     */
    Spinner storeSpinner = null;
    /**
     * Value of the store the spinner last reported. It stays -1 until onItemSelected runs, and
     * sendRegisterRequest sends it as text, for example "-1".
     */
    int spinnerSelectedId = -1;

    /**
     * Request code for the password screen; onActivityResult matches on it to decide between
     * continuing and closing.
     */
    int PASSWORD_SCREEN_REQUEST_CODE = 100001;

    private String TAG = LoginActivity.class.getSimpleName();
    /**
     * Created once by registerDataReceiver and unregistered in onDestroy. It stays null when
     * onCreate returns early for a logged-in user, which is why onDestroy checks it.
     */
    private ResultReceiver mReceiver = null;
    /**
     * Null until a successful countries-list reply. While it is null, setLoginFirstPage and
     * showCountryList send the request again instead of touching the views.
     */
    private CountriesList mCountryList = null;
    /**
     * Full number (country code followed by the national number) stored once the user confirms it
     * or a prefilled lead is rechecked. It is read only through getMsisdn.
     */
    private String msisdn = "";
    /**
     * Filled from the "emailInfoTag" intent extra, then from saved state if any, and in the
     * isTBApp variant overwritten from the email field when the user submits.
     */
    private String emailValue = null;

    /**
     * Country chosen for registration; null means none is resolved. validateData refuses to go on
     * without it, and onSaveInstanceState keeps it across recreation.
     */
    private Country userCountry = null;
    /**
     * One field reused by the confirmation, authentication, operator-error and terms dialogs. Each
     * show first dismisses the previous dialog, and the anonymous listeners read this field when
     * clicked, so they always act on the latest dialog.
     */
    private Dialog dialog;
    TextView countryCode;
    EditText emailText;
    EditText msisdnText;
    TextView countryName;
    ImageView flag;
    Button getActivationCode;
    EditText partnerIdText;

    /**
     * Built lazily on the first showCountryList call and reused afterwards; the adapter and
     * listeners are attached again on every call.
     */
    Dialog countryListAlertDialog;

    /**
     * With a logged-in user it only forwards to the home screen. Otherwise it styles the layout,
     * registers the receiver before any request goes out, starts the country-list request and then
     * runs the variant's password or startup step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Util.isLoggedIn(this)) {
            // A registered user goes straight on to the home screen.
            startHomeScreen();
            // Returning here skips setContentView and registerDataReceiver, so no views are bound
            // and mReceiver stays null in this case.
            return;
        }
        // Resize mode makes the layout shrink when the keyboard opens, keeping the number field
        // and send button reachable inside the scroll view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loginpage);
        GAAnalytics.addPageViewToGA(this, "Login Page");
        Intent mIntent = getIntent();

        if (mIntent != null) {
            // getStringExtra returns null when the extra is absent, leaving emailValue null; saved
            // state read later in onCreate overrides this value.
            emailValue = mIntent.getStringExtra("emailInfoTag");
        }
        // Custom fonts apply only when the variant asks for them. Two font helper families are
        // used, chosen by the variant check below, and only the first of them also styles
        // partnerText.
        if (AppBasedFunctions.isToApplyCustomFont()) {
            TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) findViewById(R.id.startview), null);

            TypeFaceSettings.INSTANCE.setTypeface((TextView) findViewById(R.id.desc_text), null);

            TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) findViewById(R.id.email_id), null);
            TypeFaceSettings.INSTANCE.setTypefaceNormalStyleBoldItalic((TextView) findViewById(R.id.skip_option), null);
            TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) findViewById(R.id.tos_text), null);

            if (!(AppBasedFunctions.isTBMobilityApp()) && !(AppBasedFunctions.isTBTrucksApp())) {
                TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) findViewById(R.id.desc_text1), null);
                TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) findViewById(R.id.tv_country_Flag), null);
                TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) findViewById(R.id.et_country_name), null);
                TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) findViewById(R.id.country_code), null);
                TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) findViewById(R.id.msisdn), null);
                TypeFaceSettings.INSTANCE.setTypefaceBold(null, (Button) findViewById(R.id.next));
                TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) findViewById(R.id.partnerText), null);
            } else {
                TypeFaceSettings.INSTANCE.setFontBold((TextView) findViewById(R.id.desc_text1), null);
                TypeFaceSettings.INSTANCE.setFontBold((TextView) findViewById(R.id.tv_country_Flag), null);
                TypeFaceSettings.INSTANCE.setFontBold((TextView) findViewById(R.id.et_country_name), null);
                TypeFaceSettings.INSTANCE.setFontBold((TextView) findViewById(R.id.country_code), null);
                TypeFaceSettings.INSTANCE.setFontBold((TextView) findViewById(R.id.msisdn), null);
                TypeFaceSettings.INSTANCE.setFontBold(null, (Button) findViewById(R.id.next));
            }
        }
        // TO apps hide the shared header; for every other variant the header stays as the layout
        // defines it.
        if (AppBasedFunctions.isTOApps()) {
            ((AllScreensHeader) findViewById(R.id.all_screens_header)).setVisibility(View.GONE);
        }

        // Variant styling is an else-if chain, so only the first matching check applies its
        // changes, and a variant that matches none keeps the layout's defaults.
        if (AppBasedFunctions.isOddenTypeApp()) {
            ((ScrollView) findViewById(R.id.login_scrollview)).setBackgroundColor(getResources().getColor(R.color.screen_bg));
            ((LinearLayout) findViewById(R.id.layouthandle)).setBackgroundResource(R.drawable.background_grey);
            ((ImageView) findViewById(R.id.header_view)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.description_header)).setBackgroundResource(0);
        } else if (AppBasedFunctions.isTBMobilityApp() || AppBasedFunctions.isTBTrucksApp()) {
            ((LinearLayout) findViewById(R.id.layouthandle)).setBackgroundResource(R.drawable.background_translucent);
            ((ImageView) findViewById(R.id.header_view)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.startview)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.desc_text)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.description_header)).setBackgroundResource(0);
            ((TextView) findViewById(R.id.desc_text1)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.country_details)).setPadding(0, 0, 0, 0);
            ((RelativeLayout) findViewById(R.id.phone_details)).setPadding(0, 0, 0, 0);
            ((LinearLayout) findViewById(R.id.button_view)).setPadding(0, 0, 0, 0);
            ((FrameLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.relativelayout)).getLayoutParams()).setMargins(0, ScreenDimensions.returnDipPx(20, LoginActivity.this), 0, 0);
            ((RelativeLayout) findViewById(R.id.description_header)).setPadding(0, ScreenDimensions.returnDipPx(150, LoginActivity.this), 0, 0);
            ((LinearLayout) findViewById(R.id.layouthandle)).setPadding(ScreenDimensions.returnDipPx(15, LoginActivity.this), ScreenDimensions.returnDipPx(15, LoginActivity.this), ScreenDimensions.returnDipPx(15, LoginActivity.this), ScreenDimensions.returnDipPx(15, LoginActivity.this));
            ((Button) findViewById(R.id.next)).setBackgroundColor(getResources().getColor(R.color.orange_bg));
            ((RelativeLayout) findViewById(R.id.firstpagebox)).setBackgroundResource(R.drawable.tbmob_homescreen);
        } else if (AppBasedFunctions.isTEOApp() || AppBasedFunctions.isSamsungApp() || AppBasedFunctions.isPurePicsApp()) {
            ((RelativeLayout) findViewById(R.id.description_header)).setBackgroundResource(R.drawable.headerblue);
        } else if (AppBasedFunctions.isTBApp()) {
            ((RelativeLayout) findViewById(R.id.description_header)).setBackgroundResource(R.drawable.headerblue);
            ((TextView) findViewById(R.id.desc_text)).setText(R.string.get_started_msg1);
            ((RelativeLayout) findViewById(R.id.country_details)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.phone_details)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.email_details)).setVisibility(View.VISIBLE);
        } else if (AppBasedFunctions.isGirmerApp()) {
            ((Button) findViewById(R.id.next)).setBackgroundColor(getResources().getColor(R.color.send_activation_color));
            ((TextView) findViewById(R.id.desc_text)).setText(R.string.get_started_msg4);
            ((TextView) findViewById(R.id.tos_text)).setText(R.string.agree_check_box2);
        }else if (AppBasedFunctions.isLyseEnergiApp()) {
            ((Button) findViewById(R.id.next)).setBackgroundColor(getResources().getColor(R.color.send_activation_color));
            ((TextView) findViewById(R.id.desc_text)).setText(R.string.get_started_msg5);
            ((TextView) findViewById(R.id.tos_text)).setText(R.string.agree_check_box2);
        } else if (AppBasedFunctions.isBluekensApp()) {
            ((ScrollView) findViewById(R.id.login_scrollview)).setBackgroundColor(getResources().getColor(R.color.screen_bg));
            ((ImageView) findViewById(R.id.header_view)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.description_header)).setBackgroundResource(0);
            // The footer is made visible only in the isBluekensApp() branch.
            findViewById(R.id.footer_view).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.next)).setAllCaps(false);
        } else if (AppBasedFunctions.isDigisApp()) {
            ((TextView) findViewById(R.id.desc_text)).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.startview)).setVisibility(View.INVISIBLE);
            ((RelativeLayout.LayoutParams) ((ImageView) findViewById(R.id.country_flag)).getLayoutParams()).setMargins(0, 0, ScreenDimensions.returnDipPx(5, LoginActivity.this), 0);
            ((RelativeLayout.LayoutParams) ((TextView) findViewById(R.id.country_code)).getLayoutParams()).setMargins(0, 0, ScreenDimensions.returnDipPx(5, LoginActivity.this), 0);
            ((TextView) findViewById(R.id.et_country_name)).setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            ((ImageView) findViewById(R.id.header_view)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.description_header)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_country_Flag)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.country_flag)).getLayoutParams().width = 0;
        } else if (AppBasedFunctions.isGoCoreApp()) {
            ((Button) findViewById(R.id.next)).setBackgroundColor(getResources().getColor(R.color.resend_code_color));
            ((TextView) findViewById(R.id.et_country_name)).setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            ((TextView) findViewById(R.id.partnerText)).setVisibility(View.VISIBLE);
            // The email container is shown while its email field is hidden, so isGoCoreApp() shows
            // the partner id field without asking for an email.
            findViewById(R.id.email_details).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.email_id)).setVisibility(View.GONE);
        } else if (AppBasedFunctions.isNudgeITApp()) {
            ((Button) findViewById(R.id.next)).setBackgroundColor(getResources().getColor(R.color.resend_code_color));
            ((TextView) findViewById(R.id.et_country_name)).setFilters(new InputFilter[]{new InputFilter.AllCaps()});

            ((ImageView) findViewById(R.id.country_flag)).setBackgroundResource(R.drawable.textview_bg);
            ((TextView) findViewById(R.id.et_country_name)).setBackgroundResource(R.drawable.textview_bg);
            ((TextView) findViewById(R.id.country_code)).setBackgroundResource(R.drawable.textview_bg);
            ((TextView) findViewById(R.id.msisdn)).setBackgroundResource(R.drawable.textview_bg);

        } else if (AppBasedFunctions.isRWRacing()) {
            ((ScrollView) findViewById(R.id.login_scrollview)).setBackgroundColor(getResources().getColor(R.color.screen_bg));
            ((ImageView) findViewById(R.id.header_view)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.description_header)).setBackgroundResource(0);
        } else if (AppBasedFunctions.isSWEmpApp()) {
            ((ScrollView) findViewById(R.id.login_scrollview)).setBackgroundColor(getResources().getColor(R.color.screen_bg));
            ((ImageView) findViewById(R.id.header_view)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.description_header)).setBackgroundResource(0);
        } else if (AppBasedFunctions.isSWBrandedApp()) {
            ((ScrollView) findViewById(R.id.login_scrollview)).setBackgroundColor(getResources().getColor(R.color.screen_bg));
            ((ImageView) findViewById(R.id.header_view)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.description_header)).setBackgroundResource(0);
        } else if (AppBasedFunctions.isLingerieApp()) {
            ((ScrollView) findViewById(R.id.login_scrollview)).setBackgroundColor(getResources().getColor(R.color.screen_bg));
            ((ImageView) findViewById(R.id.header_view)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.description_header)).setBackgroundResource(0);
        }

        // Store selection makes the store block visible here; its list is requested in
        // initializeView and filled by setSpinnerData when the reply arrives.
        if (AppBasedFunctions.showStoreSelectionOnLogin()) {
            findViewById(R.id.store_details).setBackgroundResource(R.drawable.textview_bg);
            findViewById(R.id.store_details).setVisibility(View.VISIBLE);
        }
        // When this layout is shown, onClick refuses to validate until the terms checkbox is
        // ticked.
        if (AppBasedFunctions.isTOSOnLoginScreen()) {
            ((RelativeLayout) findViewById(R.id.terms_condition_layout)).setVisibility(View.VISIBLE);
        }
        ((Button) findViewById(R.id.header_back)).setVisibility(View.GONE);
        // Registered before any request is sent, so the replies to the requests sent below reach
        // ResultReceiver.
        registerDataReceiver();

        // Restores emailValue and userCountry after recreation, overriding the value just taken
        // from the intent.
        getDataFromSavedInstance(savedInstanceState);

        // This progress dialog stays up while the country list loads. setLoginFirstPage cancels it
        // when the list is applied, and the reply handler cancels it on failure.
        UIUtil.showProgressDialog(this, "", getString(R.string.list_loading), true, null);
        // The isTBApp, isSWEmpApp and isBluekensApp variants skip the list here. isTBApp registers
        // by email, isSWEmpApp asks for the list after its password check succeeds, and
        // isBluekensApp asks for it when the password screen returns RESULT_OK.
        if (!(AppBasedFunctions.isTBApp()) && !(AppBasedFunctions.isSWEmpApp()) && !(AppBasedFunctions.isBluekensApp())) {
            sendCountriesListDataRequest();
        }
        // Views are bound here; the reply handlers for the request just sent read countryCode,
        // msisdnText and the other fields set in initializeView.
        initializeView();
        // TO apps take one of three startup paths: a password dialog, a separate password screen
        // started for a result, or going straight to generateGCMToken.
        if (AppBasedFunctions.isTOApps()) {
            if ((AppBasedFunctions.isTBApp()) || (AppBasedFunctions.isSWEmpApp())) {
                this.tbPasswordVerification();
            } else if (AppBasedFunctions.isBluekensApp()) {
                launchPasswordScreen();
            } else {
                this.generateGCMToken();
            }
        }
        if (AppBasedFunctions.isFetchUserAuthFromServer()) {
            VMSConstants.TEO_USER_AUTHENTICATION_TOKEN = "";//Reset the user authentication every time this screen is hit
        }

        // Runs last, so the permission window opens over the fully built screen.
        permissionVerificationDialog();
    }

    /**
     * Only request code 10005 is handled; it matches the code that permissionVerificationDialog
     * passes to PermissionManager, and results for any other code are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        if (requestCode == 10005) {
            PermissionManager.setPermissionResult(this, getActivationCode, Manifest.permission.READ_SMS, 10005);
        }
    }

    /**
     * Asks for READ_SMS only when activation-code auto-detect is enabled. A null return from
     * PermissionManager.showTeoPermissionWindow shows nothing.
     */
    private void permissionVerificationDialog(){
        if(AppBasedFunctions.isActivationCodeAutoDetect()) {
            Dialog tmDialog = PermissionManager.showTeoPermissionWindow(this, Manifest.permission.READ_SMS, getActivationCode, 10005);
            if (tmDialog != null) {
                tmDialog.show();
            }
        }
    }

    /**
     * Calls Util.resetBadgeFromLocal and Util.alarmSettings with false. It is the last startup
     * step for TO apps without a password, and it runs after a successful password check or
     * password screen.
     */
    void generateGCMToken() {
        Util.resetBadgeFromLocal(this);
        Util.alarmSettings(this, false);
    }


    /**
     * Binds the widget fields used throughout the class and points the send button, the terms text
     * and the three country widgets at this activity's onClick.
     */
    void initializeView() {


        countryCode = (TextView) findViewById(R.id.country_code);
        countryName = (TextView) findViewById(R.id.et_country_name);
        flag = (ImageView) findViewById(R.id.country_flag);
        msisdnText = (EditText) findViewById(R.id.msisdn);
        getActivationCode = (Button) findViewById(R.id.next);
        emailText = (EditText) findViewById(R.id.email_id);
        tosView = (RelativeLayout) findViewById(R.id.terms_condition_layout);
        tosCheckbox = (CheckBox) findViewById(R.id.tos_checkbox);
        partnerIdText = (EditText) findViewById(R.id.partnerText);

        getActivationCode.setOnClickListener(this);

        countryCode.setOnClickListener(this);
        countryName.setOnClickListener(this);
        flag.setOnClickListener(this);
        ((TextView) findViewById(R.id.tos_text)).setOnClickListener(this);

        // The spinner is always bound, but its data is requested only when store selection is
        // enabled, so setSpinnerData finds it non-null in either case.
        storeSpinner = (Spinner) findViewById(R.id.spinner_id);
        if (AppBasedFunctions.showStoreSelectionOnLogin()) {
            getRegisterStoreData();
        }


        // Watches the number field only to catch the server-selection code; the number itself is
        // read from the field when the user submits.
        msisdnText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Typing the secret code opens the server selection dialog
                if (VMSConstants.serverSelectionEnabled)
                {

                    // Only the whole field equal to this text triggers. Clearing the field fires
                    // afterTextChanged again with empty text, which does not match, so the dialog
                    // opens once.
                    if (s.toString().equalsIgnoreCase("1234")) {
                        msisdnText.setText("");

                        selectServer();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Copies each entry's display text into an array in list order, so spinner position pos and
     * list index pos refer to the same store, and the listener reads that entry's value. An empty
     * list gives an empty spinner, and spinnerSelectedId keeps its old value.
     */
    void setSpinnerData(final StringClassList list) {
        if (storeSpinner != null) {
            String[] storeData = new String[list.getListData().size()];
            for (int i = 0; i < list.getListData().size(); i++) {
                storeData[i] = list.getListData().get(i).getText();
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, storeData);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            storeSpinner.setAdapter(dataAdapter);
            storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    spinnerSelectedId = list.getListData().get(pos).getValue();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns the last full number stored by setMsisdn, or "" before any confirmation.
     */
    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Resolves the shown country from an ISO code and updates the country views. With no code
     * given it falls back to the SIM's country; when no match is found it clears the fields,
     * disables input and opens the country list. If the list has not arrived yet it only sends the
     * request again. For example, with a null argument and a SIM country found at index 12,
     * selectedCountryIndex becomes 12 and a country code of 47 is shown as "+47".
     */
    private void setLoginFirstPage(String default_country_iso_code) {
        selectedCountryIndex = -1;
        if (this.mCountryList != null && this.mCountryList.getCountryArr() != null) {

            // Cleared first, so a country from an earlier call cannot survive a failed lookup, and
            // the check at the end of this block sees only this call's result.
            userCountry = null;
            if (default_country_iso_code == null || default_country_iso_code.length() <= 0) {
                // getSimCountryIso can return an empty string, for instance without a SIM, and any
                // error is caught and logged; either case leaves the code empty and leads to
                // manual selection.
                try {
                    TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(android.content.Context.TELEPHONY_SERVICE));
                    if (telephonyManager != null) {
                        default_country_iso_code = telephonyManager.getSimCountryIso();
                    }
                } catch (Throwable e) {
                    LogUploader.addLog(TAG, e);
                }
            }
            if (default_country_iso_code != null && default_country_iso_code.length() > 0) {
                int countrySelectedIndex = this.mCountryList.getIndexFromIsoCountryCode(default_country_iso_code);
                // Any negative index is treated as not found, which leaves userCountry null.
                if (countrySelectedIndex > -1) {
                    selectedCountryIndex = countrySelectedIndex;
                    this.userCountry = this.mCountryList.getCountryArr().get(countrySelectedIndex);

                    countryCode.setText("+" + userCountry.getmCountryCode());

                    countryName.setText(userCountry.getmCountryName());
                    // Picasso loads the flag asynchronously, showing the loading drawable
                    // meanwhile and the logo if loading fails.
                    Picasso.with(this).load(userCountry.getmFlag()).error(R.drawable.logo).placeholder(R.drawable.loading).into(flag);
                    LogUploader.addLog(TAG, "Country URL loading : " + userCountry.getmFlag());

                    // The send button and number field are enabled only once a country is known;
                    // the branch below disables them otherwise.
                    getActivationCode.setEnabled(true);
                    msisdnText.setEnabled(true);
                }
            }

            if (userCountry == null) {
                countryCode.setText(R.string.code);
                countryName.setHint(R.string.country);
                flag.setImageResource(R.drawable.logo);
                getActivationCode.setEnabled(false);
                msisdnText.setEnabled(false);
                // The true flag shows the toast saying automatic country selection failed, unless
                // the list dialog is already open.
                showCountryList(true, false);
            }
            // Cancels the loading dialog whether or not a country was found, but only when the
            // list was available; the re-request path below leaves it showing.
            UIUtil.cancelProgressDialog(this);
        } else {
            this.sendCountriesListDataRequest();
        }
    }

    /**
     * Only TO apps request the list. The request through Util.sendDataRequestToCP goes out only
     * when a connection is reported, while Util.sendCountriesListDataRequest is called whether or
     * not there is one.
     */
    private void sendCountriesListDataRequest() {
        if (AppBasedFunctions.isTOApps()) {// If it is not TO apps then no need to send this request.
            if (CommonFunctions.isInternetConnectionAvaliable(LoginActivity.this,false))
                Util.sendDataRequestToCP(this, new ReferenceId("id.teogetcountrieslist", null), "filter.teogetcountrieslist");
            Util.sendCountriesListDataRequest(this);
        }


    }

    /**
     * ACTION_VIEW hands the address to whichever app handles it. onActivityResult does nothing for
     * request code 1001, so returning from that app has no effect.
     */
    void showWebActivity(final String url){
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),1001);
    }
    /**
     * Shows a page in the shared appInvalidDialog. OK clears the stored app language and restarts
     * the app, and a close button relabelled for editing the number appears only when lead numbers
     * may be edited.
     */
    void showWebView(String url) {


        appInvalidDialog = UIUtil.dismissDialog(appInvalidDialog);

        appInvalidDialog = UIUtil.showWebDialog(this);

        // The stored local language is set to empty both when this dialog opens and again when OK
        // is pressed.
        PreferenceUtility.setAppLocalLanguage(LoginActivity.this,"");

        ((Button) appInvalidDialog.findViewById(R.id.close_button)).setVisibility(View.GONE);
        ((Button) appInvalidDialog.findViewById(R.id.ok_button)).setVisibility(View.VISIBLE);
        ((TextView) appInvalidDialog.findViewById(R.id.title)).setVisibility(View.GONE);

        ((TextView) appInvalidDialog.findViewById(R.id.divider)).setVisibility(View.GONE);

        ((WebView) appInvalidDialog.findViewById(R.id.webview)).loadUrl(url);

        if (!AppBasedFunctions.isMobileEditNotAllowedForLeads()) {
            ((Button) appInvalidDialog.findViewById(R.id.close_button)).setText(R.string.edit_number);
            ((Button) appInvalidDialog.findViewById(R.id.close_button)).setVisibility(View.VISIBLE);
            ((Button) appInvalidDialog.findViewById(R.id.close_button)).setOnClickListener(new OnClickListener() {

                public void onClick(final View paramView) {
                    appInvalidDialog.dismiss();
                }
            });
        }

        ((Button) appInvalidDialog.findViewById(R.id.ok_button)).setOnClickListener(new OnClickListener() {


            public void onClick(final View paramView) {
                appInvalidDialog.dismiss();

                PreferenceUtility.setAppLocalLanguage(LoginActivity.this, "");
                Util.restartApp(getApplicationContext(), false);
            }
        });
        appInvalidDialog.show();

    }

    /**
     * Informs the user they are blocked; the cancel button is hidden, so OK, which restarts the
     * app, is the only way out. It is shown for a USER_BLOCKED registration reply.
     */
    void showBlockUserDialog() {
        appInvalidDialog = UIUtil.dismissDialog(appInvalidDialog);
        appInvalidDialog = UIUtil.showInformationDialogBox(this, false);
        ((TextView) appInvalidDialog.findViewById(R.id.alert_title)).setText(R.string.block_contact_alert);
        ((TextView) appInvalidDialog.findViewById(R.id.new_version)).setText(getString(R.string.app_name) + getString(R.string.block_contact_alert1));
        ((Button) appInvalidDialog.findViewById(R.id.cancel_delete)).setVisibility(View.GONE);
        ((Button) appInvalidDialog.findViewById(R.id.ok_delete)).setOnClickListener(new OnClickListener() {
            public void onClick(final View paramView) {
                appInvalidDialog.dismiss();
                Util.restartApp(getApplicationContext(), false);
            }
        });
        appInvalidDialog.show();
    }

    /**
     * Shows an operator error whose OK button closes this screen without a transition animation.
     */
    private void showAlertForInvalidOperatorAndExit() {
        dialog = UIUtil.dismissDialog(dialog);
        dialog = UIUtil.showInformationDialogBox(this, false);
        ((TextView) dialog.findViewById(R.id.alert_title)).setText(R.string.oops);
        ((TextView) dialog.findViewById(R.id.new_version)).setText(R.string.operator_error_dialog_message);
        ((Button) dialog.findViewById(R.id.cancel_delete)).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.ok_delete)).setText(R.string.buttonOK);
        ((Button) dialog.findViewById(R.id.ok_delete)).setOnClickListener(new OnClickListener() {
            public void onClick(final View paramView) {
                dialog.dismiss();
                finish();
                overridePendingTransition(0, 0);
            }
        });


        // Back dismisses the dialog, and returning false leaves the key unconsumed, so the
        // dialog's own back handling still runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return false;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Broadcasts the kill action before opening the home screen, then finishes this screen.
     * Because onCreate calls this before registerDataReceiver, this instance's own receiver is not
     * yet listening; a LoginActivity whose receiver is registered finishes on it.
     */
    void startHomeScreen() {
        Intent intent = new Intent("filter.killactivitiesbeforeregsiter");
        UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(),intent);

        // A picture or text that another app shared into this one goes on to the home screen,
        // which shares it on.
        Bundle shared = null;
        // Only ACTION_SEND intents carry shared content forward: all extras are copied and the
        // "sharingfromoutide" flag is added. Any other action passes a null bundle.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            shared = new Bundle();
            if (getIntent().getExtras() != null) {
                shared.putAll(getIntent().getExtras());
            }
            shared.putBoolean("sharingfromoutide", true);
        }
        // The bundle, or null, is passed on together with two true flags.
        Util.getReturnHomeScreenIntent(LoginActivity.this, shared, true, true);

        // Finishing with overridePendingTransition(0, 0) removes the login screen without an exit
        // animation.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the country picker, or sends the list request again if the list has not arrived. The
     * two flags pick which toast to show, invalid country first, and a toast appears only when the
     * dialog is not already showing. A list of 5 or fewer countries shows the title and no search
     * box; 6 or more show the search box and scroll to the current selection.
     */
    void showCountryList(boolean showInvalidCountryError, boolean showSelectCountryError) {
        if (this.mCountryList != null && this.mCountryList.getCountryArr() != null) {
            if (countryListAlertDialog == null || !countryListAlertDialog.isShowing()) {
                if (showInvalidCountryError)
                    UIUtil.showToast(LoginActivity.this, R.string.autocountryselectissue, Toast.LENGTH_LONG);
                else if (showSelectCountryError)
                    UIUtil.showToast(LoginActivity.this, R.string.selectValidCountry);
            }
            // A new adapter over the full country array is created on every call, so an earlier
            // search filter does not carry over.
            final CountryListAdapter adapter = new CountryListAdapter(LoginActivity.this, R.layout.list_view_row_item, this.mCountryList.getCountryArr());
            if (countryListAlertDialog == null) {
                countryListAlertDialog = UIUtil.dismissDialog(countryListAlertDialog);
                countryListAlertDialog = UIUtil.getCountryListDisplayDialog(LoginActivity.this);
                ((TextView) countryListAlertDialog.findViewById(R.id.alert_title)).setText(R.string.select_country);
            }
            // The list and search box are looked up on each call because the dialog object is
            // reused across calls.
            ListView lv = (ListView) countryListAlertDialog.findViewById(R.id.country_list);

            lv.setAdapter(adapter);
            final EditText searchEdit = (EditText) countryListAlertDialog.findViewById(R.id.searchtext);
            searchEdit.setTextColor(getResources().getColor(R.color.countrySearchColor));
            if (adapter.getCount() <= 5) {
                searchEdit.setVisibility(View.GONE);
                ((TextView) countryListAlertDialog.findViewById(R.id.alert_title)).setVisibility(View.VISIBLE);
            } else {
                searchEdit.setVisibility(View.VISIBLE);
                ((TextView) countryListAlertDialog.findViewById(R.id.alert_title)).setVisibility(View.GONE);
                searchEdit.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(final Editable sequence) {
                        try {
                            // The search text is lower-cased with the default locale before being
                            // passed to the adapter's filter.
                            String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                            adapter.filter(text);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    public void beforeTextChanged(final CharSequence sequence, final int start, final int count, final int after) {
                    }

                    public void onTextChanged(final CharSequence sequence, final int start, final int before, final int count) {
                    }
                });
                // The index is range-checked, so -1 or an index from an older, longer list is not
                // used for scrolling.
                if (selectedCountryIndex >= 0 && selectedCountryIndex < this.mCountryList.getCountryArr().size()) {
                    lv.setSelection(selectedCountryIndex);
                }
            }

            // Each row's text view carries its country's ISO code as its tag, which
            // setLoginFirstPage resolves. A missing or blank tag ignores the tap and keeps the
            // dialog open.
            lv.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    TextView text = (TextView) view.findViewById(R.id.text_view);
                    if (text.getTag() != null && text.getTag().toString().trim().length() > 0) {
                        setLoginFirstPage(text.getTag().toString());
                        countryListAlertDialog.dismiss();
                    }
                }
            });
            // Back closes only the picker and returns true, so the key is consumed and does not
            // reach the activity's onKeyDown, which would finish the screen.
            countryListAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        countryListAlertDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // Calling show on a dialog already on screen is avoided, so repeated taps on the
            // country widgets reuse the open picker.
            if (!countryListAlertDialog.isShowing())
                countryListAlertDialog.show();
        } else {
            this.sendCountriesListDataRequest();
        }

    }

    /**
     * The send button checks the terms box when required and then validates with the confirmation
     * step. Tapping the terms text shows a progress dialog and requests the terms, which the reply
     * shows through showInformation. Any country widget opens the picker with no toast.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.next:
                if (AppBasedFunctions.isTOSOnLoginScreen()) {
                    if (!((CheckBox) (findViewById(R.id.tos_checkbox))).isChecked()) {
                        UIUtil.showToast(this, R.string.term_condition_alert_msg, Toast.LENGTH_SHORT);
                        return;
                    }
                }

                this.validateData(false);
                break;
            case R.id.tos_text:
                UIUtil.showProgressDialog(this, "", "", true, null);
                Util.commonFunctionToCreateTEORequest(LoginActivity.this, new ReferenceId("id.gettos", null), "/GetTermsAndConditionsForLogin", "filter.gettosforlogin", null, null);
                break;
            case R.id.country_code:
            case R.id.country_flag:
            case R.id.et_country_name:
                showCountryList(false, false);
                break;
            default:
                break;
        }
    }

    /**
     * Checks user input and moves toward registration. The isTBApp variant validates an email and
     * asks for confirmation. Otherwise a country and a non-empty number are required, isGoCoreApp
     * also requires a partner id, and the full number is either confirmed in a dialog or, when
     * allowRecheckMSISDN is true as for a prefilled lead, sent straight on. A missing country
     * opens the picker with the select-country toast.
     */
    public void validateData(boolean allowRecheckMSISDN) {
        if (AppBasedFunctions.isTBApp()) {
            emailValue = emailText.getText().toString().trim();

            if (emailValue != null) {
                if (!NumberUtil.isValidEmailAddress(emailValue)) {
                    UIUtil.showToast(LoginActivity.this, R.string.invalid_email_id);
                } else {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(emailText.getWindowToken(), 0);
                    // The keyboard is hidden before the confirmation dialog so the dialog is not
                    // covered.
                    showDialogForEmailConfirm(emailValue);
                }
            }
        } else {
            if (userCountry != null) {
                String nationalNumber = msisdnText.getText().toString().trim();
                if (nationalNumber != null && nationalNumber.length() > 0) {
                    // The national number is passed through validateNDD with the country's NDD
                    // array before the country code is prefixed.
                    nationalNumber = CommonFunctions.validateNDD(nationalNumber, this.userCountry.getNDDArray());

                    // Plain string concatenation with no plus sign: country code "47" and national
                    // number "12345678" give "4712345678", which the confirmation dialog shows as
                    // "+4712345678 ?".
                    String mobileNumber = this.userCountry.getmCountryCode() + nationalNumber;
                    if (AppBasedFunctions.isGoCoreApp()) {
                        // The partner id check runs on both paths, so neither the confirmation
                        // dialog nor a direct send happens with an empty partner id.
                        if (partnerIdText != null && partnerIdText.getText().toString().length() <= 0) {
                            UIUtil.showToast(this, R.string.enterInvalidPartnerID);
                            return;
                        }
                    }
                    // Concatenating a null country code yields the text "null", so this check
                    // rejects a country whose code is missing.
                    if (mobileNumber != null && !(mobileNumber.contains("null"))) {

                        // The direct path stores the number and goes on with no dialog. Unlike the
                        // OK button of the confirmation dialog, it does not check isTOApps().
                        if (allowRecheckMSISDN) {
                            setMsisdn(mobileNumber);
                            UIUtil.showProgressDialog(LoginActivity.this, "", getString(R.string.list_loading), true, null);

                            if (AppBasedFunctions.isLeadsFeatureActivated()) {
                                checkIfNumberInValidUserAccount();
                            } else {
                                sendRegisterRequest();
                            }


                        } else {
                            showDialogForNumberConfirm(mobileNumber);
                        }
                    } else {
                        UIUtil.showToast(LoginActivity.this, R.string.enterInvalidNumber);
                    }
                } else {
                    UIUtil.showToast(LoginActivity.this, R.string.enterInvalidNumber);
                }
            } else {
                showCountryList(false, true);
            }
        }
    }

    /**
     * Opens a dialog that cannot be cancelled by touch or back. Cancel just closes it; Done stores
     * the server settings in the "account_data" preferences and restarts the app so the new server
     * takes effect.
     */
    private void selectServer() {
        final Dialog serverDialog = new Dialog(this);
        serverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        serverDialog.setContentView(R.layout.server_selection);
        serverDialog.setCanceledOnTouchOutside(false);
        serverDialog.setCancelable(false);

        ((Button) serverDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                serverDialog.dismiss();
            }
        });

        ((Button) serverDialog.findViewById(R.id.done)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The token typed in the dialog is used only when no token is set yet; an existing
                // token is kept.
                if (VMSConstants.TEO_USER_AUTHENTICATION_TOKEN.trim().length() > 0) {
                } else {
                    VMSConstants.TEO_USER_AUTHENTICATION_TOKEN = ((EditText) ((ServerSelectionView) serverDialog.findViewById(R.id.serverview)).findViewById(R.id.userauth)).getText().toString().trim();
                }
                SharedPreferences.Editor editer = getSharedPreferences("account_data", MODE_PRIVATE).edit();
                editer.putString("serverlink", VMSConstants.teo_serverAddress);

                // When the token is fetched from the server, it is not written to preferences
                // here.
                if (!AppBasedFunctions.isFetchUserAuthFromServer()) {
                    editer.putString("userauthtoken", VMSConstants.TEO_USER_AUTHENTICATION_TOKEN);
                }

                editer.putString("gcmsender", VMSConstants.TEO_GCM_SENDER_ID);
                editer.putInt("whichserver", VMSConstants.teoWhichServer);
                // commit writes synchronously, so the new values are saved before restartApp runs.
                editer.commit();
                serverDialog.dismiss();
                Util.restartApp(getApplicationContext(), true);
            }
        });

        serverDialog.show();
    }

    /**
     * The outcome is handled in onActivityResult: RESULT_OK continues startup, and any other
     * result closes this screen.
     */
    private void launchPasswordScreen() {
        Intent mIntent = PasswordScreenActivity.Companion.getCallingIntent(this);
        startActivityForResult(mIntent, PASSWORD_SCREEN_REQUEST_CODE);
    }

    /**
     * Asks for the app password in the shared dialog. Cancel restarts the app; Authenticate sends
     * the password only when it is non-empty. The reply handler reopens this dialog on any
     * failure, so the user stays here until the password is accepted or they cancel.
     */
    private void tbPasswordVerification() {
        dialog = UIUtil.dismissDialog(dialog);
        dialog = UIUtil.showAuthenticationDialog(this);
        ((TextView) dialog.findViewById(R.id.alert_title)).setText(R.string.app_authentication);
        ((TextView) dialog.findViewById(R.id.new_version)).setText(R.string.password_enter);
        ((TextView) dialog.findViewById(R.id.username)).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.login)).setText(R.string.authenticate);
        ((Button) dialog.findViewById(R.id.cancel)).setText(R.string.buttonCancel);
        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
            public void onClick(final View paramView) {
                dialog.dismiss();
                Util.restartApp(getApplicationContext(), false);
            }
        });
        ((Button) dialog.findViewById(R.id.login)).setOnClickListener(new OnClickListener() {
            public void onClick(final View paramView) {
                String password = ((TextView) dialog.findViewById(R.id.password)).getText().toString();

                if (password.length() > 0) {
                    sendPasswordVerificationRequest(password);
                    dialog.dismiss();
                } else {
                    UIUtil.showToast(LoginActivity.this, R.string.password_empty_error);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a progress dialog and asks for the store list; the "filter.getstoreregister" reply
     * fills the spinner.
     */
    void getRegisterStoreData() {
        UIUtil.showProgressDialog(this, "", "", false, null);
        Util.commonFunctionToCreateTEORequest(LoginActivity.this, new ReferenceId("id.getstoreregister", null), "/GetStoreListOnRegistration", "filter.getstoreregister", null, null);
    }

    /**
     * Request parameters are a chain of ReferenceId nodes in which each value is followed by a
     * node holding its key name, here the password followed by "password_metadata"; reply handlers
     * read values back by key name with ReferenceIdUtil.getIdFromRef.
     */
    void sendPasswordVerificationRequest(String password) {
        UIUtil.showProgressDialog(this, "", "", false, null);
        Util.commonFunctionToCreateTEORequest(LoginActivity.this, new ReferenceId("id.passwordverification", new ReferenceId(password, new ReferenceId("password_metadata", null))), "/IsUserAuthenticated", "filter.passwordverification", null, null);

    }

    /**
     * Asks the user to confirm the full number, shown with a leading plus sign. OK stores the
     * number and shows progress, and for TO apps then runs the lead check when the leads feature
     * is on, or registers directly otherwise. Cancel only closes the dialog.
     */
    private void showDialogForNumberConfirm(final String mobileNumber) {
        dialog = UIUtil.dismissDialog(dialog);
        dialog = UIUtil.showInformationDialogBox(this, false);
        ((TextView) dialog.findViewById(R.id.alert_title)).setText(R.string.logInFirstNrCorrectTitle);
        ((TextView) dialog.findViewById(R.id.new_version)).setText(getString(R.string.number_confirmation) + "+" + mobileNumber + " ?");
        ((Button) dialog.findViewById(R.id.cancel_delete)).setText(R.string.buttonCancel);
        ((Button) dialog.findViewById(R.id.cancel_delete)).setOnClickListener(new OnClickListener() {
            public void onClick(final View paramView) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.ok_delete)).setText(R.string.buttonOK);
        ((Button) dialog.findViewById(R.id.ok_delete)).setOnClickListener(new OnClickListener() {
            public void onClick(final View paramView) {
                dialog.dismiss();
                setMsisdn(mobileNumber);
                UIUtil.showProgressDialog(LoginActivity.this, "", getString(R.string.list_loading), true, null);

                if (AppBasedFunctions.isTOApps()) {
                    if (AppBasedFunctions.isLeadsFeatureActivated()) {
                        checkIfNumberInValidUserAccount();
                    } else {
                        sendRegisterRequest();
                    }
                }

            }
        });


        // Back dismisses the dialog with nothing sent, and the key is left unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return false;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Asks the user to confirm the email address. OK shows progress and registers with emailValue,
     * which validateData set just before opening this dialog.
     */
    private void showDialogForEmailConfirm(final String emailId) {
        dialog = UIUtil.dismissDialog(dialog);
        dialog = UIUtil.showInformationDialogBox(this, false);
        ((TextView) dialog.findViewById(R.id.alert_title)).setText(R.string.confirm_email);
        ((TextView) dialog.findViewById(R.id.new_version)).setText(getString(R.string.confirm_email2) + " " + getString(R.string.confirm_email1) + " " + emailId + "?");
        ((Button) dialog.findViewById(R.id.cancel_delete)).setText(R.string.buttonCancel);
        ((Button) dialog.findViewById(R.id.cancel_delete)).setOnClickListener(new OnClickListener() {
            public void onClick(final View paramView) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.ok_delete)).setText(R.string.buttonOK);
        ((Button) dialog.findViewById(R.id.ok_delete)).setOnClickListener(new OnClickListener() {
            public void onClick(final View paramView) {
                dialog.dismiss();
                UIUtil.showProgressDialog(LoginActivity.this, "", getString(R.string.list_loading), true, null);
                sendRegisterRequest();
            }
        });


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return false;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Requests the user authentication token for the number in the field, sending the national
     * number, the ISO code and the country name under their key names. The reply stores the token
     * under "UserAuthTokenKey" and then calls sendRegisterRequest. It needs a non-null
     * userCountry, which validateData checked earlier in this flow.
     */
    void fetchUserAuthToken() {
        String nationalNumber = msisdnText.getText().toString().trim();

        nationalNumber = CommonFunctions.validateNDD(nationalNumber, this.userCountry.getNDDArray());

        UIUtil.showProgressDialog(LoginActivity.this, "", "", true, null);

        Util.commonFunctionToCreateTEORequest(LoginActivity.this, new ReferenceId("id.getuserauth", new ReferenceId(nationalNumber, new ReferenceId("msisdn", new ReferenceId(this.userCountry.getmIsoCountryCode(), new ReferenceId("isocountrycode", new ReferenceId(this.userCountry.getmCountryName(), new ReferenceId("countryname", null))))))), "/CheckUserAuthByMobileNumber", "filter.getuserauth", null, null);
    }

    /**
     * Asks the server whether this number may go on to activation. The chain ends after the ISO
     * code unless isGoCoreApp() appends the partner id and its key. The reply saves these values
     * as temporary preferences and either proceeds or opens a link.
     */
    void checkIfNumberInValidUserAccount() {
        String nationalNumber = msisdnText.getText().toString().trim();
        nationalNumber = CommonFunctions.validateNDD(nationalNumber, this.userCountry.getNDDArray());
        UIUtil.showProgressDialog(LoginActivity.this, "", "", true, null);

        ReferenceId gocoreId = null;
        if(AppBasedFunctions.isGoCoreApp()) {// Partner id is only sent for GoCore
            String partnerID = "";
            partnerID = partnerIdText.getText().toString();
            gocoreId = new ReferenceId(partnerID,new ReferenceId("partnerIdData",null) );
        }

        Util.commonFunctionToCreateTEORequest(LoginActivity.this, new ReferenceId("id.mobileinvalidaccount", new ReferenceId(nationalNumber, new ReferenceId("msisdn", new ReferenceId(this.userCountry.getmIsoCountryCode(), new ReferenceId("isocountrycode", gocoreId))))), "/CheckIfProceedToActivation", "filter.mobileinvalidaccount", null, null);
    }

    /**
     * Sends the registration request. The isTBApp path sends the email, the token from
     * Util.getFCMToken and a newly generated activation code. Every other variant sends the
     * number, country and token, reusing a stored "preftempActivationCode" when one exists. Both
     * paths reply on "filter.teoregister".
     */
    void sendRegisterRequest() {

        if (AppBasedFunctions.isTBApp())
        {
            String activationCode = Util.getActivationCode();
            LogUploader.addLog(TAG, "After Registration Info : activationCode generated");
            String emailId = this.emailValue;
            String gcmRegisteredId = Util.getFCMToken(LoginActivity.this);
            Util.commonFunctionToCreateTEORequest(LoginActivity.this, new ReferenceId("id.teoregister", new ReferenceId(emailId, new ReferenceId("email", new ReferenceId(gcmRegisteredId, new ReferenceId("gcmregisterid", new ReferenceId(activationCode, new ReferenceId("activationCode", null))))))), "/Registration", "filter.teoregister", null, null);
        } else {
            String nationalNumber = msisdnText.getText().toString().trim();
            nationalNumber = CommonFunctions.validateNDD(nationalNumber, this.userCountry.getNDDArray());
            String activationCode = "";
            // A non-empty stored code is sent again instead of generating a new one; only an empty
            // stored value leads to Util.getActivationCode.
            if (PreferenceUtility.getPrefsForTOApp(LoginActivity.this, "preftempActivationCode").length() > 0) {
                activationCode = PreferenceUtility.getPrefsForTOApp(LoginActivity.this, "preftempActivationCode");
            } else {
                activationCode = Util.getActivationCode();
            }
            UIUtil.showProgressDialog(LoginActivity.this, "", "", true, null);
            LogUploader.addLog(TAG, "After Registration Info : activationCode generated");
            // The chain's tail is the store value when store selection is on, otherwise the
            // partner id for isGoCoreApp(), otherwise null, which ends the chain after the
            // activation code.
            ReferenceId storeId = null;
            if (AppBasedFunctions.showStoreSelectionOnLogin()) {
                storeId = new ReferenceId("" + spinnerSelectedId, new ReferenceId("registerStoreData", null));
            } else {
                String partnerID = "";
                if (AppBasedFunctions.isGoCoreApp()) {
                    partnerID = partnerIdText.getText().toString();
                    storeId = new ReferenceId(partnerID, new ReferenceId("partnerIdData", null));
                }
            }
            // isGoCoreApp() posts to a separate endpoint, but its reply comes back under the same
            // filter as the others.
            Util.commonFunctionToCreateTEORequest(LoginActivity.this, new ReferenceId("id.teoregister", new ReferenceId(nationalNumber, new ReferenceId("msisdn", new ReferenceId(this.userCountry.getmIsoCountryCode(), new ReferenceId("isocountrycode", new ReferenceId(this.userCountry.getmCountryName(), new ReferenceId("countryname", new ReferenceId(Util.getFCMToken(LoginActivity.this), new ReferenceId("gcmregisterid", new ReferenceId(activationCode, new ReferenceId("activationCode", storeId))))))))))), AppBasedFunctions.isGoCoreApp() ? "/GoCoreRegistration" : "/Registration", "filter.teoregister", null, null);
        }
    }

    /**
     * The bundle is null on a fresh start, leaving the fields as onCreate set them.
     */
    private void getDataFromSavedInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            emailValue = savedInstanceState.getString("emailInfoTag");
            userCountry = savedInstanceState.getParcelable("userCountry");
        }
    }

    /**
     * Saves under the same keys that getDataFromSavedInstance reads; userCountry goes in as a
     * Parcelable, and a null value is stored as null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("emailInfoTag", emailValue);
        outState.putParcelable("userCountry", userCountry);
        super.onSaveInstanceState(outState);
    }

    /**
     * One receiver handles every reply and kill action this screen uses; a broadcast for an action
     * not added here never reaches it. The null check keeps it from being registered twice.
     */
    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("filter.teogetcountrieslist");
            filter.addAction("filter.teoregister");
            filter.addAction("filter.killYourselfNow");
            filter.addAction("filter.killactivitiesbeforeregsiter");
            filter.addAction("filter.passwordverification");
            filter.addAction("filter.getuserauth");
            filter.addAction("filter.mobileinvalidaccount");
            filter.addAction("filter.gettosforlogin");
            filter.addAction("filter.getstoreregister");
            UtilityFuncsKt.registerLocalBroadcast(this, mReceiver, filter);
        }
    }

    // Shows the terms and conditions HTML in a web dialog
    void showInformation(String infoText) {
        // Replaces whatever the shared dialog holds, so opening the terms closes any confirmation
        // or password dialog that is showing.
        dialog = UIUtil.dismissDialog(dialog);
        dialog = UIUtil.showWebDialog(this);
        PreferenceUtility.setAppLocalLanguage(LoginActivity.this,"");
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.terms_condition_text);

        ((WebView) dialog.findViewById(R.id.webview)).loadDataWithBaseURL("", infoText, "text/html", "UTF-8", "");
        ((Button) dialog.findViewById(R.id.close_button)).setOnClickListener(new OnClickListener() {


            public void onClick(final View paramView) {
                PreferenceUtility.setAppLocalLanguage(getApplicationContext(),"");
                dialog.dismiss();
            }
        });


        // Back clears the stored language and dismisses the dialog; every other key returns true
        // and is consumed while the dialog is open.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {


            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    PreferenceUtility.setAppLocalLanguage(getApplicationContext(),"");
                    dialog.dismiss();
                    return false;
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Unregisters the receiver so replies arriving after destruction are not handled by a dead
     * screen. It also dismisses the shared dialog so no window outlives the activity, and then
     * asks UIUtil to cancel any other visible dialogs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            UtilityFuncsKt.unregisterLocalBroadcast(this, mReceiver);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        UIUtil.cancelAllVisibleDialogs(this);
    }

    /**
     * Only the password screen's result is handled. RESULT_OK requests the country list and runs
     * generateGCMToken; any other result, such as backing out, closes this screen without
     * animation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PASSWORD_SCREEN_REQUEST_CODE) {
            if (resultCode == RESULT_OK)
            {
                Util.sendCountriesListDataRequest(this);
                generateGCMToken();
            }else
            {
                finish();
                overridePendingTransition(0,0);
            }

        }

    }

    /**
     * Back finishes the screen without animation, and the key is still passed to super afterwards.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This class executes layout related functionalities, populates UI based on
     * result of framework calls.
     */
    class ResultReceiver extends BroadcastReceiver {
        /**
         * Kill actions finish the screen. Other actions carry a VMSCParsedResponse under
         * "resultMetaData" and are dispatched by action name. A broadcast without extras is
         * ignored, and any exception is logged by its message only, leaving the screen as it was.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                    finish();
                } else if (intent.getAction().equalsIgnoreCase("filter.killactivitiesbeforeregsiter")) {
                    finish();
                } else {
                    Bundle resultMetaData = intent.getExtras();
                    if (resultMetaData != null) {
                        VMSCParsedResponse response = (VMSCParsedResponse) resultMetaData.getParcelable("resultMetaData");

                        if (intent.getAction().equalsIgnoreCase("filter.teogetcountrieslist")) {
                            // Success needs the SUCCESS response code, NO_ERROR and non-null data;
                            // any other combination cancels progress and passes the response to
                            // Util.handleErrorDialogs.
                            if (VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode() && response.getData() != null) {
                                UIUtil.showProgressDialog(LoginActivity.this, "", "", true, null);
                                mCountryList = (CountriesList) response.getData();

                                boolean isLead = false;
                                // A lead saved by an earlier "/CheckIfProceedToActivation" reply
                                // prefills the form. Both the saved ISO code and the saved number
                                // must be non-blank, otherwise the SIM-based selection below runs.
                                if (AppBasedFunctions.isLeadsFeatureActivated()) {
                                    SharedPreferences sharedPreference = getSharedPreferences("account_data", 0);
                                    if (sharedPreference.getString("preftempIsocountrycode", "").trim().length() > 0 && sharedPreference.getString("preftempmsisdn", "").trim().length() > 0) {
                                        isLead = true;
                                        UIUtil.showProgressDialog(LoginActivity.this, "", "", false, null);
                                        setLoginFirstPage(sharedPreference.getString("preftempIsocountrycode", ""));
                                        // setLoginFirstPage cancels the progress dialog, so it is
                                        // shown again to cover the prefill and the validation that
                                        // may follow.
                                        UIUtil.showProgressDialog(LoginActivity.this, "", "", false, null);
                                        msisdnText.setText(sharedPreference.getString("preftempmsisdn", ""));
                                        if (AppBasedFunctions.isGoCoreApp()) {
                                            partnerIdText.setText(sharedPreference.getString("preftemppartnerid", ""));
                                        }
                                        if (AppBasedFunctions.isAutoLaunchValidationIfPrefillNumber()) {
                                            // Passing true skips the number confirmation dialog,
                                            // because this number was already checked in an
                                            // earlier run.
                                            validateData(true);
                                        } else {
                                            UIUtil.cancelProgressDialog(LoginActivity.this);
                                        }
                                    }
                                }
                                // No prefilled lead, so the country comes from the SIM or from
                                // manual selection.
                                if (isLead == false) {
                                    setLoginFirstPage(null);
                                }
                            } else {
                                UIUtil.cancelProgressDialog(LoginActivity.this);
                                Util.handleErrorDialogs(LoginActivity.this, response);
                            }
                        } else if (intent.getAction().equalsIgnoreCase("filter.teoregister")) {
                            // On success the user is told a code was sent, by email for isTBApp()
                            // or by message otherwise. Other variants then re-apply the country
                            // named in the request, and the Registration screen opens with that
                            // country and a reference chain headed by the returned contact id.
                            if (VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode() && response.getData() != null) {
                                UIUtil.cancelProgressDialog(LoginActivity.this);
                                RegistrationResponse regisrationResponse = (RegistrationResponse) response.getData();
                                if (regisrationResponse != null) {
                                    if (AppBasedFunctions.isTBApp()) {
                                        UIUtil.showToast(LoginActivity.this, R.string.activation_code_message_email, Toast.LENGTH_LONG);
                                    } else {
                                        UIUtil.showToast(LoginActivity.this, R.string.activation_code_message, Toast.LENGTH_LONG);
                                    }

                                    if (!(AppBasedFunctions.isTBApp())) {
                                        String isoCountryCode = ReferenceIdUtil.getIdFromRef(response.getReqId(), "isocountrycode");
                                        setLoginFirstPage(isoCountryCode);
                                    }
                                    // The contact id and its "uniqueRegisteredId" key are placed
                                    // in front of the parent of the request id, so the next screen
                                    // receives the registration parameters that were sent along
                                    // with the new id.
                                    ReferenceId reqId = new ReferenceId(regisrationResponse.getContactID(), new ReferenceId("uniqueRegisteredId", response.getReqId().getParentId()));
                                    GAAnalytics.addEventToGA(LoginActivity.this, "UI_Interaction", "LoginDetails", "LoginInfo");
                                    Intent mIntent = new Intent(getApplicationContext(), RegistrationActivity.class);
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    mIntent.putExtra("userCountry", userCountry);
                                    mIntent.putExtra("reference_id", reqId);
                                    startActivity(mIntent);
                                }
                            } else if (VMSCResponseStatus.INTERNAL_ERROR == response.getResponseCode() && response.getData() != null) {
                                UIUtil.cancelProgressDialog(LoginActivity.this);
                                RegistrationResponse regisrationResponse = (RegistrationResponse) response.getData();
                                if (regisrationResponse != null && regisrationResponse.getMessage() != null && regisrationResponse.getMessage().trim().length() > 0) {
                                    UIUtil.showToast(LoginActivity.this, regisrationResponse.getMessage(), Toast.LENGTH_LONG);
                                } else {
                                    Util.handleErrorDialogs(LoginActivity.this, response);
                                }
                            } else if (VMSCResponseStatus.NOT_TB_EMPPLOYEE == response.getResponseCode()) {
                                UIUtil.cancelProgressDialog(LoginActivity.this);
                                if (AppBasedFunctions.isTBApp()) {
                                    UIUtil.showToast(LoginActivity.this, R.string.not_tb_employee, Toast.LENGTH_SHORT);
                                }
                            } else if (VMSCResponseStatus.USER_BLOCKED == response.getResponseCode()) {
                                UIUtil.cancelProgressDialog(LoginActivity.this);
                                // A blocked user gets the dialog whose only button restarts the
                                // app.
                                showBlockUserDialog();
                            } else if (AppBasedFunctions.isGoCoreApp() && VMSCResponseStatus.CONTACT_ID_EXISTS == response.getResponseCode()) {
                                // Partner id mismatch in GoCore App
                                UIUtil.cancelProgressDialog(LoginActivity.this);
                                // The partner id mismatch toast applies only to isGoCoreApp();
                                // other variants fall through to the generic handler below.
                                UIUtil.showToast(LoginActivity.this, R.string.partneridmismatch, Toast.LENGTH_LONG);
                            } else {
                                UIUtil.cancelProgressDialog(LoginActivity.this);
                                Util.handleErrorDialogs(LoginActivity.this, response);
                            }
                        } else if (intent.getAction().equalsIgnoreCase("filter.passwordverification")) {
                            // Progress is cancelled before any branch, because every outcome
                            // either continues startup or reopens the password dialog.
                            UIUtil.cancelProgressDialog(LoginActivity.this);
                            if (VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode()) {
                                if (response.getData() != null) {
                                    StringClass resultObj = (StringClass) response.getData();
                                    if (resultObj != null) {
                                        // A value of 1 means the password was accepted; any other
                                        // value reopens the password dialog. isSWEmpApp() requests
                                        // the country list here because onCreate skipped that
                                        // request for it.
                                        if (resultObj.getValue() == 1) {
                                            UIUtil.showToast(LoginActivity.this, R.string.authenticate1);
                                            if(AppBasedFunctions.isSWEmpApp()){Util.sendCountriesListDataRequest(LoginActivity.this);}
                                            generateGCMToken();
                                        } else {
                                            UIUtil.showToast(LoginActivity.this, R.string.password_incorrect_error);
                                            tbPasswordVerification();
                                        }
                                    } else {
                                        UIUtil.showToast(LoginActivity.this, R.string.errortextmessage, Toast.LENGTH_SHORT);
                                        tbPasswordVerification();
                                    }
                                } else {
                                    UIUtil.showToast(LoginActivity.this, R.string.errortextmessage, Toast.LENGTH_SHORT);
                                    tbPasswordVerification();
                                }
                            } else {
                                Util.handleErrorDialogsTO(LoginActivity.this, response);
                                tbPasswordVerification();
                            }
                        } else if (intent.getAction().equalsIgnoreCase("filter.getuserauth")) {
                            // On success the token is saved and registration follows at once, so
                            // the progress dialog stays up until the registration reply; all
                            // failure branches cancel it.
                            if (VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode()) {
                                if (response.getData() != null) {
                                    StringClass resultObj = (StringClass) response.getData();
                                    if (resultObj != null) {
                                        String userAuthToken = resultObj.getText();
                                        PreferenceUtility.setPrefsForTOApp(LoginActivity.this, "UserAuthTokenKey", userAuthToken);
                                        sendRegisterRequest();
                                    } else {
                                        UIUtil.cancelProgressDialog(LoginActivity.this);
                                        UIUtil.showToast(LoginActivity.this, R.string.errortextmessage, Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    UIUtil.cancelProgressDialog(LoginActivity.this);
                                    UIUtil.showToast(LoginActivity.this, R.string.errortextmessage, Toast.LENGTH_SHORT);
                                }
                            } else {
                                UIUtil.cancelProgressDialog(LoginActivity.this);
                                Util.handleErrorDialogsTO(LoginActivity.this, response);
                            }
                        } else if (intent.getAction().equalsIgnoreCase("filter.mobileinvalidaccount")) {
                            // On success the country code, ISO code, number and partner id are
                            // saved as temporary preferences so a later start can prefill them as
                            // a lead. A value of 1 proceeds to the token fetch or to registration;
                            // any other value cancels progress and opens the returned link.
                            if (VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode()) {
                                StringClass resultObj = (StringClass) response.getData();
                                if (resultObj != null) {


                                    SharedPreferences.Editor editor = getSharedPreferences("account_data", MODE_PRIVATE).edit();
                                    // The dialling code comes from the current userCountry, while
                                    // the ISO code, number and partner id are read back from the
                                    // request chain by key name.
                                    String tempCountryCode = userCountry.getmCountryCode();

                                    String tempIsoCountryCode = ReferenceIdUtil.getIdFromRef(response.getReqId(), "isocountrycode");
                                    String tempMsisdn = ReferenceIdUtil.getIdFromRef(response.getReqId(), "msisdn");
                                    String tempPartnerID = "";

                                    if (AppBasedFunctions.isGoCoreApp()) {
                                        // For variants other than isGoCoreApp() the partner id
                                        // stays "", so any earlier saved partner id is overwritten
                                        // with an empty one.
                                        tempPartnerID = ReferenceIdUtil.getIdFromRef(response.getReqId(), "partnerIdData");
                                    }

                                    editor.putString("preftempcountrycode", tempCountryCode);
                                    editor.putString("preftempIsocountrycode", tempIsoCountryCode);
                                    editor.putString("preftempmsisdn", tempMsisdn);
                                    editor.putString("preftemppartnerid", tempPartnerID);
                                    editor.commit();

                                    // When lead numbers may not be edited, the number field and
                                    // all three country widgets are disabled, so the saved number
                                    // cannot be changed before registering.
                                    if (AppBasedFunctions.isMobileEditNotAllowedForLeads()) {
                                        msisdnText.setEnabled(false);
                                        countryName.setEnabled(false);
                                        countryCode.setEnabled(false);
                                        flag.setEnabled(false);
                                    }

                                    if (AppBasedFunctions.isHypermatApp()) {
                                        // live status 1 and invalid link -> status =0

                                        if (resultObj.getValue() == 1 && resultObj.getText()
                                                .trim()
                                                .length() > 0) {
                                            resultObj.setValue(0);
                                        }
                                    }

                                    // With server-fetched authentication the token request comes
                                    // first, and its reply calls sendRegisterRequest; otherwise
                                    // registration is sent directly.
                                    if (resultObj.getValue() == 1) {
                                        if (AppBasedFunctions.isFetchUserAuthFromServer()) {
                                            fetchUserAuthToken();
                                        } else {
                                            sendRegisterRequest();
                                        }
                                    } else {
                                        UIUtil.cancelProgressDialog(LoginActivity.this);
                                        String inValidLink = resultObj.getText();
                                        String inValidLinkDereved;
                                        // A blank link text falls back to the fixed membership
                                        // page address.
                                        if (inValidLink.trim().length() > 0) {
                                            inValidLinkDereved = inValidLink;
                                        } else {

                                            inValidLinkDereved = "http://www.membership.example/medlemskap";
                                        }
                                        showWebActivity(inValidLinkDereved);
                                    }

                                } else {
                                    UIUtil.cancelProgressDialog(LoginActivity.this);
                                    UIUtil.showToast(LoginActivity.this, R.string.errortextmessage, Toast.LENGTH_SHORT);
                                }
                            } else {
                                UIUtil.cancelProgressDialog(LoginActivity.this);
                                Util.handleErrorDialogsTO(LoginActivity.this, response);
                            }
                        } else if (intent.getAction().equalsIgnoreCase("filter.gettosforlogin")) {
                            // Cancels the progress dialog that onClick showed for the terms
                            // request, whatever the outcome. A success with null data shows
                            // nothing.
                            UIUtil.cancelProgressDialog(LoginActivity.this);
                            if (VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode()) {
                                StringClass resultObj = (StringClass) response.getData();
                                if (resultObj != null) {
                                    PreferenceUtility.setAppLocalLanguage(getApplicationContext(),"");
                                    showInformation(resultObj.getText());
                                }
                            } else {
                                Util.handleErrorDialogs(LoginActivity.this, response);
                            }
                        } else if (intent.getAction().equalsIgnoreCase("filter.getstoreregister")) {
                            // A successful store-list reply with data fills the spinner; every
                            // failure branch cancels progress and reports the error.
                            if (VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode()) {
                                if (response.getData() != null) {
                                    StringClassList resultObj = (StringClassList) response.getData();

                                    if (resultObj != null) {
                                        setSpinnerData(resultObj);
                                    } else {
                                        UIUtil.cancelProgressDialog(LoginActivity.this);
                                        UIUtil.showToast(LoginActivity.this, R.string.errortextmessage, Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    UIUtil.cancelProgressDialog(LoginActivity.this);
                                    UIUtil.showToast(LoginActivity.this, R.string.errortextmessage, Toast.LENGTH_SHORT);
                                }
                            } else {
                                UIUtil.cancelProgressDialog(LoginActivity.this);
                                Util.handleErrorDialogsTO(LoginActivity.this, response);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUploader.addLog(TAG, e.getMessage());
            }

        }

    }

}
