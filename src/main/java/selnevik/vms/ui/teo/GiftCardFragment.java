/*
 * Lets the user enter a gift card id, fetch the card's data over a client-certificate connection
 * and show the result. onCreateView registers the receiver, binds the views and loads the
 * certificate from assets into the Api used for requests. The fetch button resets the fields and
 * calls getCardData, which builds a reference id holding the trimmed card text and runs
 * executeQuery in an AsyncTask. onPostExecute broadcasts a VMSCParsedResponse on
 * "filter.getgiftcards", creating a failure response when none came back. ResultReceiver drops any
 * reply whose card id differs from the current text. On success it stores the GiftCardDataModel
 * and calls setData to show it.
 */
package selnevik.vms.ui.teo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.clientCertificate.Api;
import selnevik.vms.clientCertificate.AuthenticationParameters;
import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.GiftCardDataModel;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.CalendarUtil;
import selnevik.vms.util.NumberUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;

import targeteveryone.teo.R;

public class GiftCardFragment extends BaseFragment {

    View screenview = null;
    Context context = null;
    ReferenceId refId = null;
    LinearLayout cardIdlayout, cardDetails;
    RelativeLayout giftcard_layout;
    EditText cardText;
    /**
     * Replaced with a fresh model on each fetch click and with the reply data on success; setData
     * renders only this field.
     */
    GiftCardDataModel giftModel = new GiftCardDataModel();
    Button fetchButton;
    TextView card_label;

    View cardid, error_message, activations_left, lastdate, max_amount, available_amount, amount_exp_date, currency_code, activation_service_available;
    TextView cardid_value, error_value, activations_left_value, lastdate_value, max_amount_value, available_amount_value, amount_exp_date_value, currency_code_value, activation_service_available_value;
    TextView red_strip_text, valid_strip_text;

    /**
     * Set only when loadCertificate succeeds. If it stays null, doGet throws inside
     * doInBackground, the Throwable catch returns null, and onPostExecute broadcasts a
     * SERVER_BAD_RESPONSE for the request.
     */
    private Api exampleApi;
    AuthenticationParameters authParams = null;
    private String TAG = GiftCardFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        screenview = inflater.inflate(R.layout.giftcardfrag, null);
        GAAnalytics.addPageViewToGA(context, "Gift Card Screen");
        registerDataReceiver();
        initializeView();

