package selnevik.vms.gplus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;

import selnevik.vms.log.LogUploader;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.UtilityFuncsKt;

/**
 * Activity that starts Google sign-in as soon as it is created. It implements
 * OnConnectionFailedListener because enableAutoManage needs a listener for connection failures.
 */
public class GoogleLoginClass extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "android-plus-quickstart";
    public static final int RC_SIGN_IN = 1;
    public static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    public static final int REQUEST_CODE_TOKEN_AUTH = 3;
    public static final int RC_SHARE_IN = 4;

    /**
     * This request code is matched in onActivityResult. Its value differs from the public codes 1
     * to 4, so their results are not taken for a sign-in result.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    private static final int STATE_DEFAULT = 0;
    private static final int STATE_SIGN_IN = 1;
    private static final int STATE_IN_PROGRESS = 2;

    private static final int DIALOG_PLAY_SERVICES_ERROR = 0;


    private GoogleApiClient mGoogleApiClient;


    /**
     * The constructor the framework uses to start this activity.
     */
    public GoogleLoginClass() {
    }

    public GoogleLoginClass(Context ctx, boolean isUser, boolean isVendorBased) {

        if (isVendorBased)
            buildGoogleApiClient();

    }


    /**
     * @return the gso needed for google sign in.
     */
    public static GoogleSignInOptions getGoogleSignInOptions() {
        // Requests the Plus login and profile scopes, birthday read access, the basic profile and the e-mail.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Plus.SCOPE_PLUS_LOGIN, Plus.SCOPE_PLUS_PROFILE,
                        new Scope("https://www.googleapis.com/auth/user.birthday.read"))
                .requestProfile()
                .requestEmail()
                .build();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client must be built first, because googleSignIn reads mGoogleApiClient to create
        // the sign-in intent. A re-created activity waits for the sign-in already started.
        buildGoogleApiClient();
        if (savedInstanceState == null)
            googleSignIn();
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUploader.addLog(TAG, "onConnectionFailed:" + connectionResult);

        UIUtil.showToast(this, "Google connection failed", Toast.LENGTH_SHORT);

    }

    private void googleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);

    }

    private void signOutFromGoogle() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Intent i = new Intent();
                        // Sent whatever the sign-out status is, so receivers of this action hear
                        // about every completed sign-out attempt.
                        i.setAction("filter.gmailLogoutSuccess");
                        UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), i);
                    }
                });

    }


    private void handleGoogleSignInResult(GoogleSignInResult result) {
        // Only a failed or missing result gives feedback; a successful one shows nothing here.
        if (result == null || !result.isSuccess()) {
            UIUtil.showToast(this, "Google login failed", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Only the sign-in request is handled; other request codes go to super only. The caller
        // gets the sign-in data back, with RESULT_OK when the sign-in succeeded.
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
            setResult(result != null && result.isSuccess() ? RESULT_OK : RESULT_CANCELED, data);
            finish();
        }
    }


    private void buildGoogleApiClient() {
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        // Failures that cannot be resolved go to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, getGoogleSignInOptions())
                .addApi(Plus.API)
                .build();

    }


    public void setContext(Context activity) {

    }

    public void init() {

    }

    public void checkResult(int i) {

    }

    public void retrieveToken() {

    }

    public void sharePost(Context context, String message, String imgurl) {

    }

}
