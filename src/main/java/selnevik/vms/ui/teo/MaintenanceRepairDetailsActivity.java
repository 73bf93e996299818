package selnevik.vms.ui.teo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import selnevik.vms.core.ApplicationStartPoint;
import selnevik.vms.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

import targeteveryone.teo.R;

/**
 * A maintenance or repair order screen. Opened with "repairorderid" (an order of the order list)
 * or "whichrepairmode" (3 maintenance, 4 repair, 5 damage, from the maintenance options) it hosts
 * MaintenanceViewFragment with the order form; otherwise it hosts ServiceRequestFragment, the
 * service request for the store given by the extras ("servicerequestfromhome",
 * "servicerequeststoreid", "servicerequeststorename"). Leaving an unsent service request asks
 * first.
 */
public class MaintenanceRepairDetailsActivity extends ScreenHostActivity {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * Only String, Boolean and Integer values are copied into the intent.
         */
        public Intent getCallingIntent(Context context, HashMap<String, Object> extras) {
            Intent intent = new Intent(context != null ? context : ApplicationStartPoint.getAppContext(), MaintenanceRepairDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                if (entry.getValue() instanceof String) {
                    intent.putExtra(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    intent.putExtra(entry.getKey(), (Boolean) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    intent.putExtra(entry.getKey(), (Integer) entry.getValue());
                }
            }
            return intent;
        }
    }

    boolean isServiceRequest = true;
    boolean isServiceRequestSuccess = false;
    Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isServiceRequest = !getIntent().hasExtra("repairorderid") && !getIntent().hasExtra("whichrepairmode");
        if (isServiceRequest) {
            addFragmentOnce(new ServiceRequestFragment(), "SERVICE_REQUEST_FRAG");
        } else {
            ((MaintenanceViewFragment) addFragmentOnce(new MaintenanceViewFragment(), "MAINTENANCE_VIEW_FRAG"))
                    .getDataFromIntent(getIntent());
        }
    }

    public void setServiceRequestSuccess(boolean success) {
        isServiceRequestSuccess = success;
    }

    /**
     * Closes the screen; while a service request is not sent yet, only after the user says so.
     */
    public void setConfirmationDialog() {
        if (isServiceRequestSuccess) {
            finish();
            return;
        }
        dialog = UIUtil.showTeoAlertWindow(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.alert_title)).setText(R.string.leave_service_request);
        ((Button) dialog.findViewById(R.id.btn_yes)).setText(R.string.yes);
        ((Button) dialog.findViewById(R.id.btn_no)).setText(R.string.no);
        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if (isServiceRequest) {
            setConfirmationDialog();
        } else {
            super.onBackPressed();
        }
    }
}
