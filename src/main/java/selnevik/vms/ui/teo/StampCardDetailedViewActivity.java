/*
 * Hosts StampCardDetailViewFragment under the tag STAMP_VIEW_FRAG and hands it the launch intent.
 * It finishes itself when a filter.killYourselfNow local broadcast arrives, and forwards camera
 * permission results with code 10001 to the fragment. It also resets the stored local language on
 * request code 11034.
 */
package selnevik.vms.ui.teo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.UtilityFuncsKt;

import java.util.List;

public class StampCardDetailedViewActivity extends BaseFragmentActivity {

	private String TAG = StampCardDetailedViewActivity.class.getSimpleName();
	private ResultReceiver mReceiver = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before the fragment is added and kept until onDestroy.
		registerDataReceiver();
		// Runs before the committed add creates the fragment's view, because onCreateView reads
		// fromStoreDetail.
		((StampCardDetailViewFragment) addFragmentOnce(new StampCardDetailViewFragment(), "STAMP_VIEW_FRAG"))
				.getDataFromIntent(getIntent());
	}
	
	public void registerDataReceiver() {

		if (mReceiver == null) {
			mReceiver = new ResultReceiver();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("filter.killYourselfNow");

			UtilityFuncsKt.registerLocalBroadcast(this, mReceiver,intentFilter);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Same reset as in the fragment: request code 11034 stores an empty local language
		// preference.
		if (requestCode == 11034) {
			PreferenceUtility.setAppLocalLanguage(StampCardDetailedViewActivity.this, "");
		}
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 10001) {
			// getFragments may return null, so it is checked. Only the first
			// StampCardDetailViewFragment found gets the result.
			List<Fragment> fragList = this.getSupportFragmentManager().getFragments();
			if (fragList != null) {
				for(Fragment frag : fragList){
					if (frag != null && frag instanceof StampCardDetailViewFragment) {
						((StampCardDetailViewFragment)frag).onRequestPermissionsResult(requestCode, permissions, grantResults);
						break;
					}
				}
			}
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing the field lets a later registerDataReceiver call register a new receiver.
		UtilityFuncsKt.unregisterLocalBroadcast(this, mReceiver);
		mReceiver = null;
	}

	class ResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());
			try{
			// The filter holds only this action, so each delivery finishes the activity.
			if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
				StampCardDetailedViewActivity.this.finish();
			}else {
				VMSCParsedResponse resultMetaData = null;

				Bundle bundle = intent.getExtras();

				if (bundle != null) {
					resultMetaData = (VMSCParsedResponse) bundle
							.getParcelable("resultMetaData");
				}
			}
			}catch(Exception ex){
				LogUploader.addLog(TAG, ex);
			}
		}
	}
}
