package selnevik.vms.ui.teo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.CategoryDataList;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

/**
 * The category picker: hosts CategorySelectionView full screen.
 *
 * Opened by the home screen's start stage 2 (request 11032) it loads the categories from the
 * server (/GetCategoryList), and the user's choice is followed on the server; finishing then
 * moves the start on to stage 4 and returns RESULT_OK. Opened from within the app (extra
 * "catselectionfromwithiapp") it edits the stored choice, of the campaign categories or, with
 * extra "catselectionforcamorstore" 2, of the store categories.
 */
public class CategorySelectionActivity extends BaseActivity {

    private String TAG = CategorySelectionActivity.class.getSimpleName();
    private CategorySelectionView categoryView = null;
    private ResultReceiver mReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        categoryView = new CategorySelectionView(this);
        setContentView(categoryView);
        categoryView.ifFromWithinApp = getIntent().getBooleanExtra("catselectionfromwithiapp", false);
        categoryView.categorySelectionForWhat = getIntent().getIntExtra("catselectionforcamorstore", 1);
        categoryView.setRefId(new ReferenceId("id.teocategories", null));
        categoryView.setEmptyText();
        registerDataReceiver();
        categoryView.fetchCategories();
    }

    /**
     * Closes the picker once the choice is kept. At the start of the app the next start stage is
     * written first, or the home screen would open the picker again.
     */
    public void finishScreen() {
        if (!categoryView.ifFromWithinApp) {
            PreferenceUtility.setPrefsForTOAppInt(this, "appstartstatus", 4);
        }
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.teocategories");
            intentFilter.addAction("filter.teofollowcategories");
            UtilityFuncsKt.registerLocalBroadcast(this, mReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilityFuncsKt.unregisterLocalBroadcast(this, mReceiver);
        mReceiver = null;
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                VMSCParsedResponse response = (VMSCParsedResponse) intent.getExtras().getParcelable("resultMetaData");
                if ("filter.teocategories".equalsIgnoreCase(intent.getAction())) {
                    // The list is taken from the stored copy, so the choice later saved to the
                    // table matches the rows shown. Within the app the view reads the table itself.
                    if (!Util.isVPRFromProvider(response) || categoryView.ifFromWithinApp) {
                        return;
                    }
                    UIUtil.cancelProgressDialog(CategorySelectionActivity.this);
                    if (NetworkStatus.NO_ERROR == response.getErrorCode()
                            && (VMSCResponseStatus.SUCCESS == response.getResponseCode()
                            || VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == response.getResponseCode())) {
                        categoryView.setListData((CategoryDataList) response.getData());
                    } else {
                        categoryView.ShowEmptyData();
                        Util.handleErrorDialogs(CategorySelectionActivity.this, response);
                    }
                } else if ("filter.teofollowcategories".equalsIgnoreCase(intent.getAction())) {
                    UIUtil.cancelProgressDialog(CategorySelectionActivity.this);
                    if (VMSCResponseStatus.SUCCESS == response.getResponseCode() && NetworkStatus.NO_ERROR == response.getErrorCode()) {
                        categoryView.updateSelectedCategoryDB(ReferenceIdUtil.getIdFromRef(response.getReqId(), "selectedcategoresdata"));
                        finishScreen();
                    } else {
                        Util.handleErrorDialogs(CategorySelectionActivity.this, response);
                    }
                }
            } catch (Exception e) {
                LogUploader.addLog(TAG, e.getMessage());
            }
        }
    }
}
