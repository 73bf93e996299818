package selnevik.vms.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toasts, the app's one progress dialog and its other dialogs.
 */
public class UIUtil {

    private static ProgressDialog progressDialog;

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
        if (progressDialog == null || progressDialog.getContext() != context) {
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
}
