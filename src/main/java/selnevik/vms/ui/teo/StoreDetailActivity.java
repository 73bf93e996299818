/*
 * Shows one store through the StoreDetailView and handles the local-broadcast replies that belong
 * to it while the activity lives. onCreate gives the view its context, the sub-store flag and the
 * store before initialiseView and setStoreData run, then registers the receiver, and onDestroy
 * unregisters it. The receiver shares sItem and storeView with onCreate. A follow reply rewrites
 * sItem's follow status and redraws the button. A linked-store reply starts a new instance of this
 * same activity on the first store it carries.
 */
package selnevik.vms.ui.teo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.StoreItem;
import selnevik.vms.structs.StoresDataList;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * One store of the store list (extra "storelistItem"; "substorelist" when opened from a sub-store
 * list), shown by StoreDetailView. It applies the replies the view's buttons lead to: a follow or
 * unfollow (filter.getfollowunfollowstore) updates the follow button, and the reply for a linked
 * store (filter.getExternalstore) opens that store.
 */
public class StoreDetailActivity extends ScreenHostActivity {

    private String TAG = StoreDetailActivity.class.getSimpleName();
    /**
     * Null means no receiver is registered. registerDataReceiver checks it so that it registers at
     * most once, and onDestroy sets it back to null.
     */
    private ReplyReceiver mReceiver = null;
    StoreDetailView storeView = null;
    /**
     * The store on screen. The receiver compares reply store ids with it and writes the new follow
     * status into it, so the view and this field share one object.
     */
    StoreItem sItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_detail_activity);

        sItem = getIntent().getParcelableExtra("storelistItem");
        storeView = (StoreDetailView) findViewById(R.id.storedetailview);
        storeView.setContext(this);
        storeView.setSubStoreList(getIntent().getBooleanExtra("substorelist", false));
        storeView.setsItem(sItem);
        storeView.initialiseView();
        storeView.setStoreData();

        // Registered only after the view and sItem are set, so any reply the receiver handles
        // finds both of them in place.
        registerDataReceiver();
    }

    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ReplyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.getfollowunfollowstore");
            intentFilter.addAction("filter.getExternalstore");
            UtilityFuncsKt.registerLocalBroadcast(this, mReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilityFuncsKt.unregisterLocalBroadcast(this, mReceiver);
        mReceiver = null;
    }

    class ReplyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());
            try {
                VMSCParsedResponse vpr = intent.getParcelableExtra("resultMetaData");
                if (vpr == null) {
                    return;
                }
                // Computed once and used by both branches. A reply whose action or store id does
                // not match either branch is ignored, success or not.
                boolean success = ListScreenFragment.isSuccess(vpr);
                // Both replies name their store under "storeidmetadata"; replies for other
                // stores are left to the screens that asked.
                int storeId = Integer.parseInt(ReferenceIdUtil.getIdFromRef(vpr.getReqId(), "storeidmetadata"));

                // Both the action and the store id must match. A follow reply for another store
                // also fails the second branch's action test, so it is dropped.
                if ("filter.getfollowunfollowstore".equalsIgnoreCase(intent.getAction()) && storeId == sItem.getStoreId()) {
                    // The view opened the progress dialog when the follow button was tapped.
                    UIUtil.cancelProgressDialog(StoreDetailActivity.this);
                    if (success) {
                        // The new status is read from the request's reference id, not from the
                        // reply data. For example, a reference carrying a storefollowstatus of 1
                        // sets isFollowing to 1 before setFollowButton redraws the button.
                        sItem.setIsFollowing(Integer.parseInt(ReferenceIdUtil.getIdFromRef(vpr.getReqId(), "storefollowstatus")));
                        storeView.setFollowButton();
                    } else {
                        // On failure the follow status stays as it was. Only the dialog is closed
                        // and the error is shown.
                        Util.handleErrorDialogs(StoreDetailActivity.this, vpr);
                    }
                } else if ("filter.getExternalstore".equalsIgnoreCase(intent.getAction()) && storeId == storeView.getExternalStoreId()) {
                    UIUtil.cancelProgressDialog(StoreDetailActivity.this);
                    StoresDataList stores = (StoresDataList) vpr.getData();
                    // Only the first store of the reply is opened. A successful reply with null
                    // data or an empty list just closes the dialog and opens nothing.
                    if (success && stores != null && stores.getListData().size() > 0) {
                        Intent storeIntent = new Intent(StoreDetailActivity.this, StoreDetailActivity.class);
                        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        storeIntent.putExtra("storelistItem", stores.getListData().get(0));
                        startActivity(storeIntent);
                    } else if (!success) {
                        Util.handleErrorDialogs(StoreDetailActivity.this, vpr);
                    }
                }
            } catch (Exception e) {
                // Any exception while handling is logged and the broadcast is dropped, for example
                // a store id that Integer.parseInt cannot read.
                LogUploader.addLog(TAG, e.getMessage());
            }
        }
    }
}
