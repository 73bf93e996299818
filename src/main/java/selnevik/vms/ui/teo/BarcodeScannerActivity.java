/*
 * Starts a QR-only scan as soon as it is created, passes the decoded text to other screens by
 * local broadcast, and then closes. The extra "scanstampfromstampslist" decides which broadcast
 * action carries the result. A "filter.killYourselfNow" broadcast finishes the activity early, and
 * the receiver is unregistered in onDestroy.
 */
package selnevik.vms.ui.teo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.log.LogUploader;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

public class BarcodeScannerActivity extends BaseActivity {
    private IntentIntegrator mScanIntegrator;
    MediaPlayer mp;

    private static final float BEEP_VOLUME = 0.10f;
    boolean ifFromHome = false;

    private String TAG = BarcodeScannerActivity.class.getSimpleName();
    private ResultReceiver mReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it takes effect for this window.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);

        mScanIntegrator = new IntentIntegrator(this);
        mScanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        GAAnalytics.addPageViewToGA(this,"Barcode Scanner");

        // Read before the scan starts, because handleDecode uses it to choose the broadcast
        // action.
        ifFromHome = getIntent().getBooleanExtra("scanstampfromstampslist",false);
        registerDataReceiver();
        mScanIntegrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Requests 1001 and 1002 only reset the app language; 1002 also calls initiateScan again,
        // and the finish at the end of this method still runs.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && intent != null)
        {
            PreferenceUtility.setAppLocalLanguage(this, "");
        }
        else if (requestCode == 1002 && resultCode == Activity.RESULT_OK)
        {
            mScanIntegrator.initiateScan();
            PreferenceUtility.setAppLocalLanguage(this, "");
        }
        else if(requestCode == IntentIntegrator.REQUEST_CODE)
        {
            PreferenceUtility.setAppLocalLanguage(this, "");
            if (resultCode == Activity.RESULT_OK)
            {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                // Null contents mean nothing was decoded, so a scan-failed toast is shown and
                // nothing is broadcast.
                if (result != null && result.getContents() != null)
                {
                    LogUploader.addLog(TAG, result.getContents());
                    try
                    {
                        handleDecode(result.getContents());
                    }
                    catch (Exception e)
                    {
                        LogUploader.addLog(TAG,e.getMessage());
                    }
                } else
                {
                    UIUtil.showToast(BarcodeScannerActivity.this, R.string.scan_failed, Toast.LENGTH_SHORT);
                }
            } else if(resultCode == Activity.RESULT_CANCELED)
            {
                UIUtil.showToast(BarcodeScannerActivity.this, R.string.scan_cancelled, Toast.LENGTH_SHORT);
            }
        }
        // Runs for every request code and result, so the activity always finishes with RESULT_OK.
        PreferenceUtility.setAppLocalLanguage(this, "");
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Broadcasts the raw text under "stampcardidmetadata", using the action
     * "filter.barcodesannedhome" when opened from the stamps list and "filter.barcodesanned"
     * otherwise.
     */
    public void handleDecode(String barcodeID)
    {
        LogUploader.addLog(TAG, "Scanned Barcode Id : " + barcodeID);
        Intent intent;
        if(ifFromHome) {
            intent = new Intent("filter.barcodesannedhome");
        } else {
            intent = new Intent("filter.barcodesanned");
        }
        intent.putExtra("stampcardidmetadata", barcodeID);
        UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), intent);
    }

    private void registerDataReceiver()
    {
        // The null check stops a second registration; onDestroy unregisters the receiver and
        // clears the field.
        if(mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("filter.killYourselfNow");
            UtilityFuncsKt.registerLocalBroadcast(this, mReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilityFuncsKt.unregisterLocalBroadcast(this, mReceiver);
        mReceiver = null;
    }

    /**
     * Compares the action case-insensitively and finishes the activity only for
     * "filter.killYourselfNow".
     */
    class ResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                if(intent.getAction().equalsIgnoreCase("filter.killYourselfNow"))
                {
                    BarcodeScannerActivity.this.finish();
                }
            }
        }
    }
}
