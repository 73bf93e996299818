/*
 * Collects a vehicle type and a licence plate and writes them into the stored profile. onCreate
 * wires the done button and registers the receiver. It then either fills the spinner from sample
 * data or requests the profile-type data, and the receiver passes the matching reply to setTypes.
 * setTypes replaces the types list and the spinner adapter together, so each spinner position
 * indexes the same entry in types. saveVehicle reads that position when the user is done.
 */
package selnevik.vms.ui.teo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.TOProfile;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.structs.VehicleTypeData;
import selnevik.vms.structs.VehicleTypeDataList;
import selnevik.vms.util.ConstantsKt;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.SampleDataClassKt;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * The vehicle step of the app's start (stage 5, request 11035): the user picks the vehicle type
 * from the server's list of vehicle types (profile type 4) and types the licence plate. Both are
 * kept in the profile and sent to the server; the step is then marked done
 * ("vehicleregisterdonepref") and the screen returns RESULT_OK.
 */
public class VehicleRegistrationActivity extends BaseActivity {

    private String TAG = VehicleRegistrationActivity.class.getSimpleName();
    private Spinner typeSpinner = null;
    private EditText licensePlate = null;
    /**
     * Kept in the same order as the spinner labels. It starts empty, so saving before any list
     * arrives leaves the profile's vehicle id unchanged.
     */
    private ArrayList<VehicleTypeData> types = new ArrayList<>();
    private ResultReceiver mReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vehicle_registration);
        typeSpinner = (Spinner) findViewById(R.id.vehicle_type);
        licensePlate = (EditText) findViewById(R.id.vehicle_license_plate);
        findViewById(R.id.vehicle_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVehicle();
            }
        });
        // Registered before the request goes out, so the receiver is already in place when the
        // reply comes.
        registerDataReceiver();
        // With sample data no request is made, and the spinner is filled at once without waiting
        // for the receiver.
        if (ConstantsKt.isAssumingData()) {
            setTypes(SampleDataClassKt.getVehicleSampleData());
        } else {
            Util.fetchProfileSpecificTypeData(this, true, 4);
        }
    }

    void setTypes(VehicleTypeDataList list) {
        // A null list becomes an empty spinner. Its selected position is then
        // AdapterView.INVALID_POSITION (-1), which the bounds check in saveVehicle skips.
        types = list != null ? list.getList() : new ArrayList<VehicleTypeData>();
        ArrayList<String> labels = new ArrayList<>();
        // Label i is types.get(i). For example, choosing the second label gives position 1, and
        // saveVehicle stores types.get(1).getTypeId().
        for (VehicleTypeData type : types) {
            labels.add(type.getTypeText());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
    }

    void saveVehicle() {
        String plate = licensePlate.getText().toString().trim();
        // The plate is trimmed first, so a plate of only spaces counts as empty. Nothing is saved
        // and the screen stays open.
        if (plate.length() <= 0) {
            UIUtil.showToast(this, R.string.license_empty_error);
            return;
        }
        // The stored profile is read and changed in place, so only the vehicle id and the plate
        // differ from what was saved before.
        TOProfile profile = ContentProviderManager.readTOProfile(this, true);
        int position = typeSpinner.getSelectedItemPosition();
        // An out-of-range position keeps the profile's current vehicle id, while the plate is
        // still saved.
        if (position >= 0 && position < types.size()) {
            profile.setVehicleid(types.get(position).getTypeId());
        }
        profile.setLicensePlate(plate);
        ContentProviderManager.insertTOProfile(this, profile);
        // Marked first, so a failed send is sent again later by the campaign list.
        PreferenceUtility.setPrefsForTOAppBoolean(this, "isprofiletobeupdatedonserver", true);
        Util.updateTOProfileToServer(this);

        // Set straight after the send is started, so the step counts as done and RESULT_OK is
        // returned even if that send later fails.
        PreferenceUtility.setPrefsForTOAppBoolean(this, "vehicleregisterdonepref", true);
        setResult(RESULT_OK);
        finish();
        // Called after finish so the closing transition has no animation.
        overridePendingTransition(0, 0);
    }

    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.getprofiletypedata");
            UtilityFuncsKt.registerLocalBroadcast(this, mReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy. The field is cleared so a later registration would
        // create a fresh receiver.
        UtilityFuncsKt.unregisterLocalBroadcast(this, mReceiver);
        mReceiver = null;
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null extras bundle, or data of another type in the cast further down, throws.
                // The catch logs it and the reply is dropped.
                VMSCParsedResponse response = (VMSCParsedResponse) intent.getExtras().getParcelable("resultMetaData");
                // Only the stored copy of the vehicle types (profile type 4) is used.
                if (!Util.isVPRFromProvider(response) || !"4".equals(ReferenceIdUtil.getIdFromRef(response.getReqId(), "profiletypeid"))) {
                    return;
                }
                // Closed for both success and failure of a type-4 reply. Replies for other type
                // ids return early and leave the dialog open.
                UIUtil.cancelProgressDialog(VehicleRegistrationActivity.this);
                // The response code and the error code must both report success before the list is
                // used.
                if (VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode()) {
                    setTypes((VehicleTypeDataList) response.getData());
                } else {
                    Util.handleErrorDialogs(VehicleRegistrationActivity.this, response);
                }
            } catch (Exception e) {
                LogUploader.addLog(TAG, e.getMessage());
            }
        }
    }
}