        // Both values must be read before loadCertificate, because readClientCertStream opens the
        // asset named by clientCertificateName.
        clientCertificateName = getString(R.string.client_cert_file_name);
        clientCertificatePassword = getString(R.string.client_cert_password);
        loadCertificate();
        return screenview;
    }

    String clientCertificateName, clientCertificatePassword;

    /**
     * Any failure, such as a missing asset or a certificate the Api cannot use, is logged and
     * swallowed, which leaves exampleApi unset.
     */
    void loadCertificate() {
        authParams = new AuthenticationParameters();

        try {
            InputStream stream;
            stream = readClientCertStream();
            authParams.setCertStream(stream);
            authParams.setClientCertificatePassword(clientCertificatePassword);

            exampleApi = new Api(authParams);
        } catch (Exception e) {
            LogUploader.addLog(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Retrieves the stream with the client certificate content
     *
     * @return input stream with certificate
     */
    private InputStream readClientCertStream() throws Exception {
        // Place the certificate file as asset and returns an input stream with that content
        AssetManager assetManager = context.getAssets();
        // AssetManager.open throws an IOException when no asset has that name; loadCertificate
        // catches it.
        return assetManager.open(clientCertificateName);
    }

    /**
     * Each detail row is a small layout with its own title and value views, so lookups are made
     * inside rootView rather than the whole screen.
     */
    private void setTextImageAndTypeface(View rootView, int resourceId) {
        TextView textview = (TextView) rootView.findViewById(com.facebook.R.id.title);
        textview.setText(resourceId);
        if (AppBasedFunctions.isToApplyCustomFont()) {
            TypeFaceSettings.INSTANCE.setTypeface((TextView) rootView.findViewById(com.facebook.R.id.title), null);
            TypeFaceSettings.INSTANCE.setTypeface((TextView) rootView.findViewById(R.id.value), null);
            TypeFaceSettings.INSTANCE.setTypeface((TextView) rootView.findViewById(R.id.value1), null);
        }

    }

    void initializeView() {
        cardIdlayout = (LinearLayout) screenview.findViewById(R.id.card_enter_layout);
        cardDetails = (LinearLayout) screenview.findViewById(R.id.carddetails);
        giftcard_layout = (RelativeLayout) screenview.findViewById(R.id.giftcard_layout);
        cardText = (EditText) screenview.findViewById(R.id.value);
        fetchButton = (Button) screenview.findViewById(R.id.fetchbutton);

        cardid = screenview.findViewById(R.id.cardid);
        error_message = screenview.findViewById(R.id.error_message);
        activations_left = screenview.findViewById(R.id.activations_left);
        lastdate = screenview.findViewById(R.id.lastdate);
        max_amount = screenview.findViewById(R.id.max_amount);
        available_amount = screenview.findViewById(R.id.available_amount);
        amount_exp_date = screenview.findViewById(R.id.amount_exp_date);
        currency_code = screenview.findViewById(R.id.currency_code);
        activation_service_available = screenview.findViewById(R.id.activation_service_available);

        // Every row reuses the id R.id.value, so each value TextView is looked up inside its own
        // row view to get the right one.
        cardid_value = (TextView) cardid.findViewById(R.id.value);
        error_value = (TextView) error_message.findViewById(R.id.value);
        activations_left_value = (TextView) activations_left.findViewById(R.id.value);
        lastdate_value = (TextView) lastdate.findViewById(R.id.value);
        max_amount_value = (TextView) max_amount.findViewById(R.id.value);
        available_amount_value = (TextView) available_amount.findViewById(R.id.value);
        amount_exp_date_value = (TextView) amount_exp_date.findViewById(R.id.value);
        currency_code_value = (TextView) currency_code.findViewById(R.id.value);
        activation_service_available_value = (TextView) activation_service_available.findViewById(R.id.value);

        red_strip_text = (TextView) screenview.findViewById(R.id.red_strip);
        valid_strip_text = (TextView) screenview.findViewById(R.id.valid_strip);

        if (AppBasedFunctions.isToApplyCustomFont()) {
            TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) screenview.findViewById(R.id.card_label), null);
            TypeFaceSettings.INSTANCE.setTypefaceBold(cardText, fetchButton);
            TypeFaceSettings.INSTANCE.setTypefaceBold(red_strip_text, null);
            TypeFaceSettings.INSTANCE.setTypefaceBold(valid_strip_text, null);
        }
        setTextImageAndTypeface(cardid, R.string.gift_card_label);

        setTextImageAndTypeface(error_message, R.string.error_message);
        setTextImageAndTypeface(activations_left, R.string.activations_left);
        setTextImageAndTypeface(lastdate, R.string.lastdate_for_activation);
        setTextImageAndTypeface(max_amount, R.string.max_activation_amount);
        setTextImageAndTypeface(available_amount, R.string.amount_available);
        setTextImageAndTypeface(amount_exp_date, R.string.amount_exp_date);
        setTextImageAndTypeface(currency_code, R.string.currency_code);
        setTextImageAndTypeface(activation_service_available, R.string.activate_service_available);

        // Each click starts from an empty model, hides the details and clears old values before
        // the new request, so stale data is never mixed with a new reply.
        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    giftModel = new GiftCardDataModel();
                    cardDetails.setVisibility(View.GONE);
                    reset();
                    getCardData();
                } catch (ActivityNotFoundException anfe) {
                    LogUploader.addLog(TAG, "Call failed : " + anfe.getMessage());
                }
            }
        });
        // The input starts prefilled, so a fetch can be run without typing.
        cardText.setText("0527698520074001");
        giftcard_layout.setVisibility(View.VISIBLE);
        cardDetails.setVisibility(View.GONE);
    }


    /**
     * Values are blanked and the two strips go back to their bare labels. The card id value is not
     * cleared, because setData overwrites it.
     */
    void reset() {
        error_value.setText("");
        activations_left_value.setText("");
        lastdate_value.setText("");
        max_amount_value.setText("");
        available_amount_value.setText("");
        amount_exp_date_value.setText("");
        currency_code_value.setText("");
        activation_service_available_value.setText("");
        red_strip_text.setText(R.string.balance_amount);
        valid_strip_text.setText(R.string.valid_label);
    }


    void getCardData() {
        // Empty or whitespace-only input sends no request; it shows a toast, clears the field and
        // returns focus to it.
        if (cardText.getText().toString().trim().length() > 0) {
            UIUtil.showProgressDialog(context, "", "", true, null);
            // The chain is "id.getgiftcards", then the trimmed card text, then "giftcardmetadata".
            // The receiver looks up the id under "giftcardmetadata" and compares it with the field
            // text, which is how a reply is matched to the card it was requested for.
            refId = new ReferenceId("id.getgiftcards",
                    new ReferenceId(cardText.getText().toString().trim(),
                            new ReferenceId("giftcardmetadata", null)));
            // The action passed here must match the one registered in registerDataReceiver, or the
            // reply broadcast reaches no receiver.
            executeQuery(refId, "https://pilot.voucher-host.example:4442/cc/servlet/CC_XML?ACTION=40004", "filter.getgiftcards");
        } else {
            UIUtil.showToast(context, R.string.invalid_id);
            cardText.setText("");
            cardText.requestFocus();
        }
    }

    void executeQuery(final ReferenceId refId, final String url, final String filterAction) {
        // doInBackground runs the network call off the main thread; onPostExecute runs back on the
        // main thread and sends the broadcast.
        AsyncTask task = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                try {

                    VMSCParsedResponse response = exampleApi.doGet(context, url, refId);
                    int responseCode = exampleApi.getLastResponseCode();
                    // Only HTTP 200 sets both NO_ERROR and SUCCESS. A 404 and any other code, such
                    // as 500, set only an error code, so the receiver treats them as failures.
                    if (responseCode == 200) {
                        response.setErrorCode(NetworkStatus.NO_ERROR);
                        response.setResponseCode(VMSCResponseStatus.SUCCESS);
                    } else if (404 == responseCode) {
                        response.setErrorCode(NetworkStatus.SERVER_RESPONSE_EQUAL_TO_404);
                    } else {
                        response.setErrorCode(NetworkStatus.SERVER_BAD_RESPONSE);
                    }
                    return response;

                } catch (Throwable e) {
                    // The exception text and the full stack trace are joined into one string and
                    // handed to publishProgress.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    PrintWriter stringWriter = new PrintWriter(stream);
                    e.printStackTrace(stringWriter);
                    stringWriter.flush();
                    stringWriter.close();
                    // handle exception
                    this.publishProgress(e.toString() + " : " + stream.toString());
                }
                // Returning null tells onPostExecute that the request failed.
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                VMSCParsedResponse response = (VMSCParsedResponse) o;
                // The substitute failure response carries the original refId, so the receiver can
                // still match it to the card, close the progress dialog and show the error.
                if (response == null) {
                    response = new VMSCParsedResponse();
                    response.setReqId(refId);
                    response.setErrorCode(NetworkStatus.SERVER_BAD_RESPONSE);
                }

                Intent intent = new Intent(filterAction);
                Bundle bundle = new Bundle();

                // Every response broadcast from here carries this source tag, whether it succeeded
                // or failed.
                response.setBcSource("VMSCRequestManager");

                bundle.putParcelable("resultMetaData", response);
                intent.putExtras(bundle);
                UtilityFuncsKt.sendLocalBroadcast(context, intent);
            }
        };
        task.execute();
    }

    /**
     * When errorCode is 0, all data rows are filled and shown and the error row is hidden. Any
     * other code shows only the error row with the model's message. A null model hides both
     * layouts.
     */
    void setData() {
        if (giftModel != null) {
            cardid_value.setText(giftModel.getCardId());
            int errorCode = giftModel.getErrorCode();
            if (errorCode == 0) {
                giftcard_layout.setVisibility(View.VISIBLE);
                cardDetails.setVisibility(View.GONE);

                error_message.setVisibility(View.GONE);
                activations_left.setVisibility(View.VISIBLE);
                lastdate.setVisibility(View.VISIBLE);
                max_amount.setVisibility(View.VISIBLE);
                available_amount.setVisibility(View.VISIBLE);
                amount_exp_date.setVisibility(View.VISIBLE);
                currency_code.setVisibility(View.VISIBLE);
                activation_service_available.setVisibility(View.VISIBLE);

                error_value.setText((giftModel.getMessage()));
                activations_left_value.setText(giftModel.getActivationsLeft());
                lastdate_value.setText(CalendarUtil.getDaysDiffrenceTO(giftModel.getLastDateForActivation()));
                // Each amount is formatted with NumberUtil.decimalInsertion at 2 places, followed
                // by a space and the currency code.
                String max_amount_text = NumberUtil.decimalInsertion(giftModel.getMaxActivationAmount(), 2) + " " + giftModel.getCurrenyCode();
                max_amount_value.setText(max_amount_text);
                String available_amount_text = NumberUtil.decimalInsertion(giftModel.getAmountAvailable(), 2) + " " + giftModel.getCurrenyCode();
                available_amount_value.setText(available_amount_text);

                amount_exp_date_value.setText(CalendarUtil.getDaysDiffrenceTO(giftModel.getAmountExpDate()));
                currency_code_value.setText(giftModel.getCurrenyCode());
                activation_service_available_value.setText(giftModel.getServiceActivateYes());

                // Each strip shows its label string followed directly by the value; reset restores
                // the bare label before the next fetch.
                String balance = getString(R.string.balance_amount) + NumberUtil.decimalInsertion(giftModel.getAmountAvailable(), 2) + " " + giftModel.getCurrenyCode();
                red_strip_text.setText(balance);
                String validAmount = getString(R.string.valid_label) + CalendarUtil.getDaysDiffrenceTO(giftModel.getAmountExpDate());
                valid_strip_text.setText(validAmount);
            } else {
                giftcard_layout.setVisibility(View.GONE);
                cardDetails.setVisibility(View.VISIBLE);

                error_message.setVisibility(View.VISIBLE);
                error_value.setText((giftModel.getMessage()));
                activations_left.setVisibility(View.GONE);
                lastdate.setVisibility(View.GONE);
                max_amount.setVisibility(View.GONE);
                available_amount.setVisibility(View.GONE);
                amount_exp_date.setVisibility(View.GONE);
                currency_code.setVisibility(View.GONE);
                activation_service_available.setVisibility(View.GONE);
            }
        } else {
            // Reached when the reply data is null, since casting null to GiftCardDataModel leaves
            // giftModel null.
            cardDetails.setVisibility(View.GONE);
            giftcard_layout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing mReceiver lets registerDataReceiver register a new receiver if the fragment's
        // view is created again.
        UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
        mReceiver = null;
    }

    Dialog dialog = null;

    void showInformation(String infoUrl) {
        // Any dialog already open is dismissed first, so only one information dialog is shown at a
        // time.
        dialog = UIUtil.dismissDialog(dialog);
        dialog = UIUtil.showWebDialog(context);
        PreferenceUtility.setAppLocalLanguage(context, "");
        TextView title = (TextView) dialog.findViewById(com.facebook.R.id.title);
        title.setText(R.string.privacy_policy);
        WebView webview = (WebView) dialog.findViewById(R.id.webview);
        // infoUrl is loaded as HTML text with loadDataWithBaseURL, not fetched as a web address.
        webview.loadDataWithBaseURL("", infoUrl, "text/html", "UTF-8", "");

        Button closeButton = (Button) dialog.findViewById(targeteveryone.girmer.R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app's local language is set to "" again on close, matching the call made
                // before the dialog is shown.
                PreferenceUtility.setAppLocalLanguage(context, "");
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface closeDialog, int keyCode, KeyEvent keyEvent) {
                // Back dismisses the dialog and returns false, so the event is not consumed. Every
                // other key returns true and is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    PreferenceUtility.setAppLocalLanguage(context, "");
                    closeDialog.dismiss();
                    return false;
                } else {
                    return true;
                }

            }
        });
        dialog.show();
    }

    public void registerDataReceiver() {

        // The null check keeps the receiver from being registered twice; onDestroy resets
        // mReceiver to null.
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.getgiftcards");
            UtilityFuncsKt.registerLocalBroadcast(context, mReceiver, intentFilter);
        }
    }

    private ResultReceiver mReceiver = null;

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());
            try {
                String action = intent.getAction();
                // Broadcasts with the "filter.killYourselfNow" action are skipped before any
                // extras are read.
                if (!action.equalsIgnoreCase("filter.killYourselfNow")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        VMSCParsedResponse response = bundle.getParcelable("resultMetaData");
                        if (response != null && intent.getAction().equalsIgnoreCase("filter.getgiftcards")) {
                            try {
                                String idAndMetaData = ReferenceIdUtil.getIdFromRef(response.getReqId(), "giftcardmetadata");
                                String editTxt = cardText.getText().toString().trim();
                                // Only a reply for the card now in the field is handled. If the
                                // text changed after the fetch, the reply is dropped and the
                                // progress dialog is left as it is.
                                if (idAndMetaData.equalsIgnoreCase(editTxt)) {
                                    UIUtil.cancelProgressDialog(GiftCardFragment.this.context);
                                    if (VMSCResponseStatus.SUCCESS == response.getResponseCode() &&
                                            NetworkStatus.NO_ERROR == response.getErrorCode()) {

                                        // The cast throws if the data is of another type; the
                                        // inner catch then logs the error and setData is not
                                        // called.
                                        giftModel = (GiftCardDataModel) response.getData();
                                        setData();
                                    } else {
                                        Util.handleErrorDialogs(GiftCardFragment.this.context, response);
                                        // On failure the details are hidden after the error
                                        // dialogs are shown, so an earlier result does not stay on
                                        // screen.
                                        cardDetails.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                LogUploader.addLog(TAG, e.getMessage());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The outer catch covers failures before the response is read, such as a null
                // action when equalsIgnoreCase is called.
                LogUploader.addLog(TAG, e);
            }
        }
    }
}
