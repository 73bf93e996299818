/*
 * Shows a password field and asks the server to check what the user types. The reply comes back as
 * a local broadcast on its own action, and the inner receiver handles it. That receiver is
 * registered in onCreate and removed in onDestroy. It closes the progress dialog, accepts the
 * password only when the reply succeeded and carries the value 1, and otherwise clears the field
 * or hands the failed reply to the shared error dialogs.
 */
package selnevik.vms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.StringClass;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.ui.teo.BaseActivity;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * The app password screen that LoginActivity opens before the registration in the flavours that
 * guard the app with a password. The password is checked by the server (/IsUserAuthenticated, as
 * LoginActivity's password dialog does); the screen returns RESULT_OK when it is accepted, and
 * RESULT_CANCELED when the user leaves it.
 */
public class PasswordScreenActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * The no-animation flag lets the screen appear without a transition, just as
         * overridePendingTransition(0, 0) lets it close without one.
         */
        public Intent getCallingIntent(Context context) {
            Intent intent = new Intent(context, PasswordScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            return intent;
        }
    }

    private String TAG = PasswordScreenActivity.class.getSimpleName();
    private EditText passwordText = null;
    private ResultReceiver mReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.password_screen);
        GAAnalytics.addPageViewToGA(this, "Password Page");
        passwordText = (EditText) findViewById(R.id.password_text);
        findViewById(R.id.password_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordText.getText().toString();
                // An empty field never reaches the server and only shows a toast, so no progress
                // dialog opens that would wait for a reply.
                if (password.length() > 0) {
                    sendPasswordVerificationRequest(password);
                } else {
                    UIUtil.showToast(PasswordScreenActivity.this, R.string.password_empty_error);
                }
            }
        });
        // Registering here, while the screen is created, means the receiver is listening before
        // the first request can be sent.
        registerDataReceiver();
    }

    /**
     * The reply comes under its own action: LoginActivity, still open below this screen, handles
     * "filter.passwordverification" for its password dialog.
     */
    void sendPasswordVerificationRequest(String password) {
        // This dialog stays up until ResultReceiver cancels it when the reply arrives.
        UIUtil.showProgressDialog(this, "", "", false, null);
        // The chain starts with the request id, then the password followed by its key
        // "password_metadata".
        Util.commonFunctionToCreateTEORequest(this, new ReferenceId("id.passwordverification",
                        new ReferenceId(password, new ReferenceId("password_metadata", null))),
                "/IsUserAuthenticated", "filter.passwordscreenverification", null, null);
    }

    private void registerDataReceiver() {
        // The null check keeps a repeated call from registering a second receiver, which would
        // handle each reply twice.
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.passwordscreenverification");
            UtilityFuncsKt.registerLocalBroadcast(this, mReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the receiver stops replies from reaching a destroyed screen. Clearing mReceiver
        // lets a later registerDataReceiver call build a fresh receiver.
        UtilityFuncsKt.unregisterLocalBroadcast(this, mReceiver);
        mReceiver = null;
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                UIUtil.cancelProgressDialog(PasswordScreenActivity.this);
                // Missing extras or a reply of another type throws here and is only logged; the
                // dialog was already closed on the line above.
                VMSCParsedResponse response = (VMSCParsedResponse) intent.getExtras().getParcelable("resultMetaData");
                // Both the response code and the network error code must pass; if either fails,
                // the reply goes to handleErrorDialogsTO and the value is never checked.
                if (VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode()) {
                    StringClass result = (StringClass) response.getData();
                    // A value of 1 means the password was accepted.
                    if (result != null && result.getValue() == 1) {
                        UIUtil.showToast(PasswordScreenActivity.this, R.string.authenticate1);
                        PasswordScreenActivity.this.setResult(RESULT_OK);
                        // The result is set before finish so the caller receives RESULT_OK, and
                        // overridePendingTransition(0, 0) then drops the exit animation.
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        UIUtil.showToast(PasswordScreenActivity.this, R.string.password_incorrect_error);
                        // A null result or any value other than 1 counts as a wrong password, and
                        // the field is emptied for a new try.
                        passwordText.setText("");
                    }
                } else {
                    Util.handleErrorDialogsTO(PasswordScreenActivity.this, response);
                }
            } catch (Exception e) {
                LogUploader.addLog(TAG, e.getMessage());
            }
        }
    }
}
