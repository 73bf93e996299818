/*
 * Checks Android runtime permissions and, when one is missing, explains it and asks the system for
 * it. requestPermissions is the shared check-and-ask step: below API 23 it reports granted;
 * otherwise it checks the permission and, if told to, launches the system request with the
 * caller's request code. showTeoPermissionWindow wraps that check in an explanation dialog,
 * setPermissionResult re-checks after a result and falls back to an indefinite snackbar, and
 * getPermissionSnackBarString supplies the message resource for each supported permission. The
 * context must be an Activity whenever a request is launched, because it is cast to one.
 */
package selnevik.vms.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import selnevik.vms.log.LogUploader;

import targeteveryone.teo.R;

public class PermissionManager {

    private static final String TAG = "PermissionManager";

    // Returns a dialog explaining the permission, or null if it is already granted
    public static Dialog showTeoPermissionWindow(final Context context, final String permission, final View view, final int permissionRequestCode) {
        // The check passes false, so it does not ask yet. The dialog is built only when the
        // permission is missing; on API below 23, or when the permission is already held, null is
        // returned and nothing is shown.
        if (!requestPermissions(context, view, permissionRequestCode, permission, false)) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.information_dialog);

            // Outside touches and the default back handling cannot close the dialog. The key
            // listener below handles back itself, so the user leaves only through a request path.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            ((TextView) dialog.findViewById(R.id.alert_title)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.alert_title)).setText(R.string.app_permission);

            // Each setTypeface call styles either a TextView or a Button and passes null for the
            // other slot. This covers the title, the message and all three buttons.
            if (AppBasedFunctions.isToApplyCustomFont()) {
                TypeFaceSettings.INSTANCE.setTypeface(((TextView) dialog.findViewById(R.id.alert_title)), null);
                TypeFaceSettings.INSTANCE.setTypeface(((TextView) dialog.findViewById(R.id.new_version)), null);
                TypeFaceSettings.INSTANCE.setTypeface((null), ((Button) dialog.findViewById(R.id.ok_delete)));
                TypeFaceSettings.INSTANCE.setTypeface((null), ((Button) dialog.findViewById(R.id.cancel_delete)));
                TypeFaceSettings.INSTANCE.setTypeface((null), ((Button) dialog.findViewById(R.id.disable_dialog)));

            }

            ((Button) dialog.findViewById(R.id.ok_delete)).setText(R.string.buttonOK);
            ((Button) dialog.findViewById(R.id.cancel_delete)).setText(R.string.buttonCancel);
            ((Button) dialog.findViewById(R.id.cancel_delete)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.new_version)).setText(getPermissionSnackBarString(permission, true));
            ((Button) dialog.findViewById(R.id.cancel_delete)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This path asks nothing at once. It leaves a persistent snackbar whose OK
                    // action can still launch the request later.
                    showSnackBar(view, context, PermissionManager.getPermissionSnackBarString(permission, false), permission, permissionRequestCode);
                    dialog.dismiss();
                }
            });

            ((Button) dialog.findViewById(R.id.ok_delete)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passing true launches the system request, which needs context to be an
                    // Activity. The outcome arrives in that Activity's permission callback under
                    // permissionRequestCode.
                    requestPermissions(context, view, permissionRequestCode, permission, true);
                    dialog.dismiss();
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Back is treated like OK: it launches the same request and dismisses.
                    // Returning false leaves the event unconsumed, but with setCancelable(false)
                    // the dialog's own back handling does not cancel it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        requestPermissions(context, view, permissionRequestCode, permission, true);
                        arg0.dismiss();
                    }
                    return false;
                }
            });


            // The dialog is returned without being shown; the caller must call show().
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * Intended for use after a permission result. It re-checks without asking again and logs the
     * outcome. On denial it posts the indefinite snackbar, whose action asks again with the same
     * request code. Returns whether the permission is now held.
     */
    public static boolean setPermissionResult(Context context, View view, String permission, int permissionRequestCode) {
        if (!requestPermissions(context, view, permissionRequestCode, permission, false)) {
            LogUploader.addLog(TAG, "Permission not granted");
            showSnackBar(view, context, PermissionManager.getPermissionSnackBarString(permission, false), permission, permissionRequestCode);
            return false;
        } else {
            LogUploader.addLog(TAG, "Permission granted");

            return true;
        }

    }

    /**
     * Maps a permission name, ignoring case, to a string resource; both location permissions share
     * one message. title and info are always set to the same resource, so isForPopUp does not
     * change the result. Any other permission leaves both at 0, which is not a usable resource id.
     * permission must be non-null.
     */
    static int getPermissionSnackBarString(String permission, boolean isForPopUp) {

        int info = 0;

        int title = 0;


        if (permission.equalsIgnoreCase("android.permission.READ_SMS")) {
            info = R.string.sms_permission;
            title = R.string.sms_permission;
        } else if (permission.equalsIgnoreCase("android.permission.CAMERA")) {
            title = R.string.camera_permission;
            info = R.string.camera_permission;
        } else if (permission.equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE")) {
            info = R.string.sdcard_permission;
            title = R.string.sdcard_permission;
        } else if (permission.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")) {
            info = R.string.location_permission;
            title = R.string.location_permission;
        } else if (permission.equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")) {
            info = R.string.location_permission;
            title = R.string.location_permission;
        } else if (permission.equalsIgnoreCase("android.permission.READ_PHONE_STATE")) {
            info = R.string.phone_permission;
            title = R.string.phone_permission;
        }


        if (isForPopUp) {
            return title;
        } else {
            return info;
        }

    }

    static boolean requestPermissions(Context context, View view, int permissionRequestCode, String permission, boolean isToShowPermission) {
        // Runtime permissions begin at API 23, where Context.checkSelfPermission also first
        // appears. Earlier platforms grant at install time, so the answer is simply true.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            int permissionCheck = context.checkSelfPermission(permission);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The system request is asynchronous, so false is returned whether or not a
                // request was launched. The caller learns the outcome from the Activity callback.
                if (isToShowPermission) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, permissionRequestCode);
                }
                return false;
            }

        }
    }

    /**
     * The snackbar stays until its action is tapped. The action asks again with the caller's
     * request code, so the caller's result handler resumes the action.
     */
    static void showSnackBar(final View view, final Context context, int string, final String permission, final int permissionRequestCode) {

        Snackbar.make(view, string,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(android.R.string.ok,
                        new View.OnClickListener() {
                            // Only silences the API-level lint check.
                            // ActivityCompat.requestPermissions works on every level; on older
                            // ones it reports the current grant state through the same callback.
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onClick(View v) {

                                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, permissionRequestCode);

                            }
                        }).show();


    }

}
