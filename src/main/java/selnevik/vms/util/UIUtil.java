package selnevik.vms.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.NetworkStatus;
import targeteveryone.teo.R;

/**
 * Toasts, the app's one progress dialog and its other dialogs.
 */
public class UIUtil {

    private static final String TAG = "UIUtil";

    private static ProgressDialog progressDialog;

    /**
     * The dialogs made here, so a screen can close all of its own when it goes away.
     */
    private static final List<WeakReference<Dialog>> dialogs = new ArrayList<>();

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        if (context != null && text != null) {
            Toast.makeText(context, text, duration).show();
        }
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        if (context != null) {
            Toast.makeText(context, resId, duration).show();
        }
    }

    /**
     * Shows the progress dialog, reusing the one already up for the same screen.
     */
    public static void showProgressDialog(Context context, String title, String message, boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
        if (progressDialog == null || !belongsTo(progressDialog, context)) {
            cancelProgressDialog(context);
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(cancelListener);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void cancelProgressDialog(Context context) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public static boolean isProgressDialogVisible() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Closes the progress dialog and every dialog made here for this screen.
     */
    public static void cancelAllVisibleDialogs(Context context) {
        if (progressDialog != null && belongsTo(progressDialog, context)) {
            cancelProgressDialog(context);
        }
        synchronized (dialogs) {
            Iterator<WeakReference<Dialog>> it = dialogs.iterator();
            while (it.hasNext()) {
                Dialog dialog = it.next().get();
                if (dialog == null) {
                    it.remove();
                } else if (belongsTo(dialog, context)) {
                    dismissDialog(dialog);
                    it.remove();
                }
            }
        }
    }

    /**
     * True when the dialog was made for the screen (a dialog wraps its screen in its theme).
     */
    private static boolean belongsTo(Dialog dialog, Context context) {
        Context dialogContext = dialog.getContext();
        return dialogContext == context || (dialogContext instanceof ContextWrapper
                && ((ContextWrapper) dialogContext).getBaseContext() == context);
    }

    /**
     * Closes the dialog when it is showing. Always returns null, for the caller to clear its field.
     */
    public static Dialog dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUploader.addLog(TAG, "dismissDialog : " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * A dialog without a title bar holding the layout; not shown yet.
     */
    private static Dialog makeDialog(Context context, int layout, int theme, boolean cancelable) {
        Dialog dialog = theme == 0 ? new Dialog(context) : new Dialog(context, theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        synchronized (dialogs) {
            dialogs.add(new WeakReference<>(dialog));
        }
        return dialog;
    }

    /**
     * The confirmation dialog: alert_title, alert_title1 (hidden), btn_cancel (hidden), btn_no and
     * btn_yes. Not shown yet.
     */
    public static Dialog showTeoAlertWindow(Context context) {
        return makeDialog(context, R.layout.teo_alert_window, 0, true);
    }

    /**
     * The same dialog over the whole screen, for information the user must confirm.
     */
    public static Dialog showTeoAlertWindow1(Context context) {
        Dialog dialog = makeDialog(context, R.layout.teo_alert_window,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, false);
        // The message sits in the middle of the screen.
        View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.gravity = Gravity.CENTER;
        content.setLayoutParams(params);
        return dialog;
    }

    /**
     * The information dialog: alert_title, new_version, cancel_delete and ok_delete. Not shown yet.
     */
    public static Dialog showInformationDialogBox(Context context, boolean cancelable) {
        Dialog dialog = makeDialog(context, R.layout.information_dialog, 0, cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The information dialog for a result the user only reads, closed also by a tap outside it.
     */
    public static Dialog showInformationDialogBox2(Context context, boolean cancelable) {
        Dialog dialog = makeDialog(context, R.layout.information_dialog, 0, cancelable);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The web page dialog: title, divider, webview, close_button (closes it) and ok_button (hidden).
     * Links open inside the page. Not shown yet.
     */
    public static Dialog showWebDialog(Context context) {
        final Dialog dialog = makeDialog(context, R.layout.web_dialog, 0, true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * The log-in dialog: alert_title, new_version, username, password, login and cancel. Not shown
     * yet.
     */
    public static Dialog showAuthenticationDialog(Context context) {
        return makeDialog(context, R.layout.authentication_dialog, 0, false);
    }

    /**
     * The picker dialog: alert_title, searchtext and the list country_list. Not shown yet.
     */
    public static Dialog getCountryListDisplayDialog(Context context) {
        Dialog dialog = makeDialog(context, R.layout.country_list_dialog, 0, true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * Tells the user that a request failed on the network: a dialog when showDialog, else a toast.
     */
    public static void handleErrorDialogs(Context context, int networkErrorCode, boolean showDialog) {
        if (context == null || networkErrorCode == NetworkStatus.NO_ERROR) {
            return;
        }
        int message = networkErrorCode == NetworkStatus.SERVER_RESPONSE_EQUAL_TO_404
                ? R.string.service_not_found : R.string.server_not_reachable;
        if (!showDialog) {
            showToast(context, message, Toast.LENGTH_LONG);
            return;
        }
        final Dialog dialog = showInformationDialogBox(context, true);
        ((TextView) dialog.findViewById(R.id.alert_title)).setText(R.string.oops);
        ((TextView) dialog.findViewById(R.id.new_version)).setText(message);
        dialog.findViewById(R.id.cancel_delete).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.ok_delete)).setText(R.string.buttonOK);
        dialog.findViewById(R.id.ok_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hides the soft keyboard of the screen.
     */
    public static void closeKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the help note of a screen part over anchor, once: a tap closes it for good.
     */
    public static void getHelperPopup(final Context context, final String prefKey, LayoutInflater inflater,
                                      final View anchor) {
        if (context == null || anchor == null || !PreferenceUtility.getPrefForHelperPopup(context, prefKey)) {
            return;
        }
        int text = helpText(prefKey);
        if (text == 0) {
            return;
        }
        View content = inflater.inflate(R.layout.helper_popup, null);
        ((TextView) content.findViewById(R.id.helper_text)).setText(text);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PreferenceUtility.setPrefForHelperPopup(context, prefKey, false);
            }
        });
        // The anchor may not be on screen yet; the post runs once it is attached.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (anchor.getWindowToken() != null && !popup.isShowing()) {
                    try {
                        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                    } catch (Exception e) {
                        LogUploader.addLog(TAG, "getHelperPopup : " + e.getMessage());
                    }
                }
            }
        });
    }

    private static int helpText(String prefKey) {
        switch (prefKey) {
            case "drawerhelppref":
                return R.string.help_drawer;
            case "drawerhelpcampaignlist":
                return R.string.help_campaign_list;
            case "drawerhelpstampcarddetail":
                return R.string.help_stamp_card_detail;
            case "drawerhelpcustomcarddetail":
                return R.string.help_custom_card_detail;
            default:
                return 0;
        }
    }
}
