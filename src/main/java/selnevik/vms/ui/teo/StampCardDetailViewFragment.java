/*
 * Shows a stamp card in a swipeable pager, sometimes followed by a page with its store's details,
 * and keeps both pages current from local broadcasts. The hosting activity calls getDataFromIntent
 * before the view exists, so the extras are in place when onCreateView builds the page list. The
 * inner adapter turns each page key into a StampCardDetailView or StoreDetailView and keeps the
 * newest one in a field. ResultReceiver pushes server responses and scanned card ids into those
 * views. Camera permission for scanning goes through PermissionManager with request code 10001.
 */
package selnevik.vms.ui.teo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.customviews.SlowCustomPager;
import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.StampCardItem;
import selnevik.vms.structs.StoreItem;
import selnevik.vms.structs.StoresDataList;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.PermissionManager;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.util.ArrayList;

import targeteveryone.teo.R;

public class StampCardDetailViewFragment  extends BaseFragment {

	View screenview = null;
	Context context = null;
	boolean fromStoreDetail = false;
	StampCardItem stampCardItem = null;
	StoreItem storeItem = null;
	SlowCustomPager pagerView = null;
	TEOPagerAdapter mTeoPagerAdapter = null;
	/**
	 * Ordered page keys: pager position i shows the page for entry i, with stampConstant always
	 * first.
	 */
	ArrayList<String> pagerData = null;
	StoreDetailView storeView = null;
	StampCardDetailView stampCardView = null;
	/**
	 * Page keys are compared ignoring case in instantiateItem and setPage.
	 */
	String stampConstant = "StampCard";
	String storeConstant = "Store";

	private String TAG = StampCardDetailViewFragment.class.getSimpleName();
	private ResultReceiver mReceiver = null;

	public StoreItem getStoreItem() {
		return storeItem;
	}

	/**
	 * Until the store page has been instantiated, only the field changes; updateStoreView applies
	 * it once storeView exists.
	 */
	public void setStoreItem(StoreItem sitem) {
		this.storeItem = sitem;
		updateStoreView();
	}

	public StampCardItem getStampCardItem() {
		return stampCardItem;
	}

	public void setStampCardItem(StampCardItem sitem) {
		this.stampCardItem = sitem;
		updateStampView();
	}

	/**
	 * Does nothing before the adapter has created the stamp page.
	 */
	public void updateStampView() {
		if (stampCardView != null) {
			stampCardView.setsItem(stampCardItem);
			stampCardView.setStampData();
		}
	}

	public void updateStoreView() {
		if (storeView != null) {
			storeView.setsItem(storeItem);
			storeView.setStoreData();
		}
	}

