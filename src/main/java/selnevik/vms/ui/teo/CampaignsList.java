/*
 * Fragment that shows one kind of campaign list, chosen by the whichCampaignView argument, from
 * the local content provider, keeps it in step with server fetches, and lets the user search,
 * open, save or delete entries. onCreateView reads the arguments, registers ResultReceiver, builds
 * the views, starts a fetch through Util.fetchTODataFromServer and at once shows the stored rows
 * through loadData(null). Server responses and other app events arrive as local broadcasts, and
 * ResultReceiver routes each action to loadData, deleteCampaignById, readCampaignById, notifyUser
 * or the stamps and category follow-up requests. ListAdapter keeps a full list and a
 * search-filtered list, and changes to rows must be applied to both. onDestroy unregisters the
 * receiver and, for a store that is not followed, deletes that store's cached campaigns.
 */
package selnevik.vms.ui.teo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.hdodenhof.circleimageview.CircleImageView;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.customviews.AspectImageView;
import selnevik.vms.customviews.RoundedImageView;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.staggeredview.ImageLoader;
import selnevik.vms.structs.CampaignItem;
import selnevik.vms.structs.CampaignListData;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.BMPUtil;
import selnevik.vms.util.CalendarUtil;
import selnevik.vms.util.ConstantsKt;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.SampleDataClassKt;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.text.Normalizer;
import java.util.Locale;

import targeteveryone.teo.R;

public class CampaignsList extends BaseFragment {

	/**
	 * Root of the inflated layout; every findViewById in this fragment, the adapter and the
	 * receiver goes through it, so it must be set before initializeView runs.
	 */
	View screenView = null;
	
	/**
	 * The info dialog opened by showInformation, kept so that a dialog still open is dismissed
	 * before a new one replaces it.
	 */
	Dialog dialog = null;
	
	/**
	 * True when the list is opened from a store's details. It turns off the options menu, the
	 * page-view logging, category filtering and the extra fetches in fetchDataForOthers, and it
	 * makes loadData load only storeId's campaigns.
	 */
	boolean fromStoreDetail = false;
	/**
	 * Defaults to -1 when the argument is absent; loadData also passes -1 for the main list, where
	 * campaigns are not limited to one store.
	 */
	int storeId = -1;
	/**
	 * 0 means the store is not followed; checkIfFromStore and onDestroy test for exactly 0, and
	 * following through a delete or save confirmation sets it to 1.
	 */
	int isStoreFollowing = 0;
	
	EditText searchEditBox = null;
	
	TextView emptyTextBox = null;
	
	/* Listview */
	PullToRefreshListView listView = null;
	RelativeLayout emptyViewLayout = null;
	RelativeLayout progressViewLayout = null;
	
	Context context = null;
	
	ListAdapter mAdapter = null;
	
	/**
	 * View code read from the arguments, default 3. The page names logged in onCreateView tie 2 to
	 * saved campaigns, 5 to coupons, 6 to surveys, 7 to completed surveys and 3 to the inbox. View
	 * 2 is read only from local storage: no server fetch and no pull to refresh.
	 */
	int whichCampaignView = 3;
	
	/**
	 * Created only when the custom divider option is on; it stays null otherwise, which is why
	 * setListviewEmptyView checks for null.
	 */
	View footerView = null;
	
	/**
	 * True only for the first list created after Util.firstTimeLaunchCampaignList was set, because
	 * onCreateView copies and then clears that flag. It gates the profile, stamps and loyalty
	 * requests and, after the first successful non-pull response, a single category refresh, after
	 * which the receiver sets it back to false.
	 */
	private boolean fetchInfoFirsTime = false;
	private String TAG = CampaignsList.class.getSimpleName();

	/**
	 * Null until registerDataReceiver creates it, and set back to null in onDestroy once it is
	 * unregistered, so registration happens at most once per live receiver.
	 */
	private ResultReceiver receiver = null;

	/**
	 * Used by the adapter to load a row image when no cached thumbnail file is found.
	 */
	public ImageLoader imageLoader;
	
    private int FILTER_MENU_OPTION = 0;
    private int DETAILS_MENU_OPTION = (FILTER_MENU_OPTION + 1);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The activity context is kept for the whole fragment and is also used by the adapter and
		// receiver inner classes.
		context = getActivity();
		imageLoader = new ImageLoader(context);
		
		// The fragment expects its arguments to be set; the bundle is read below without a null
		// check.
		Bundle bnd = getArguments();
		
		fromStoreDetail = bnd.getBoolean("fromstoredetails", false);
		storeId = bnd.getInt("storeid", -1);
		isStoreFollowing = bnd.getInt("isStoreFollowing", 0);
		whichCampaignView = bnd.getInt("whichCampaignView", 3);
		
		// Copy-then-clear: the static flag is handed to this instance only, so a later list
		// instance starts with fetchInfoFirsTime false.
		fetchInfoFirsTime = Util.firstTimeLaunchCampaignList;
		Util.firstTimeLaunchCampaignList = false;
		
		// The options menu is offered only on the main lists, never inside store details.
		setHasOptionsMenu((fromStoreDetail ? false : true));
		
		screenView = inflater.inflate(R.layout.campaigns_list, null);
		
		// The actions registered depend on whichCampaignView, so this must come after the
		// arguments are read.
		registerDataReceiver();
		
		// One page view is logged per opening of a main list. Any code other than 2, 5, 6 or 7,
		// including the default 3, counts as the inbox, and only that branch resets the badge
		// count.
		if(!fromStoreDetail) {
			if(whichCampaignView == 2) {
				GAAnalytics.addPageViewToGA(context, "Campaign Saved");
			} else if(whichCampaignView == 5) {
				GAAnalytics.addPageViewToGA(context, "Campaign Coupons");
			} else if(whichCampaignView == 6) {
				GAAnalytics.addPageViewToGA(context, "Surveys");
			} else if(whichCampaignView == 7) {
				GAAnalytics.addPageViewToGA(context, "Completed Surveys");
			} else {
				GAAnalytics.addPageViewToGA(context, "Campaign Inbox");
			
				Util.resetBadgeCount(context);
			}
		}
		
		if(AppBasedFunctions.isDigisApp()) {
			/* Display white background */
			((RelativeLayout) screenView.findViewById(R.id.list_layout)).setBackgroundColor(Color.WHITE);
				
		}
		
		// Must run before the fetch and load below: fetchDatafromServer changes emptyViewLayout
		// and progressViewLayout, and loadData needs mAdapter, all created in initializeView.
		initializeView();
		
		// Full load: loading indicator on, not a pull to refresh, and other data such as the
		// profile and stamps may also be requested.
		fetchDatafromServer(true, false, false);
			
