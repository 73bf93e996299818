package selnevik.vms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.Country;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.ui.teo.BaseActivity;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * The second step of the registration, opened by LoginActivity once /Registration succeeded. The
 * user types the activation code the server sent by SMS; it must equal the code the app made and
 * sent with the registration ("activationCode" in the "reference_id" chain). The right code keeps
 * the registration in the "account_data" preferences, with start stage 3 so the home screen first
 * shows the help pages, closes the login screens and opens the home screen.
 */
public class RegistrationActivity extends BaseActivity {

    private String TAG = RegistrationActivity.class.getSimpleName();

    /**
     * The registration chain: the contact id ("uniqueRegisteredId"), then what /Registration sent
     * ("msisdn", "isocountrycode", "countryname" or "email", "gcmregisterid", "activationCode" and
     * "registerStoreData" or "partnerIdData").
     */
    private ReferenceId refId = null;
    /**
     * The country of the number; null for the e-mail registration.
     */
    private Country userCountry = null;
    private EditText activationCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.registration_page);
        GAAnalytics.addPageViewToGA(this, "Registration Page");

        Intent intent = getIntent();
        userCountry = intent.getParcelableExtra("userCountry");
        refId = intent.getParcelableExtra("reference_id");
        // Kept until the activation succeeds, so registering again from the login screen sends
        // the code the user has already received.
        PreferenceUtility.setPrefsForTOApp(this, "preftempActivationCode", ReferenceIdUtil.getIdFromRef(refId, "activationCode"));

        String msisdn = ReferenceIdUtil.getIdFromRef(refId, "msisdn");
        String sentTo = msisdn.length() > 0
                ? "+" + (userCountry != null ? userCountry.getmCountryCode() : "") + msisdn
                : ReferenceIdUtil.getIdFromRef(refId, "email");
        ((TextView) findViewById(R.id.registration_desc)).setText(getString(R.string.activation_code_desc, sentTo));
        activationCode = (EditText) findViewById(R.id.activation_code);
        findViewById(R.id.activate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateCode();
            }
        });
    }

    void validateCode() {
        String typed = activationCode.getText().toString().trim();
        if (typed.length() <= 0) {
            UIUtil.showToast(this, R.string.activation_code_empty);
        } else if (!typed.equals(ReferenceIdUtil.getIdFromRef(refId, "activationCode"))) {
            UIUtil.showToast(this, R.string.wrong_code);
            activationCode.setText("");
        } else {
            completeRegistration();
        }
    }

    /**
     * Keeps the registration and opens the home screen in place of the login screens.
     */
    void completeRegistration() {
        LogUploader.addLog(TAG, "Activation code accepted");
        PreferenceUtility.setPrefsForTOApp(this, "prefuniqueauthid", ReferenceIdUtil.getIdFromRef(refId, "uniqueRegisteredId"));
        PreferenceUtility.setPrefsForTOApp(this, "prefmsisdn", ReferenceIdUtil.getIdFromRef(refId, "msisdn"));
        PreferenceUtility.setPrefsForTOApp(this, "prefIsocountrycode", ReferenceIdUtil.getIdFromRef(refId, "isocountrycode"));
        PreferenceUtility.setPrefsForTOApp(this, "prefcountryname", ReferenceIdUtil.getIdFromRef(refId, "countryname"));
        PreferenceUtility.setPrefsForTOApp(this, "prefcountrycode", userCountry != null ? userCountry.getmCountryCode() : "");
        PreferenceUtility.setPrefsForTOApp(this, "prefemail", ReferenceIdUtil.getIdFromRef(refId, "email"));
        PreferenceUtility.setPrefsForTOApp(this, "prefuniquepartnerid", ReferenceIdUtil.getIdFromRef(refId, "partnerIdData"));
        PreferenceUtility.removePrefsForTOApp(this, "preftempActivationCode");
        // Stage 3: the home screen shows the help pages first.
        PreferenceUtility.setPrefsForTOAppInt(this, "appstartstatus", 3);

        UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), new Intent("filter.killactivitiesbeforeregsiter"));
        Util.getReturnHomeScreenIntent(this, null, true, true);
        finish();
        overridePendingTransition(0, 0);
    }
}