	/**
	 * A non-null dialog is shown first; a null one leads straight to the barcode scan, and if the
	 * stamp page does not exist yet nothing happens.
	 */
	public void permissionVerificationDialog() {
		
		Dialog dialog = PermissionManager.showTeoPermissionWindow(context, Manifest.permission.CAMERA, stampCardView,10001);

		if (dialog != null) {
			dialog.show();
		} else if(stampCardView != null){
			stampCardView.openBarcodeScan();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Matches the code passed in permissionVerificationDialog; the activity forwards this call
		// here. When the result is complete, the dialog check runs again and opens the scanner if
		// no dialog comes back.
		if (requestCode == 10001) {
			boolean hasPermissionCompleted = PermissionManager.setPermissionResult(context, stampCardView,Manifest.permission.CAMERA,requestCode);
	
			if (hasPermissionCompleted 
					&& stampCardView != null){
				permissionVerificationDialog();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 11034 resets the stored local language preference to an empty value.
		if (requestCode == 11034) {
			PreferenceUtility.setAppLocalLanguage(context, "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The hosting activity, cast to Activity for the helper popup and used by the pages and
		// the receiver.
		context = getActivity();
		screenview = inflater.inflate(R.layout.stamp_card_detail, null);

		 GAAnalytics.addPageViewToGA(context,
		 "Stamp Card Detail Page");
		// Guarded by a null check, so recreating the view does not register a second receiver;
		// onDestroy unregisters it.
		registerDataReceiver();

		// Rebuilt on every view creation. The store page is added only when not opened from store
		// details and isLingerieApp is false, and only then is the progress dialog shown; the
		// receiver cancels it on a store, reset or scan response.
		pagerData = new ArrayList<String>();
		pagerData.add(stampConstant);

		if (!fromStoreDetail) {
			if (!AppBasedFunctions.isLingerieApp()) {
				UIUtil.showProgressDialog(context, "", "", true, null);
				pagerData.add(storeConstant);
			}
		}

		pagerView = (SlowCustomPager) screenview.findViewById(R.id.stamp_pager);
		pagerView.setScrollDurationFactor(3);
		setPagerAdapter();
		
		UIUtil.getHelperPopup(context, "drawerhelpstampcarddetail", ((Activity) context).getLayoutInflater(), pagerView);

		return screenview;
	}

	/**
	 * Missing extras leave fromStoreDetail false and store id and follow flag 0, because
	 * getBoolean and getInt default to those. An existing storeItem is reused rather than
	 * replaced.
	 */
	void getDataFromIntent(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				if (storeItem == null) {
					storeItem = new StoreItem();
				}

				fromStoreDetail = bundle.getBoolean("fromstoredetails");
				storeItem.setStoreId(bundle.getInt("storeid"));
				storeItem.setIsFollowing(bundle.getInt("isStoreFollowing"));

				stampCardItem = bundle.getParcelable("stampcardlistItem");

			}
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

		UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
		mReceiver = null;
	}

	/**
	 * The first call creates and attaches the adapter, and later calls only notify it. Setting the
	 * offscreen limit to the page count (2 with both pages) keeps every page alive, so the view
	 * fields keep pointing at live pages.
	 */
	void setPagerAdapter() {
		if (mTeoPagerAdapter == null) {
			mTeoPagerAdapter = new TEOPagerAdapter();
			pagerView.setAdapter(mTeoPagerAdapter);
		} else {
			mTeoPagerAdapter.notifyDataSetChanged();
		}
		pagerView.setOffscreenPageLimit(pagerData.size());

	}

	/**
	 * Selects the first page whose key differs from val, ignoring case. With [StampCard, Store],
	 * setPage("StampCard") goes to index 1 and setPage("Store") to index 0; with only [StampCard],
	 * setPage("StampCard") does nothing.
	 */
	public void setPage(String val) {
		if (pagerView != null) {
			for (int i = 0; i < pagerData.size(); i++) {
				if (!pagerData.get(i).equalsIgnoreCase(val)) {
					pagerView.setCurrentItem(i);
					break;
				}
			}
		}
	}

	class TEOPagerAdapter extends PagerAdapter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			LogUploader.addLog(TAG, "onClick()  clicked ");
		}

		@Override
		public int getCount() {
			return pagerData.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			LogUploader.addLog(TAG, "PAGER ITEM : instantiateItem() - position : "
					+ position);

			// Each call builds a new view and overwrites the field. Both pages look up the
			// fragment by the tag STAMP_VIEW_FRAG, which the activity adds it under.
			if (pagerData.get(position).equalsIgnoreCase(stampConstant)) {
				stampCardView = new StampCardDetailView(context, getFragmentManager().findFragmentByTag("STAMP_VIEW_FRAG"));
				stampCardView.setsItem(stampCardItem);
				// True exactly when the store page was left out of pagerData, because that page is
				// added only if both conditions here are false.
				stampCardView.fromStamps(fromStoreDetail || AppBasedFunctions
						.isLingerieApp() ? true : false);
				stampCardView.setStampData();
				stampCardView.viewTag = pagerData.get(position);
				stampCardView.setTag(pagerData.get(position));
				((ViewPager) container).addView(stampCardView);
				return stampCardView;
			} else if (pagerData.get(position).equalsIgnoreCase(storeConstant)) {
				storeView = new StoreDetailView(context, getFragmentManager().findFragmentByTag("STAMP_VIEW_FRAG"));
				storeView.initialiseView();
				// Without a stamp card item, no store fetch starts.
				if (stampCardItem != null) {
					storeView.fetchDataFromServer(stampCardItem.getStoreId(),
							false, true);
				}
				storeView.fromStamps();
				storeView.viewTag = pagerData.get(position);
				storeView.setTag(pagerData.get(position));
				((ViewPager) container).addView(storeView);
				return storeView;
			}
			// A key matching neither constant yields no page.
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, so identity is the right test.
			return view == ((View) object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			LogUploader.addLog(TAG, "PAGER ITEM :  destroyItem() - position : "
					+ position);
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * With saveState returning null and restoreState empty, no pager state is kept across
		 * recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * Subscribes to six actions; every action other than the barcode one is expected to carry a
	 * resultMetaData parcelable.
	 */
	public void registerDataReceiver() {

		if (mReceiver == null) {
			mReceiver = new ResultReceiver();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("filter.killYourselfNow");

			intentFilter.addAction("filter.getstore");
			intentFilter.addAction("filter.resetstamps");
			intentFilter.addAction("filter.sendscanstamps");
			intentFilter.addAction("filter.barcodesanned");
			intentFilter.addAction("filter.getfollowunfollowstore");

			UtilityFuncsKt.registerLocalBroadcast(context, mReceiver,intentFilter);
		}
	}

	class ResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());

			try{
			// The card id comes as a string extra. Null or blank text is ignored, as are the ids 0
			// and -1. Text that is not a number, or any other exception in this block, shows the
			// wrong_code toast instead.
			if (intent.getAction().equalsIgnoreCase("filter.barcodesanned")) {

				String idStr = null;
				int id = -1;
				try {
					idStr = intent.getStringExtra("stampcardidmetadata");
					if(idStr != null && idStr.trim().length() > 0){
						id = Integer.parseInt(idStr);
						if (id != -1 && id != 0) {
							stampCardView.updateAfterScan(id);
						}
					}
				} catch (Exception e) {
					UIUtil.showToast(StampCardDetailViewFragment.this.context, R.string.wrong_code, Toast.LENGTH_LONG);
					
					LogUploader.addLog(TAG, e.getMessage());
				}
			}

			else {
				VMSCParsedResponse resultMetaData = null;

				// Responses without extras or without resultMetaData are dropped.
				Bundle bundle = intent.getExtras();

				if (bundle != null) {
					resultMetaData = (VMSCParsedResponse) bundle
							.getParcelable("resultMetaData");

					if (resultMetaData != null) {

						if ((intent.getAction()
								.equalsIgnoreCase("filter.getstore"))) {

							UIUtil.cancelProgressDialog(StampCardDetailViewFragment.this.context);
							// A store result is accepted on SUCCESS or SUCCESS_WITH_NO_RECORD with
							// no network error, and the first entry replaces storeItem. An empty
							// list leaves storeItem unchanged, and other codes show error dialogs.
							if (((VMSCResponseStatus.SUCCESS == resultMetaData
									.getResponseCode()) || (VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == resultMetaData
									.getResponseCode()))
									&& (NetworkStatus.NO_ERROR == resultMetaData
											.getErrorCode())) {

								StoresDataList slist = (StoresDataList) resultMetaData.getData();
								if (slist != null && slist.getListData() != null
										&& slist.getListData().size() > 0) {
									setStoreItem(slist.getListData().get(0));
								}
							} else {
								// Handle errors
								Util.handleErrorDialogs(StampCardDetailViewFragment.this.context,
										resultMetaData);
							}

						} else if ((intent.getAction()
								.equalsIgnoreCase("filter.resetstamps"))) {

							UIUtil.cancelProgressDialog(StampCardDetailViewFragment.this.context);

							// Reset and scan responses are handled only when isVPRFromProvider
							// holds. An error shows a dialog, but the stamp view is still given
							// the response either way.
							if (Util.isVPRFromProvider(resultMetaData)) {

								if ((VMSCResponseStatus.SUCCESS == resultMetaData
										.getResponseCode())
										&& (NetworkStatus.NO_ERROR == resultMetaData
												.getErrorCode())) {
								} else {
									// Handle errors
									Util.handleErrorDialogs(StampCardDetailViewFragment.this.context,
											resultMetaData);
								}

								stampCardView
										.updateResetStamps(resultMetaData);
							}

						}

						else if ((intent.getAction()
								.equalsIgnoreCase("filter.sendscanstamps"))) {

							UIUtil.cancelProgressDialog(StampCardDetailViewFragment.this.context);

							if (Util.isVPRFromProvider(resultMetaData)) {

								if ((VMSCResponseStatus.SUCCESS == resultMetaData
										.getResponseCode())
										&& (NetworkStatus.NO_ERROR == resultMetaData
										.getErrorCode())) {

								} else {
									// Handle errors
									Util.handleErrorDialogs(StampCardDetailViewFragment.this.context,
											resultMetaData);
								}

								// The request id goes along so the view can match the response to
								// its request.
								stampCardView.updateScannedStamps(resultMetaData,
										resultMetaData.getReqId());
							}

						} else if (intent.getAction().equalsIgnoreCase(
								"filter.getfollowunfollowstore")) {
							// Follow status is tracked only when opened from store details. Both
							// numbers are parsed from the request id, and a parse failure is
							// caught and logged by the outer catch. The flag is applied only when
							// the store id matches storeItem.
							if (fromStoreDetail) {
								int isFollowing = Integer
										.parseInt(ReferenceIdUtil.getIdFromRef(
												resultMetaData.getReqId(),
												"storefollowstatus"));
								int storeId = Integer
										.parseInt(ReferenceIdUtil.getIdFromRef(
												resultMetaData.getReqId(),
												"storeidmetadata"));

								if (storeItem.getStoreId() == storeId) {
									storeItem.setIsFollowing(isFollowing);
								}
							}
						}
					}
				}
			}
			}catch(Exception ex){
				// Any exception in handling, including a null action, is logged rather than
				// thrown.
				LogUploader.addLog(TAG, ex);
			}
		}
	}
}