		// Shows whatever is already stored before the server answers. With a null response
		// loadData forces the list visible, so the empty view does not flash while the fetch is
		// still running.
		loadData(null);	
		return screenView;
	}

	/**
	 * Looks up the views, chooses divider, footer and fonts, attaches the adapter, asks for the
	 * filter menu icon and wires the search box, pull to refresh, last-item and empty-view
	 * listeners. The empty-view text and the refresh mode depend on whichCampaignView.
	 */
	void initializeView() {

		searchEditBox = (EditText) screenView.findViewById(R.id.search_textview);
		
		emptyTextBox = (TextView) screenView.findViewById(R.id.empty_textbox);
		
		listView = (PullToRefreshListView) screenView.findViewById(R.id.list);
		
		// Only one branch applies. With the custom divider a footer is added and kept invisible
		// until setListviewEmptyView reports rows; with the read/unread layout, or when dividers
		// are not allowed, the list divider is removed.
		if(AppBasedFunctions.isCustomDividerInListing()) {
			footerView = Util.addFooterView(context, listView.getRefreshableView());
			footerView.setVisibility(View.INVISIBLE);
		} else if(AppBasedFunctions.isCampaignReadUnreadLayoutVisible()) {
			listView.getRefreshableView().setDivider(null);
		} else if(!AppBasedFunctions.isDividerAvailableInListing()) {
			listView.getRefreshableView().setDivider(null);
		}
		emptyViewLayout = (RelativeLayout) screenView.findViewById(R.id.empty_view);
		progressViewLayout = (RelativeLayout) screenView.findViewById(R.id.loading_progressview);
		
		if(AppBasedFunctions.isToApplyCustomFont()) {
			listView.getLoadingLayoutProxy().setTextTypeface(TypeFaceSettings.INSTANCE.getTypeFace());
			
			TypeFaceSettings.INSTANCE.setTypeface(searchEditBox, null);
			TypeFaceSettings.INSTANCE.setTypefaceBold(emptyTextBox, null);
			
			TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) 
					screenView.findViewById(R.id.info_layout).findViewById(R.id.title1), null);
			
			TypeFaceSettings.INSTANCE.setTypeface((TextView) 
					screenView.findViewById(R.id.info_layout).findViewById(R.id.desc1), null);
		}
		
		/* Show Search Bar when allowed */
		screenView.findViewById(R.id.search_layout).setVisibility((AppBasedFunctions.isSearchOnListAllowed() ? 
				View.VISIBLE : View.GONE));
		
		/* Campaign List */
		progressViewLayout.setVisibility(View.VISIBLE);
		
		/* Activate scrolling while the list updates itself */
		listView.setScrollingWhileRefreshingEnabled(true);
		
		// mAdapter is null until this point, so loadData, filter and the receiver handlers must
		// not run before initializeView.
		mAdapter = new ListAdapter();
	    listView.setAdapter(mAdapter);
	    
	    // The filter icon is asked for through a local broadcast only on main lists other than
	    // saved (2) and coupons (5), for flavours other than the three excluded, and while the
	    // "showcategorylistting" preference is false.
	    if(!fromStoreDetail && !AppBasedFunctions.isTBApp()
	    		&& !AppBasedFunctions.isGoCoreApp() && !AppBasedFunctions.isNudgeITApp() 
	    		&& whichCampaignView != 2 && whichCampaignView != 5 
	    		&& !PreferenceUtility.getPrefsForTOAppBoolean(context, "showcategorylistting")) {
	    	
	    	/* Enable Action Bar Filter Option */
			Intent ii = new Intent("filter.showmenuoptions");
			ii.putExtra("showoptionsicon", true);	
			UtilityFuncsKt.sendLocalBroadcast(context, ii);
	    }
	    
	    // Fills the optional info header; the receiver calls it again after
	    // "filter.showheaderinfo".
	    setHeaderInfo();
	    
		// Every change in the search box refilters the adapter at once, so typing filters the rows
		// live without a submit step.
		searchEditBox.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable editable) {
				// filter lowercases the text again and strips accents, so this lowercasing only
				// saves it a step.
				String text = editable.toString().toLowerCase(Locale.getDefault());
				mAdapter.filter(text);
			}
			
		});
		
		// Saved campaigns use one message when a search term is typed and another when nothing is
		// saved; setListviewEmptyView repeats this choice each time it runs, since the search text
		// may have changed.
		if(whichCampaignView == 2) {
			if(searchEditBox.getText().toString().length() > 0) {
				emptyTextBox.setText((AppBasedFunctions.isGirLyseApps() ? 
						R.string.no_saved_campaigns2 : R.string.no_saved_campaigns1));
			}
			else {
				emptyTextBox.setText((AppBasedFunctions.isGirLyseApps() ? 
						R.string.no_saved_campaigns3 : R.string.no_saved_campaigns));
			}
			
			emptyTextBox.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.noitems_text_based, 0, 0);
			
			// Saved campaigns come only from local storage, so pulling to refresh is turned off
			// for this view.
			listView.setMode(Mode.DISABLED);
		} else {
			// The store or general message is set first and then replaced for views 5, 6 and 7;
			// views 3 and any other code keep it.
			if(fromStoreDetail) {
				emptyTextBox.setText(R.string.campaigns_not_available);
			} else {
				emptyTextBox.setText((AppBasedFunctions.isGirLyseApps() ? 
						R.string.campaigns_not_available3 : R.string.campaigns_not_available));
			}
			
			if(whichCampaignView == 5) {
				emptyTextBox.setText(R.string.coupons_not_available);
			}  
			else if(whichCampaignView == 6) {
				emptyTextBox.setText(R.string.surveys_not_available);
			}  
			else if(whichCampaignView == 7) {
				emptyTextBox.setText(R.string.completed_surveys_not_available);
			}  
			/* Mode for pulling events */
			listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					
					// Update the LastUpdatedLabel
					String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					
					fetchDatafromServer(false, true, false);
				}
			});
		}
		
		// Reaching the last row is only logged; no further page is requested.
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				LogUploader.addLog(TAG, "Reached Last item in listview");
			}
		});
		
		/* Empty WildScreen */
		emptyViewLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchDatafromServer(true, false, true);
			}
		});
	}
	
	/**
	 * Only the isNudgeITApp flavour has this header. The detail layout is hidden for view 7, and
	 * otherwise shown for view 6 or when the "campaigninfoshow" preference is true. For example
	 * view 3 with the preference false hides it, while view 6 with the preference false shows it.
	 * A shown view code other than 3, 6 or 7 gets empty title and description.
	 */
	void setHeaderInfo() {
		
		/* Show/Hide Info Layout */
		if(AppBasedFunctions.isNudgeITApp()) {
			if(whichCampaignView == 7
					|| !(PreferenceUtility.getPrefsForTOAppBoolean(context, "campaigninfoshow") 
					|| whichCampaignView == 6)) {
				
				screenView.findViewById(R.id.detail_layout).setVisibility(View.GONE);
			} else {
				screenView.findViewById(R.id.detail_layout).setVisibility(View.VISIBLE);
				screenView.findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
				
				String s1 = "", s2 = "";
				
				switch(whichCampaignView) {
				case 3:
					s1 = getString(R.string.survey_info_title_inbox);
					s2 = getString(R.string.survey_info_desc_inbox);
					break;
				// The survey view also restyles the description with a white background and black
				// text.
				case 6:
					s1 = getString(R.string.survey_info_title_survey);
					s2 = getString(R.string.survey_info_desc_survey);
					
					((TextView) screenView.findViewById(R.id.info_layout).findViewById(R.id.desc1)).setBackgroundResource(R.drawable.textview_white_bg);
					((TextView) screenView.findViewById(R.id.info_layout).findViewById(R.id.desc1)).setTextColor(Color.BLACK);
					break;
				case 7:
					s1 = getString(R.string.survey_info_title_history);
					s2 = getString(R.string.survey_info_desc_history);
					break;
				}
				
				((TextView) screenView.findViewById(R.id.info_layout).findViewById(R.id.title1)).setText(s1);
				((TextView) screenView.findViewById(R.id.info_layout).findViewById(R.id.desc1)).setText(s2);
			}
		}
	}
	
	/**
	 * Hides the empty view, shows or hides the progress overlay and starts the server request for
	 * this view. isloading and pulltorefresh are passed on to Util.fetchTODataFromServer;
	 * skipothers stops the follow-up requests in fetchDataForOthers.
	 */
	void fetchDatafromServer(boolean isloading, boolean pulltorefresh, boolean skipothers) {
		
		// Saved campaigns have no server source, so nothing is requested and no view is changed.
		if(whichCampaignView == 2) {
			return;
		}
		
		/* Hide Empty View */
		emptyViewLayout.setVisibility(View.GONE);
		
		// A normal load shows the progress overlay; a pull to refresh keeps it hidden.
		if(!pulltorefresh) {
			progressViewLayout.setVisibility(View.VISIBLE);
			
		} else {
			progressViewLayout.setVisibility(View.GONE);
		}
		
		/* Call To Get Campaigns list from server */
		Util.fetchTODataFromServer(context, isloading, pulltorefresh, whichCampaignView, fromStoreDetail, storeId, 1);
	
		// Other data is requested only on a normal load of a main list, and not for the empty-view
		// retry or the onResume refresh, which pass skipothers true.
		if(!pulltorefresh && !fromStoreDetail && !skipothers) {
			/* Not on pull to refresh and not from store details */
			fetchDataForOthers(false, false);
		}
	}
	
	/**
	 * Requests the category list for main lists only; the answer comes back as
	 * "filter.teocategoriesbgupdate", which the receiver answers by reloading the rows with
	 * loadData.
	 */
	void fetchUpdatedCategories() {
		if(!fromStoreDetail) {
			
			ReferenceId ritem = new ReferenceId("id.teocategories", null);
			
			/* Create Category Updation Background Call */			
			Util.commonFunctionToCreateTEORequest(context, ritem, 
					"/GetCategoryList", 
					"filter.teocategoriesbgupdate", null, null);
			
		}
	}
	
	/**
	 * Sends at most one stamps request per call, in this order of priority: pending scan data from
	 * the "stampsscandata" preference, then a pending offline reset from "stampsresetoffline",
	 * then a plain stamps fetch. The receiver calls this method again after each scan or reset
	 * response, so the chain goes on until both preferences are blank and the fetch is made.
	 */
	void updateStampsNewAndOfflineData(boolean isLoading, boolean pulltorefresh) {
		
		String scandata = PreferenceUtility.getPrefsForTOApp(context, "stampsscandata");
		if(scandata != null && scandata.trim().length() > 0) {
			String customerId = PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");
			// The request id is built as a nested chain of ReferenceId pairs whose head is the
			// request name, followed by the stored scan data, the customer id and the keys that
			// label them.
			ReferenceId ritem = new ReferenceId("id.sendscanstamps", 
					new ReferenceId(scandata, new ReferenceId("stampcardsscanmetadata", 
							new ReferenceId(customerId, new ReferenceId("uniqueRegisteredId", null)))));
			
			/* Create Stamps Scan Background Call */
			Util.commonFunctionToCreateTEORequest(context, ritem, 
					"/ScanStamps", 
					"filter.sendscanstamps", null, null);
		} else {
			scandata = PreferenceUtility.getPrefsForTOApp(context, "stampsresetoffline");
			if(scandata != null && scandata.trim().length() > 0) {
				String customerId = PreferenceUtility.getUniqueContactID(context, 
						"prefuniqueauthid");
				ReferenceId ritem = new ReferenceId("id.resetstamps", 
						new ReferenceId(scandata, new ReferenceId("stampscardsresetofflinemetadata", 
								new ReferenceId(customerId, new ReferenceId("uniqueRegisteredId", null)))));
				
				/* Create Stamps Reset Background Call */
				Util.commonFunctionToCreateTEORequest(context, ritem, 
						"/ResetScannedStamps", 
						"filter.resetstamps", null, null);
			} else {
				/* Fetch Stamps */
				Util.fetchTODataFromServer(context, isLoading, pulltorefresh, 
						whichCampaignView, fromStoreDetail, storeId, 2);
			}
		}
	}
	
	/**
	 * Uploads the profile whenever its pending flag is set. The remaining requests are made only
	 * while fetchInfoFirsTime is true, and which ones are sent depends on the flavour checks for
	 * stamps and loyalty cards.
	 */
	void fetchDataForOthers(boolean isLoading, boolean pulltorefresh) {
		
		if(PreferenceUtility.getPrefsForTOAppBoolean(context, 
				"isprofiletobeupdatedonserver")) {
			
			/* Update Profile on server */
			Util.updateTOProfileToServer(context);
		}
		
		// The profile is fetched from the server only when no local profile update is still
		// pending.
		if(fetchInfoFirsTime) {
			if(!PreferenceUtility.getPrefsForTOAppBoolean(context, 
					"isprofiletobeupdatedonserver")) {
				
				/* Primary Information */
				Util.fetchTOProfilefromServer(context);
			}
			
			/* Fetch Stamps and its Common information */
			if(AppBasedFunctions.isStampsAvailable()) {
				updateStampsNewAndOfflineData(isLoading, pulltorefresh);
			}
			
			// Pending offline loyalty card deletions stored in "loyaltydeleteofflinemetadata" are
			// sent once, in the same nested ReferenceId form as the stamps requests.
			if(AppBasedFunctions.isLoyaltyCardsAvailable()) {
				/* Delete Offline Data */
				String scandata = PreferenceUtility.getPrefsForTOApp(context, "loyaltydeleteofflinemetadata");
				if(scandata != null && scandata.trim().length() > 0) {
					String customerId = PreferenceUtility.getUniqueContactID(context, 
							"prefuniqueauthid");
					
					ReferenceId ritem = new ReferenceId("id.loyaltycardsdelete", 
							new ReferenceId(scandata, new ReferenceId("loyaltydeleteofflinemetadata", 
									new ReferenceId(customerId, new ReferenceId("uniqueRegisteredId", null)))));
					
					/* Create Loyalty Deletion Background Call */
					Util.commonFunctionToCreateTEORequest(context, ritem, 
							"/DeleteCustomCard", 
							"filter.loyaltycardsdelete", null, null);
					
				}
			}
		}
	}
	
	/**
	 * Shows the saved campaigns stored locally and turns off the progress overlay, since no server
	 * response will follow for this view.
	 */
	void loadSavedCampaigns() {
		/* Hide Loading View */
		progressViewLayout.setVisibility(View.GONE);
		
		CampaignListData campaignList = ContentProviderManager.getSavedCampaignsData(context);
		mAdapter.setListData(campaignList);
		
		mAdapter.notifyDataSetChanged();
		
		/* Empty View Visibility */
		setListviewEmptyView(mAdapter.getCount() > 0);
	}
	
	/**
	 * Rebuilds the rows from the content provider and hands them to the adapter. vmsc is the
	 * server response that caused the reload: null means the first local load, and a non-null
	 * response also ends a pull to refresh that it belongs to. Saved campaigns take their own path
	 * through loadSavedCampaigns.
	 */
	void loadData(VMSCParsedResponse vmsc) {
		
		if(whichCampaignView == 2) {
			loadSavedCampaigns();
			return;
		}
		
		/* Constraints List */
		CampaignListData campaignList = null;
		
		// Store lists load only storeId's campaigns, and the overlay is hidden only when some rows
		// exist, so an empty store keeps showing progress until its server response arrives.
		if(fromStoreDetail) {
			/* Campaigns of Subscribed Store List or not Subscribed */
			campaignList = ContentProviderManager.getCampaignsData(context, null, storeId, whichCampaignView);
			
			/* Hide Loading View */
			if(campaignList != null && campaignList.getListData().size() > 0) {
				progressViewLayout.setVisibility(View.GONE);
			}
			
			// Read campaigns (read status 1) are removed. i is stepped back after each removal so
			// that the item shifted into slot i is checked too; for [read A, read B, C], A is
			// removed at 0, i returns to 0, and B is then checked and removed.
			for (int i = 0; i < campaignList.getListData().size(); i++) {
				CampaignItem item = campaignList.getListData().get(i);
				if(item != null && item.getReadStatus() == 1) {
					campaignList.getListData().remove(i);
					i--;
				}
			}
		} else {
			/* Apply Category Filters */
			String constrains = ContentProviderManager.getSelectedCategoriesData(context, true);
			
			// The isNudgeITApp flavour ignores category selection and always shows the unfiltered
			// list.
			if(AppBasedFunctions.isNudgeITApp()) {
			
				constrains = "";
			}
			
			campaignList = ContentProviderManager.getCampaignsData(context, 
					null, -1, whichCampaignView);
			
			if(constrains != null && constrains.length() > 0) {
				
				// Only the first id decides whether filtering happens: "0,4" leaves the list
				// untouched, while "4,7" removes read items and keeps unread items for which
				// containsSelectedCatInthis accepts the whole id array. Read items are removed
				// here only when filtering is active.
				String[] selecteCatId = constrains.split(",");
				
				if(selecteCatId != null && selecteCatId.length > 0) {
					int selectedId = Integer.parseInt(selecteCatId[0]);
					
					if(selectedId != 0) {
						if (campaignList != null) {
							for (int i = 0; i < campaignList.getListData().size(); i++) {
								CampaignItem item = campaignList.getListData().get(i);
								if (item != null) {
									if(item.getReadStatus() == 1) {
										campaignList.getListData().remove(i);
										i--;
									} else {
										try {
											if (!item.containsSelectedCatInthis(selecteCatId)) {
												campaignList.getListData().remove(i);
												i--;
											}
										} catch (Exception e) {
											LogUploader.addLog(TAG, "Campaign Text : 3 = " + e.getMessage());
										}
									}
								}
							}
						}
					}
				}
			}	
			
			// When the assuming-data flag is on and nothing was loaded, sample campaigns are shown
			// so the screen is not empty.
			if(ConstantsKt.isAssumingData()) {
				if(campaignList == null || campaignList.getListData() == null 
						|| !(campaignList.getListData().size() > 0)) {
					/* Use sample data to show UI */
					campaignList = SampleDataClassKt.getCampaignSampleData();
				}
			}
		}
		
		// Runs before the adapter update so that a pull-to-refresh header is closed even when the
		// rows do not change.
		onrefreshComplete(vmsc);
		
		mAdapter.setListData(campaignList);
		
		mAdapter.notifyDataSetChanged();
		
		/* Empty View Visibility */
		if(vmsc != null) {
			setListviewEmptyView(mAdapter.getCount() > 0);
		} else {
			setListviewEmptyView(true);
		}
	}
	
	/**
	 * The isDigisApp flavour refetches its campaigns on every resume, without the follow-up
	 * requests. Every flavour then rebinds the visible rows from the adapter's current data.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if(AppBasedFunctions.isDigisApp()) {
			fetchDatafromServer(true, false, true);
		}
		
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
    /**
     * The receiver is unregistered first so no broadcast reaches a destroyed fragment; a failure
     * there is only logged.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		
		if (receiver != null) {
			try {
				UtilityFuncsKt.unregisterLocalBroadcast(context, receiver);
				receiver = null;
			} catch (Exception ie) {
				LogUploader.addLog(TAG, ie.getMessage());
			}
		}
		
		// Campaigns of a store that was viewed but not followed are removed from local storage:
		// view 3 always, and views 6 and 7 as well for the isNudgeITApp flavour. The store id is
		// passed as a string.
		if(fromStoreDetail && isStoreFollowing == 0) {
			/* Delete campaigns of the not followed store */
			ContentProviderManager.deleteCampaigns(context, null, true, (storeId + ""), 3);
			
			if(AppBasedFunctions.isNudgeITApp()) {
				ContentProviderManager.deleteCampaigns(context, null, true, (storeId + ""), 6);
				ContentProviderManager.deleteCampaigns(context, null, true, (storeId + ""), 7);
			}
		}
	}
	
	/**
	 * Ends the library's refresh animation only when the response's request id carries the
	 * "calledfrompulltorefresh" marker; other responses leave it alone.
	 */
	void onrefreshComplete(VMSCParsedResponse vmsc) {
		/* Reset pull to refresh if triggered */
		if(vmsc != null && ReferenceIdUtil.isIdPresentInRefrenceId(vmsc.getReqId(),
				"calledfrompulltorefresh")) {
			listView.onRefreshComplete();
		}
	}
	
	/**
	 * Removes a campaign from both adapter lists after a delete broadcast. The lookup uses a probe
	 * item that carries only the id, so indexOf must match on id alone. The full list is always
	 * updated, even when the item is filtered out by the search, so it does not come back when the
	 * search is cleared. Only a change to the visible list triggers a redraw and an empty-view
	 * check; ids of 0 or less are ignored.
	 */
	void deleteCampaignById(int campaignId) {
		/* Remove from adapter */
		if(campaignId > 0) {
			CampaignItem probeItem = new CampaignItem();
			probeItem.setId(campaignId);
			
			int totalIndex = mAdapter.getTotalListData().indexOf(probeItem);
			if(totalIndex != -1) {
				mAdapter.getTotalListData().getListData().remove(totalIndex);
			}
			
			int index = mAdapter.getListData().indexOf(probeItem);
			if(index != -1) {
				mAdapter.getListData().getListData().remove(index);
			
				mAdapter.notifyDataSetChanged();
				
				setListviewEmptyView((mAdapter.getCount() > 0));
			}
		}
	}
	
	/**
	 * Marks a campaign as read in both adapter lists, using the same id-only probe as
	 * deleteCampaignById. getView picks the read or unread background from this local read status,
	 * so the row changes without a reload.
	 */
	void readCampaignById(int campaignId) {
		/* Change read status in adapter */
		if(campaignId > 0) {
			CampaignItem probeItem = new CampaignItem();
			probeItem.setId(campaignId);
			
			int totalIndex = mAdapter.getTotalListData().indexOf(probeItem);
			if(totalIndex != -1) {
				mAdapter.getTotalListData().getListData().get(totalIndex).setReadStatusFromLocal(1);
			}

			int index = mAdapter.getListData().indexOf(probeItem);
			if(index != -1) {
				
				mAdapter.getListData().getListData().get(index).setReadStatusFromLocal(1);
			
				mAdapter.notifyDataSetChanged();
				
				setListviewEmptyView(!(mAdapter.getCount() <= 0));
			}
		}
	}
	
	/**
	 * Builds one line per nonzero count, using the singular string for exactly 1 and the plural
	 * string above 1. For example a non-isTOApps build given 3 inserted and 1 updated shows "3 "
	 * plus new_campaigns_inserted and "1 " plus campaign_updated, each line ending in a newline.
	 * isTOApps builds report only insertions and use a long toast instead of a dialog; store lists
	 * and all-zero counts show nothing.
	 */
	void notifyUser(int insertion, int updation, int deletion) {

		if(!fromStoreDetail) {/* Only when called from Main Inbox Screen */
			String informationAlertString = "";

			/* Add found insertion count to alert */
			if(insertion == 1) {
				informationAlertString += insertion + " " + getString(R.string.new_campaign_inserted) + "\n";
			} else if(insertion > 1) {
				informationAlertString += insertion + " " + getString(R.string.new_campaigns_inserted) + "\n";
			}

			if(!AppBasedFunctions.isTOApps()) {
				/* Add found updation count to alert */
				if(updation == 1) {
					informationAlertString += updation + " " + getString(R.string.campaign_updated) + "\n";
				} else if(updation > 1) {
					informationAlertString += updation + " " + getString(R.string.campaigns_updated) + "\n";
				}

				/* Add found deletion count to alert */
				if(deletion == 1) {
					informationAlertString += deletion + " " + getString(R.string.campaign_deleted) + "\n";
				} else if(deletion > 1) {
					informationAlertString += deletion + " " + getString(R.string.campaigns_deleted) + "\n";
				}
			}

			if(informationAlertString.length() > 0) {
				if(AppBasedFunctions.isTOApps()) {
					
					UIUtil.showToast(context, informationAlertString, Toast.LENGTH_LONG);
				} else {
					showInformation(informationAlertString);
				}
			}
		}
		
	}
	
	/**
	 * Replaces any open info dialog with a new one that has a single OK button: the yes button is
	 * hidden and the no button is relabelled to close the dialog.
	 */
	void showInformation(String infoString) {

		LogUploader.addLog(TAG, "Campaigns Updated : " + infoString);
		
		dialog = UIUtil.dismissDialog(dialog);
		dialog = UIUtil.showTeoAlertWindow(context);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		((TextView) dialog.findViewById(R.id.alert_title)).setText(infoString);
		((Button) dialog.findViewById(R.id.btn_yes)).setVisibility(View.GONE);
		((Button) dialog.findViewById(R.id.btn_no)).setText(R.string.buttonOK);
		((Button) dialog.findViewById(R.id.btn_no)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});                                          
		dialog.show();
	}
	
	// Function to register the receiver
	public void registerDataReceiver() {
		if (receiver == null) {
			receiver = new ResultReceiver();
			
			// intent filter for the actions this list listens to
			IntentFilter statusIntentFilter = new IntentFilter();
			
			if(whichCampaignView != 2) {
				statusIntentFilter.addAction("filter.camapignsmodified");
				statusIntentFilter.addAction("filter.campaigncategoriesselectionupdated");
				statusIntentFilter.addAction("filter.teocategoriesbgupdate");
			}
			
			if(whichCampaignView == 5) {
				statusIntentFilter.addAction("filter.teogetcampaignsserversaved");
			}  
			else if(whichCampaignView == 6) {
				statusIntentFilter.addAction("filter.teogetcampaignssurveys");
			}  
			else if(whichCampaignView == 7) {
				statusIntentFilter.addAction("filter.teogetcampaignscompletedsurveys");
			}  
			else if(whichCampaignView == 3) {
				statusIntentFilter.addAction("filter.teogetcampaigns");
				
				statusIntentFilter.addAction("filter.sendscanstamps");
				statusIntentFilter.addAction("filter.resetstamps");
			}
			
			statusIntentFilter.addAction("filter.camapignsdeleted");
			statusIntentFilter.addAction("filter.camapignssaved");
			statusIntentFilter.addAction("filter.getfollowunfollowstore");
			statusIntentFilter.addAction("filter.camapignsread");
			statusIntentFilter.addAction("filter.updatecampaignlist");
			
			if (AppBasedFunctions.isNudgeITApp()) {
				statusIntentFilter.addAction("filter.showheaderinfo");
			}
			
			if (AppBasedFunctions.isBluekensApp()) {
				statusIntentFilter.addAction("filter.showsearchbar");
			}
			
			statusIntentFilter.addAction("filter.showmenuwindow");
			
			// registers the receiver and its intent filters as local broadcast
			UtilityFuncsKt.registerLocalBroadcast(context, receiver, statusIntentFilter);
		}
	}

	/**
	 * show is true when the list has rows: the list is shown and the empty view hidden, or the
	 * reverse. The footer is made invisible rather than removed, so it keeps its place in the
	 * list.
	 */
	void setListviewEmptyView(boolean show) {
		
		if(whichCampaignView == 2) {
			if(searchEditBox.getText().toString().length() > 0) {
				emptyTextBox.setText((AppBasedFunctions.isGirLyseApps() ? 
						R.string.no_saved_campaigns2 : R.string.no_saved_campaigns1));
			}
			else {
				emptyTextBox.setText((AppBasedFunctions.isGirLyseApps() ? 
						R.string.no_saved_campaigns3 : R.string.no_saved_campaigns));
			}
		}
			
		/* Empty View Visibility */
		listView.setVisibility((show ? View.VISIBLE : View.GONE));
		emptyViewLayout.setVisibility((!show ? View.VISIBLE : View.GONE));
		
		if(footerView != null) {
			footerView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}

    public String getThumbFilter() {
        return "filter.campaignthumdownload";
    }
    
	/**
	 * Holds two lists: totalDataList, everything last loaded, and listData, the rows shown after
	 * the search filter. getView, getCount and the click handlers read listData, while filter
	 * rebuilds listData from totalDataList.
	 */
	class ListAdapter extends BaseAdapter {
		
		/**
		 * Created once and never replaced; setListData only clears it and refills it with the
		 * loaded items.
		 */
		private CampaignListData totalDataList = new CampaignListData();
		/**
		 * Null until the first setListData; after that it is the object passed in, not a copy.
		 */
		private CampaignListData listData = null;
		
		/**
		 * Both getters create an empty list instead of returning null, so deleteCampaignById and
		 * readCampaignById can call them before any data is loaded.
		 */
		public CampaignListData getTotalListData() {
			if(totalDataList == null) {
				totalDataList = new CampaignListData();
			}
			return totalDataList;
		}
		
		public CampaignListData getListData() {
			if(listData == null) {
				listData = new CampaignListData();
			}
			return listData;
		}
		
		/**
		 * A null list counts as empty. The full list receives a copy of the items, then an active
		 * search term refilters. For example, 10 loaded items with "ab" typed and 3 matching names
		 * leave 10 items in totalDataList and 3 in listData, and the object passed in is cleared
		 * and refilled by filter.
		 */
		public void setListData(CampaignListData list) {
			
			if(list == null) {
				list = new CampaignListData();
			}
			
			this.listData = list;
			totalDataList.getListData().clear();
			totalDataList.getListData().addAll(list.getListData());
			
			if(searchEditBox.getText().toString().length() > 0) {
				filter(searchEditBox.getText().toString());
			}
		}
		
		@Override
		public int getCount() {
			// No data yet counts as an empty list, which keeps the list view and the empty-view
			// checks working before the first load.
			if(listData == null || listData.getListData() == null) {
				return 0;
			}
			return listData.getListData().size();
		}

		@Override
		public Object getItem(int position) {
			if(listData == null || listData.getListData() == null) {
				return null;
			}
			else {
				return (listData.getListData().get(position));
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Creates a row once per recycled view and reuses it through the Viewholder tag. Layout
		 * choice and flavour styling happen only at creation; text, read state, image and click
		 * handlers are bound on every call because the row may now show a different item.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			Viewholder viewholder = null;
			
			if(convertView == null) {
				
				LayoutInflater inflater = LayoutInflater.from(context);
				
				// Each flavour has its own row layout, but all of them must contain the ids looked
				// up below.
				if(AppBasedFunctions.isGoCoreApp()) {
					convertView = inflater.inflate(R.layout.campaign_row_item_1, null);	
				} else if (AppBasedFunctions.isNudgeITApp()) {
					convertView = inflater.inflate(R.layout.campaign_row_item_2, null);	
				} else if (AppBasedFunctions.isBluekensApp()) {
					convertView = inflater.inflate(R.layout.campaign_row_item_3, null);	
				} else {
					convertView = inflater.inflate(R.layout.campaign_row_item, null);
				}
				
				viewholder = new Viewholder();
				
				viewholder.campItem = (TextView) convertView.findViewById(R.id.title);
				viewholder.campDetail = (TextView) convertView.findViewById(R.id.desc);
				viewholder.campDate = (TextView) convertView.findViewById(R.id.date);
				viewholder.campaign_layout = ((RelativeLayout) convertView.findViewById(R.id.campaign_layout));
				viewholder.main_layout = ((LinearLayout) convertView.findViewById(R.id.main_layout));
				viewholder.option_layout = ((RelativeLayout) convertView.findViewById(R.id.option_layout));
				viewholder.deleteButton = (ImageView) convertView.findViewById(R.id.deletebutton);
				viewholder.saveButton = (ImageView) convertView.findViewById(R.id.saveicon);
				viewholder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow);
				viewholder.storeName = (TextView) convertView.findViewById(R.id.txtStoreName);
				viewholder.thumbnailcircle = (CircleImageView) convertView.findViewById(R.id.thumbnailcircle);
				viewholder.thumbnail = (RoundedImageView) convertView.findViewById(R.id.thumbnail);
				
				if(AppBasedFunctions.isToApplyCustomFont()) {
					TypeFaceSettings.INSTANCE.setTypefaceBold(viewholder.campItem, null);
					TypeFaceSettings.INSTANCE.setTypeface(viewholder.campDetail, null);
					TypeFaceSettings.INSTANCE.setTypeface(viewholder.campDate, null);
					TypeFaceSettings.INSTANCE.setTypefaceBold(viewholder.storeName, null);
				}
				
				viewholder.deleteButton.setVisibility((AppBasedFunctions.isCampaignDeleteAllowedOnList() ? 
						View.VISIBLE : View.GONE));
				viewholder.saveButton.setVisibility((AppBasedFunctions.isCampaignSaveAllowedOnList() ? 
						View.VISIBLE : View.GONE));
				
				viewholder.campDate.setVisibility((AppBasedFunctions.isCampaignDateVisible() ? 
						View.VISIBLE : View.GONE));
				
				if(AppBasedFunctions.isDigisApp()) {
					convertView.findViewById(R.id.substore_arrow).setVisibility(View.GONE);
					viewholder.campaign_layout.setBackgroundResource(0);
				}
				else if(AppBasedFunctions.isGoCoreApp()) {
					viewholder.thumbnail.setVisibility(View.GONE);
					viewholder.thumbnailcircle.setVisibility(View.VISIBLE);
					
					convertView.findViewById(R.id.substore_arrow).setVisibility(View.GONE);
					viewholder.arrowImage.setVisibility(View.VISIBLE);
					
					viewholder.campaign_layout.setBackgroundResource(0);
				}
				else if(AppBasedFunctions.isNudgeITApp()) {
					convertView.findViewById(R.id.substore_arrow).setVisibility(View.GONE);
					viewholder.arrowImage.setVisibility(View.GONE);
					viewholder.campaign_layout.setBackgroundResource(0);
				}
				else if(AppBasedFunctions.isRWRacing()) {
					viewholder.campaign_layout.setBackgroundResource(0);
					viewholder.main_layout.setBackgroundColor(getResources().getColor(R.color.list_item_bg));
				}
				else if(AppBasedFunctions.isSWEmpApp()) {
					viewholder.campaign_layout.setBackgroundResource(0);
				}
				else if(AppBasedFunctions.isSWBrandedApp()) {
					viewholder.campaign_layout.setBackgroundResource(0);
				}
				else if(AppBasedFunctions.isBluekensApp()) {
					viewholder.campaign_layout.setBackgroundResource(0);
					viewholder.storeName.setVisibility(View.VISIBLE);
				}
				else if(AppBasedFunctions.isLingerieApp()) {
					viewholder.campaign_layout.setBackgroundColor(getResources().getColor(R.color.campaign_list_item_bg));
				}
				
				// Saved campaigns show delete, when saving is allowed on lists, and never save.
				if(whichCampaignView == 2) {
					if (AppBasedFunctions.isCampaignSaveAllowedOnList()) {
						viewholder.deleteButton.setVisibility(View.VISIBLE);
					}
					viewholder.saveButton.setVisibility(View.GONE);
				}
				
				// These flavours hide both buttons, overriding the choices made above.
				if(AppBasedFunctions.isGoCoreApp() || AppBasedFunctions.isRWRacing() 
						|| AppBasedFunctions.isSWEmpApp() || AppBasedFunctions.isSWBrandedApp() 
						|| AppBasedFunctions.isBluekensApp() || AppBasedFunctions.isLingerieApp()) {
					
					viewholder.deleteButton.setVisibility(View.GONE);
					viewholder.saveButton.setVisibility(View.GONE);
				}
				
				convertView.setTag(viewholder);
			}
			else {
				viewholder = (Viewholder) convertView.getTag();
			}
			
			if(viewholder != null) {
				// Reads listData directly, the same list getCount sizes, so position always lies
				// within the visible rows.
				final CampaignItem cItem = listData.getListData().get(position);
				
				if(cItem != null) {
					viewholder.campItem.setText(cItem.getcName());
					viewholder.campDetail.setText(cItem.getcDesc());
					
					// This flavour shows the campaign name in the store-name field and hides the
					// normal title.
					if (AppBasedFunctions.isBluekensApp()) {
						viewholder.storeName.setText(cItem.getcName());
						viewholder.campItem.setVisibility(View.GONE);
						viewholder.campDetail.setVisibility(View.VISIBLE);
					}
					
					if(AppBasedFunctions.isCampaignDateVisible()) {
						// The date field shows the text CalendarUtil builds from the start date,
						// or nothing when it returns null or an empty string.
						String daysdiff = CalendarUtil.getDaysDiffrenceTO(cItem.getStartDate());
						if(daysdiff != null && daysdiff.length() > 0) {
							viewholder.campDate.setText(daysdiff);
						} else {
							viewholder.campDate.setText("");
						}
					}
					
					// The read and unread backgrounds are applied only when the read/unread layout
					// option is on; a read status of 1 selects the read style.
					if(!AppBasedFunctions.isCampaignReadUnreadLayoutVisible()) {
						if(!(AppBasedFunctions.isGoCoreApp() || AppBasedFunctions.isNudgeITApp() 
								|| AppBasedFunctions.isDigisApp() || AppBasedFunctions.isRWRacing() 
								|| AppBasedFunctions.isSWEmpApp() || AppBasedFunctions.isSWBrandedApp())) {
							
						}
					} else {
						if(cItem.getReadStatusFromLocal() == 1) {
							
							/* Show read Campaigns */
							viewholder.campaign_layout.setBackgroundResource(R.drawable.style_round_button2);
							
						} else {
							
							/* Show unread Campaigns */
							viewholder.campaign_layout.setBackgroundResource(R.drawable.style_round_button3);
						}
					}
					
					// A thumbnail stored in the thumb directory under the image string's hashCode
					// plus "$#$id.img.thumb" is used when present; otherwise both image views load
					// from the image string through imageLoader. Both the square and the circle
					// view are always set, whichever is visible.
					String image = cItem.getImage();
					if(image != null && image.trim().length() > 0) {
						
						Bitmap thumbnailBmp = BMPUtil.getBitmapFromPath(context, (String.valueOf(image.hashCode()) + 
								"$#$id.img.thumb"), 
								2, FileDirHandlingUtil.getThumbDir(context));
						
						if(thumbnailBmp != null) {
							viewholder.thumbnail.setImageBitmap(thumbnailBmp);
							viewholder.thumbnailcircle.setImageBitmap(thumbnailBmp);
						} else {
							imageLoader.DisplayImage(image, viewholder.thumbnail);
							
							imageLoader.DisplayImage(image, viewholder.thumbnailcircle);
						}
					}
					else {
						viewholder.thumbnail.setImageResource(R.drawable.default_icon);
						viewholder.thumbnailcircle.setImageResource(R.drawable.default_icon);
					}
					
					// Listeners are rebuilt on every bind so that the captured position belongs to
					// the item now in this row.
					viewholder.deleteButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							deleteConfirmation(position);
						}
					});
					
					viewholder.saveButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							saveCampaign(position);
						}
					});
					
					// Opening a campaign recolours its title, except on four flavours, and starts
					// the detail screen with the same store and view arguments this list received
					// plus the item itself.
					viewholder.campaign_layout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if(!AppBasedFunctions.isSWEmpApp() && !AppBasedFunctions.isSWBrandedApp() &&
									!AppBasedFunctions.isRWRacing() && !AppBasedFunctions.isLingerieApp()) {
								((TextView) v.findViewById(R.id.title)).setTextColor(getResources().getColor(
										R.color.campaign_details_desc_color));
							}
							
							Intent intentATC = new Intent(context, CampaignDetailedViewActivity.class);
							intentATC.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intentATC.putExtra("fromstoredetails", fromStoreDetail);
							intentATC.putExtra("storeid", storeId);
							intentATC.putExtra("isStoreFollowing", isStoreFollowing);
							intentATC.putExtra("campaingslistItem", cItem);
							
							intentATC.putExtra("whichCampaignView", whichCampaignView);
							
							startActivity(intentATC);
						}
					});
					
					// Alternating colours replace any read or unread background set above: odd
					// positions use style_round_button7 and even ones style_round_button6.
					if(AppBasedFunctions.ifAlternateColorInListView()) {
						viewholder.campaign_layout.setBackgroundResource(0);
						/* Check even and odd index to set background colors */
						if(position % 2 == 1) {
							viewholder.campaign_layout.setBackgroundResource(R.drawable.style_round_button7);
						} else {
							viewholder.campaign_layout.setBackgroundResource(R.drawable.style_round_button6);
						}
					}
				}
			}
			
			return convertView;
		}
		
		/**
		 * True only inside store details for a store not yet followed; deleting or saving there
		 * first asks to follow the store.
		 */
		boolean checkIfFromStore() {
			return (fromStoreDetail && isStoreFollowing == 0);
		}
		
		/**
		 * Asks for confirmation and then deletes through ContentProviderManager. The message
		 * depends on the view and on whether the store must be followed first; views 3, 6 and 7 on
		 * the isNudgeITApp flavour and view 3 on any flavour get view-specific texts, and every
		 * other case gets confirmartion_for_delete1. Confirming follows the store when needed and
		 * then deletes the item at position in listData. The adapter rows change when a
		 * "filter.camapignsdeleted" broadcast reaches the receiver.
		 */
		void deleteConfirmation(final int position) {
			
			final Dialog dialog = UIUtil.showTeoAlertWindow(context);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			
			if(whichCampaignView == 3 || (AppBasedFunctions.isNudgeITApp() 
					&& (whichCampaignView == 7 
					|| whichCampaignView == 6))) {
				
				if(checkIfFromStore()) {
					((TextView) dialog.findViewById(R.id.alert_title))
							.setText(Util.getStoreOperationConfirmationString(0));	
				} else {
					if(whichCampaignView == 3) {
						((TextView) dialog.findViewById(R.id.alert_title)).setText(R.string.confirmartion_for_delete);
					} else if(whichCampaignView == 6) {
						((TextView) dialog.findViewById(R.id.alert_title)).setText(R.string.confirmartion_for_delete_survey);
					} else if(whichCampaignView == 7) {
						((TextView) dialog.findViewById(R.id.alert_title)).setText(R.string.confirmartion_for_delete_completed_survey);
					}
				}
			} else {
				((TextView) dialog.findViewById(R.id.alert_title)).setText(R.string.confirmartion_for_delete1);
			}
			
			((Button) dialog.findViewById(R.id.btn_yes)).setText(R.string.yes);
			((Button) dialog.findViewById(R.id.btn_no)).setText(R.string.no);
			((Button) dialog.findViewById(R.id.btn_no)).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});                                          
			((Button) dialog.findViewById(R.id.btn_yes)).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					
					if(checkIfFromStore()) {
						isStoreFollowing = 1;
						/* Store Follow Unfollow Call */
						Util.callToFollowUnfollowStore(context, storeId, true);
					}
					
					/* Delete Campaign */
					ContentProviderManager.deleteCampaign(context, whichCampaignView, listData.getListData().get(position).getId());
					
					UIUtil.showToast(context, R.string.campaign_deleted_successfully);
				}
			});                                          
			dialog.show();
		}
		
		/**
		 * insertSavedCampaigns returning false is reported as the campaign already being saved.
		 */
		void callSaveCampaign(int position) {
			
			if(ContentProviderManager.insertSavedCampaigns(context, listData.getListData().get(position), true)) {
				UIUtil.showToast(context, R.string.campaign_saved_successfully);
			} else {
				UIUtil.showToast(context, R.string.campaign_already_saved);
			}
		}
		
		/**
		 * Saving works only from the inbox view 3, or from views 6 and 7 on the isNudgeITApp
		 * flavour; other views do nothing. From a store that is not followed, the user confirms
		 * first, the store is followed, and then the campaign is saved.
		 */
		void saveCampaign(final int position) {
			
			if(whichCampaignView == 3 || (AppBasedFunctions.isNudgeITApp() 
					&& (whichCampaignView == 7 
					|| whichCampaignView == 6))) {
				
				if(checkIfFromStore()) {
					final Dialog dialog = UIUtil.showTeoAlertWindow(context);
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					((TextView) dialog.findViewById(R.id.alert_title))
							.setText(Util.getStoreOperationConfirmationString(2));
					
					((Button) dialog.findViewById(R.id.btn_yes)).setText(R.string.yes);
					((Button) dialog.findViewById(R.id.btn_no)).setText(R.string.no);
					((Button) dialog.findViewById(R.id.btn_no)).setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});                                          
					((Button) dialog.findViewById(R.id.btn_yes)).setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							
							if(checkIfFromStore()) {
								isStoreFollowing = 1;
								/* Store Follow Unfollow Call */
								Util.callToFollowUnfollowStore(context, storeId, true);
							}
							
							callSaveCampaign(position);
						}
					});                                          
					dialog.show();
				} else {
					callSaveCampaign(position);
				}
			}
			
		}
		
		/**
		 * Rebuilds listData from totalDataList. The query and each name are lowercased and
		 * decomposed to NFD with the combining marks removed, so "cafe" matches "Café Deals", and
		 * a match is any substring. An empty query restores every item. A failure on one item,
		 * such as a null name, is logged and that item is skipped; the count and empty view are
		 * refreshed at the end.
		 */
		@SuppressLint("DefaultLocale")
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			
			try {
				listData.getListData().clear();
				if (charText.length() == 0) {
					listData.getListData().addAll(totalDataList.getListData());
				} else {
					charText = Normalizer.normalize(charText, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
					for (CampaignItem wp : totalDataList.getListData()) {
						try {
							/* Search Text on Campaign name */
							if (Normalizer.normalize(wp.getcName(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").
									toLowerCase(Locale.getDefault()).contains(charText)) {
								listData.getListData().add(wp);
							}
							
						} catch (Exception e) {
							LogUploader.addLog(TAG, e.getMessage());
						}
					}
				}
				
			} catch (Exception e) {
				LogUploader.addLog(TAG, e.getMessage());
			}
			
			notifyDataSetChanged();
			
			setListviewEmptyView(mAdapter.getCount() > 0);
		}
		
		/**
		 * Caches the row's views so recycled rows skip the lookups; thumbnalAspect is never
		 * assigned in getView.
		 */
		class Viewholder {
			TextView campItem;
			TextView campDetail;
			TextView campDate;
			RelativeLayout campaign_layout;
			LinearLayout main_layout;
			ImageView deleteButton;
			ImageView saveButton;

			AspectImageView thumbnalAspect;

			ImageView arrowImage;
			TextView storeName;
			CircleImageView thumbnailcircle;
			
			RoundedImageView thumbnail;
			
			RelativeLayout option_layout;
		}
	}
	
	/* Receiver to receive update from Activity */
	class ResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());

			try {
				if(intent.getAction().equalsIgnoreCase("filter.camapignsmodified")) {
					
					int insertion = intent.getIntExtra("insertmetadata", 0);
					int updation = intent.getIntExtra("updatedmetadata", 0);
					int deletion = intent.getIntExtra("deletedmetadata", 0);
					
					// The change summary is shown only when rows are already listed.
					if(mAdapter.getListData().getListData().size() > 0) {
						notifyUser(insertion, updation, deletion);
					}
					
				} else if(intent.getAction().equalsIgnoreCase("filter.showsearchbar")) {
					// Each broadcast toggles the search bar between shown and hidden.
					if(screenView.findViewById(R.id.search_layout).getVisibility() == View.VISIBLE) {
						screenView.findViewById(R.id.search_layout).setVisibility(View.GONE);
					} else {
						screenView.findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
					}
				} else if(intent.getAction().equalsIgnoreCase("filter.showmenuwindow")) {
					
					// -1 means no menu id was sent, and the broadcast is then ignored.
					int selectedOptionId = intent.getIntExtra("menuclickedid", -1);
					if(selectedOptionId != -1) {
						
						/* Action Bar Filter Option */
						if(selectedOptionId == R.id.action_filter) {
							Intent intentFilter = new Intent(CampaignsList.this.context, CategorySelectionActivity.class);
							intentFilter.putExtra("catselectionfromwithiapp", true);
							intentFilter.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(intentFilter);
						} else if(selectedOptionId == R.id.action_detail_mode) {
							// The detail mode gets the full unfiltered list together with the
							// current search text, and opens only when some rows are visible.
							if(mAdapter.getCount() > 0) {
								Intent intentDetail = new Intent(CampaignsList.this.context, CampaignDetailedListActivity.class);
								intentDetail.putExtra("campaingslist", mAdapter.getTotalListData());
								intentDetail.putExtra("tag_searchtext", searchEditBox.getText().toString().trim());
								
								intentDetail.putExtra("whichCampaignView", whichCampaignView);

								startActivity(intentDetail);
							} else {
								UIUtil.showToast(CampaignsList.this.context, R.string.campaigns_not_available);
							}
						}
					}
					
				} else if(intent.getAction().equalsIgnoreCase("filter.camapignsdeleted")) { /* When receiving Campaign delete notifications */
					
					// Only deletions for this fragment's view code are applied; the item is then
					// removed from both adapter lists.
					if(intent.getExtras().getInt("whichCampaignView") == whichCampaignView) {
						int campaignid = intent.getExtras().getInt("campaignid", -1);
						/* Remove that campaign from listing */
						deleteCampaignById(campaignid);
					}
				} else if(intent.getAction().equalsIgnoreCase("filter.showheaderinfo")) {
					
					// The choice is saved to the "campaigninfoshow" preference, which
					// setHeaderInfo reads after a 1500 ms delay.
					boolean show = intent.getBooleanExtra("showcampaigninfo", false);
					PreferenceUtility.setPrefsForTOAppBoolean(CampaignsList.this.context, "campaigninfoshow", show);
					
					new Handler().postDelayed(new Runnable() {
                        
                        public void run() {
                        	setHeaderInfo();
                        }
                    }, 1500);
					
				} else if(intent.getAction().equalsIgnoreCase("filter.camapignsread")) { /* When receiving Campaign read notifications */
				
					int campaignid = intent.getExtras().getInt("campaignid", -1);
					readCampaignById(campaignid);

				} else if(intent.getAction().equalsIgnoreCase("filter.camapignssaved")) { /* When receiving Campaign saved notifications */
					// Only the saved view reloads, straight from local storage.
					if(whichCampaignView == 2) {
						loadSavedCampaigns();
					}
				} else if(intent.getAction().equalsIgnoreCase("filter.campaigncategoriesselectionupdated")) {
					
					/* Empty Fetched Response Object Creation and pass to load data */
					loadData(new VMSCParsedResponse());
				} else if(intent.getAction().equalsIgnoreCase("filter.updatecampaignlist")) {
					
					/* Empty Fetched Response Object Creation and pass to load data */
					loadData(new VMSCParsedResponse());
					
					// After showing the stored rows, the server is asked again with the follow-up
					// requests enabled.
					fetchDatafromServer(true, false, false);
				} else {
					
					// The remaining actions carry a parsed server response under "resultMetaData";
					// without it the broadcast is ignored.
					Bundle bnd = intent.getExtras();
					if (bnd != null) {
						VMSCParsedResponse vmsc = bnd.getParcelable("resultMetaData");
	
						if(vmsc != null) {
							if(intent.getAction().equalsIgnoreCase("filter.teogetcampaigns") 
									|| intent.getAction().equalsIgnoreCase("filter.teogetcampaignsserversaved")
									|| intent.getAction().equalsIgnoreCase("filter.teogetcampaignssurveys")
									|| intent.getAction().equalsIgnoreCase("filter.teogetcampaignscompletedsurveys")) {
								/* Hide Loading View */
								progressViewLayout.setVisibility(View.GONE);
								 
								if (Util.isVPRFromProvider(vmsc)) {
									
									/* Close dialog if its loading */
									UIUtil.cancelProgressDialog(CampaignsList.this.context);

									// A success, with or without records, and no network error
									// reloads the rows; anything else only closes a
									// pull-to-refresh header and shows the server error.
									if ((VMSCResponseStatus.SUCCESS == vmsc.getResponseCode() || 
											VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == vmsc.getResponseCode()
											) && NetworkStatus.NO_ERROR == vmsc.getErrorCode()) {
										/* Load Campaigns */
										loadData(vmsc);
									} else {
										onrefreshComplete(vmsc);
										/* Method to handle error messages from server */
										Util.handleErrorDialogs(CampaignsList.this.context, vmsc);
									}
									
									// The first successful or failed response that was not a pull
									// to refresh triggers one category refresh and clears
									// fetchInfoFirsTime, so it does not repeat.
									if(vmsc != null && vmsc.getReqId() != null 
											&& !ReferenceIdUtil.hasMatchingReferenceId(
											vmsc.getReqId(), "calledfrompulltorefresh")) {
										/* Only on first launch, not on pull to refresh */
										if(fetchInfoFirsTime) {
											fetchInfoFirsTime = false;
											fetchUpdatedCategories();
										}
									}
								}
							} /* When Follow Unfollow button clicked */ 
							else if(intent.getAction().equalsIgnoreCase("filter.getfollowunfollowstore")) {
								if(fromStoreDetail) {
									// The new follow status is applied only when the response is
									// about this store; a non-numeric id throws and is logged by
									// the outer catch.
									int status = Integer.parseInt(ReferenceIdUtil.getIdFromRef(vmsc.getReqId(), "storefollowstatus"));
									int id = Integer.parseInt(ReferenceIdUtil.getIdFromRef(vmsc.getReqId(), "storeidmetadata"));
									
									if(storeId == id) {
										isStoreFollowing = status;
									}
								}
							} else if(intent.getAction().equalsIgnoreCase("filter.sendscanstamps") 
									|| intent.getAction().equalsIgnoreCase("filter.resetstamps")) {
								
								// Continues the stamps chain, sending the next pending scan or
								// reset, or the final fetch.
								if(Util.isVPRFromProvider(vmsc)) {
									updateStampsNewAndOfflineData(false, false);
								}
								
							} else if(intent.getAction().equalsIgnoreCase("filter.teocategoriesbgupdate")) {
            					
            					// The category list was refreshed, so the rows are reloaded with
            					// the current category filter.
            					if(Util.isVPRFromProvider(vmsc)) {
            						loadData(new VMSCParsedResponse());
            					}
            				}
						}
					}
				}
				
				
			} catch (Exception e) {
				LogUploader.addLog(TAG, e);
			}
		}
	}
}
