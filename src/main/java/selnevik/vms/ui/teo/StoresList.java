/*
 * Shows a list of stores as a fragment, with pull-to-refresh, a search box and per-row follow and
 * favourite controls. onCreateView reads the fragment arguments, registers a local broadcast
 * receiver, builds the list, and then starts a server fetch, either at once or after a location
 * permission and GPS check. Fetch results come back asynchronously as local broadcasts.
 * ResultReceiver routes each one by action: successful store lists go through loadData into
 * ListAdapter, and follow or favourite updates patch rows already on screen. ListAdapter keeps a
 * full copy of the last loaded list and a filtered copy that is displayed, and the search box
 * rebuilds the filtered copy on every edit. The receiver is registered before any fetch starts and
 * is unregistered in onDestroy.
 */
package selnevik.vms.ui.teo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.location.GPSTracker;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.staggeredview.ImageLoader;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.StoreItem;
import selnevik.vms.structs.StoresDataList;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.ApiLevelCheckerUtil;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.BMPUtil;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.NumberUtil;
import selnevik.vms.util.PermissionManager;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;

import targeteveryone.teo.R;

/**
 * Nearly every branch in the fragment is chosen by whichStoreView, together with the
 * AppBasedFunctions flavour and feature checks. whichStoreView decides which broadcast action
 * carries this list's data, which analytics page is logged, whether GPS is needed, and how follow
 * changes affect the rows.
 */
public class StoresList extends BaseFragment {

    /**
     * Root of the inflated campaigns_list layout. Every later findViewById, including the
     * profile-store panel in loadData, goes through it, so it must be set before initializeView
     * runs.
     */
    View screenView = null;

    Dialog dialog = null;

    /**
     * The search box text drives ListAdapter.filter, and setListData re-applies it after each
     * reload. The empty-text message is chosen once in initializeView from whichStoreView and the
     * search flag.
     */
    EditText searchEditBox = null;
    TextView emptyTextBox = null;

    /**
     * listView and emptyViewLayout are shown one at a time by setListviewEmptyView. Tapping the
     * empty view starts a fresh fetch.
     */
    PullToRefreshListView listView = null;
    RelativeLayout emptyViewLayout = null;

    /**
     * Created only when the flavour uses a custom divider, and null otherwise.
     * setListviewEmptyView checks for null before toggling it.
     */
    View footerView = null;
    Context context = null;
    ListAdapter mAdapter = null;
    /**
     * The adapter uses this loader only when no cached thumbnail bitmap is found on disk for a
     * row's image URL.
     */
    public ImageLoader imageLoader = null;
    /**
     * Kind of list shown, read from the "whichStoreView" argument, default 1. The analytics page
     * names map 1 to all stores, 3 to substores, 4 to partner stores, 5 to near all stores and 6
     * to near partner stores, and any other value to followed stores. The value 2 also selects the
     * followed-stores empty text and broadcast action.
     */
    int whichStoreView = 1;
    /**
     * Request code used when StoreFilterSelection is started for a result. onActivityResult
     * refetches only when this code comes back with RESULT_OK.
     */
    int UPDATE_STORE_DATA = 1001;
    /**
     * Set only for substore lists, from the "storeid" argument, and -1 otherwise. It is passed to
     * every fetch, and substore responses whose "storeid" reference differs from it are ignored.
     */
    int parentStoreID = -1;
    boolean isSubStoreList = false;
    /**
     * Stays -1 unless profileMyStoreFeature() is on. Any value above 0 makes the matching row hide
     * its follow button and take a highlighted background, except in the isBluekensApp flavour.
     */
    int profileStoreId = -1;
    String centerID = "";

    private String TAG = StoresList.class.getSimpleName();
    /**
     * A null value means no receiver is registered. registerDataReceiver creates one only when
     * this is null, and onDestroy resets it to null after unregistering.
     */
    private ResultReceiver mReceiver = null;

    private int FILTER_MENU_OPTION = 0;
    private int DETAILS_MENU_OPTION = FILTER_MENU_OPTION + 1;
    private int NEAR_MENU_OPTION = FILTER_MENU_OPTION + 2;


    /**
     * The order of steps matters here. Arguments are read first, because registerDataReceiver, the
     * analytics call, initializeView and the fetch choice all depend on whichStoreView and
     * isSubStoreList. The receiver is registered and the views and adapter are built before any
     * fetch starts, so both the broadcast handler and mAdapter exist when the first result
     * arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        imageLoader = new ImageLoader(context);
        // getArguments() is dereferenced without a null check, so this fragment must always be
        // created with an arguments bundle.
        Bundle bundle = getArguments();
        whichStoreView = bundle.getInt("whichStoreView", 1);
        isSubStoreList = bundle.getBoolean("substorelist", false);
        // parentStoreID is read only for substore lists. Other lists keep -1, and that value is
        // passed to the fetch unchanged.
        if (isSubStoreList) {
            parentStoreID = bundle.getInt("storeid", -1);
        }
        setHasOptionsMenu(true);
        screenView = inflater.inflate(R.layout.campaigns_list, null);

        registerDataReceiver();

        if (whichStoreView == 1) {
            GAAnalytics.addPageViewToGA(context, "All Stores");
        } else if (whichStoreView == 3) {
            GAAnalytics.addPageViewToGA(context, "SubStore List");
        }  else if (whichStoreView == 4) {
            GAAnalytics.addPageViewToGA(context, "PartnerStore List");
        } else if (whichStoreView == 5) {
            GAAnalytics.addPageViewToGA(context, "Near All Stores");
        }  else if (whichStoreView == 6) {
            GAAnalytics.addPageViewToGA(context, "Near Partner Stores");
        } else {
            GAAnalytics.addPageViewToGA(context, "Followed Stores");
        }

        if(AppBasedFunctions.isDigisApp()) {
            RelativeLayout listLayout = (RelativeLayout) screenView.findViewById(R.id.list_layout);
            listLayout.setBackgroundColor(Color.WHITE);
        }

        // The preference is seeded before the first fetch, so a filter selection already exists
        // when the filter screen or the server request reads it.
        setDefaultRadioSelectionForFilter();
        initializeView();

        if(AppBasedFunctions.profileMyStoreFeature()) {
            profileStoreId = ContentProviderManager.readStoreIdFromProfile(context);
        }

        // Substore lists, and flavours that do not show distance, fetch at once. Distance flavours
        // go through the permission and GPS path first. isDigisApp views 1 and 4 skip that path,
        // and fetchDatafromServer then checks GPS for them itself.
        if (!isSubStoreList && AppBasedFunctions.isStoreListShowingDistance()) {
            if(AppBasedFunctions.isDigisApp() && (
                    whichStoreView == 1 ||
                    whichStoreView == 4)) {
                fetchDatafromServer(true, false);
            } else {
                showGPS();
            }
        }else {
            fetchDatafromServer(true, false);
        }
        return screenView;
    }

    /**
     * Entry point of the location flow. It is called again from onRequestPermissionsResult after a
     * grant, and the second time PermissionManager is asked again and can move on to the location
     * lookup.
     */
    void showGPS() {
        permissionVerificationDialog();
    }

    /**
     * A non-null dialog from PermissionManager is shown and the flow waits. The request code 10004
     * is the same one onRequestPermissionsResult matches on. A null dialog goes straight to the
     * location lookup.
     */
    private void permissionVerificationDialog() {
        Dialog dialogPermission = PermissionManager.showTeoPermissionWindow(
                context, android.Manifest.permission.ACCESS_FINE_LOCATION,
                screenView, 10004);
        if (dialogPermission != null) {
            dialogPermission.show();
        }else {
            // getLocation refreshes GPSTracker's static state, and canGetLocation is read right
            // after it. When no location is available, only the settings alert is shown and
            // nothing is fetched.
            GPSTracker.getLocation(context);
            if (GPSTracker.canGetLocation) {
                fetchDatafromServer(true, false);
            } else {
                GPSTracker.showSettingsAlert(context);
            }
        }
    }

    /**
     * grantResults is not read here; PermissionManager.setPermissionResult decides the outcome. On
     * a grant the GPS path is retried. Otherwise the list is still fetched, without a location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 10004){
            if(PermissionManager.setPermissionResult(context, screenView, android.Manifest.permission.ACCESS_FINE_LOCATION,
                    10004)){
                showGPS();
            }else {
                fetchDatafromServer(true, false);
            }
        }
    }

    /**
     * Applies only to view 1. The value 2 is written to "storefilterselection" in the
     * "account_data" preferences only when no value exists yet (-1), so an earlier user choice is
     * never overwritten. commit() writes synchronously, so the value exists before the fetch
     * starts.
     */
    void setDefaultRadioSelectionForFilter() {
        if (whichStoreView == 1) {
            SharedPreferences mPrefs = context.getSharedPreferences(
                    "account_data", 0);
            int lastStoredId = mPrefs.getInt("storefilterselection", -1);
            if (lastStoredId == -1) {
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putInt("storefilterselection", 2);
                editor.commit();
            }
        }
    }

    void initializeView() {
        searchEditBox = (EditText) screenView.findViewById(R.id.search_textview);
        emptyTextBox = (TextView) screenView.findViewById(R.id.empty_textbox);
        listView = (PullToRefreshListView) screenView.findViewById(R.id.list);
        // With a custom divider, a footer is added and kept invisible until the list has rows.
        // Otherwise, when the flavour allows no dividers, the ListView divider is removed.
        if (AppBasedFunctions.isCustomDividerInListing()) {
            footerView = Util.addFooterView(context, listView.getRefreshableView());
            footerView.setVisibility(View.INVISIBLE);
        } else if (!AppBasedFunctions.isDividerAvailableInListing()) {
            listView.getRefreshableView().setDivider(null);
        }
        emptyViewLayout = (RelativeLayout) screenView.findViewById(R.id.empty_view);

        if (AppBasedFunctions.isToApplyCustomFont()) {
            listView.getLoadingLayoutProxy().setTextTypeface(
                    TypeFaceSettings.INSTANCE.getTypeFace());
            TypeFaceSettings.INSTANCE.setTypeface(searchEditBox, null);
            TypeFaceSettings.INSTANCE.setTypefaceBold(emptyTextBox, null);
        }
        // The search bar follows the isSearchOnListAllowed flag, except in the isDigisApp flavour,
        // which always shows it.
        View linear = screenView
                .findViewById(R.id.search_layout);
        linear.setVisibility((AppBasedFunctions.isSearchOnListAllowed() ? View.VISIBLE
                : View.GONE));
        if(AppBasedFunctions.isDigisApp()) {
            linear.setVisibility((View.VISIBLE));
        }

        listView.setScrollingWhileRefreshingEnabled(true);
        // mAdapter is created here and is non-null from this point on. loadData, filter and the
        // follow and favourite updates rely on it.
        mAdapter = new ListAdapter();
        listView.setAdapter(mAdapter);

        // Asks the host through a local broadcast to show the menu options icon. This happens only
        // for flavours other than TB, TB mobility and TB trucks, only for views other than 2, 3, 5
        // and 6, and only when the "showcategorylistting" preference is false.
        if (!AppBasedFunctions.isTBApp() && !AppBasedFunctions.isTBMobilityApp()
                && !AppBasedFunctions.isTBTrucksApp()
                && whichStoreView != 2
                && whichStoreView != 3
                && whichStoreView != 5
                && whichStoreView != 6
                && !PreferenceUtility.getPrefsForTOAppBoolean(context,
                "showcategorylistting")) {
            Intent intent = new Intent("filter.showmenuoptions");
            intent.putExtra("showoptionsicon", true);
            UtilityFuncsKt.sendLocalBroadcast(context, intent);
        }
        searchEditBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // The adapter is filtered on every edit. An empty text restores the full list, because
            // filter copies totalDataList back when the query length is 0.
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString()
                        .toLowerCase(Locale.getDefault());
                mAdapter.filter(text);
            }
        });

        if (whichStoreView == 2) {
            emptyTextBox.setText(R.string.no_mystores_available);
        } else if (whichStoreView == 3) {
            emptyTextBox.setText(R.string.no_substores_available);
        } else {
            if (AppBasedFunctions.isSearchOnListAllowedBoolean()) {
                emptyTextBox.setText(R.string.no_stores_available);
            } else {
                emptyTextBox.setText(R.string.no_stores_available3);
            }
        }

        // A pull shows the current date and time as the last-updated label, then fetches with no
        // progress dialog and the pull flag set. The spinner stops in onrefreshComplete only when
        // the response's request id carries the "calledfrompulltorefresh" tag.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_ABBREV_ALL
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_TIME);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                fetchDatafromServer(false, true);
            }
        });
        // Reaching the end of the list is only logged; no further page is requested.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                LogUploader.addLog(TAG, "Reached Last item in listview");
            }
        });
        // Tapping the empty view retries the fetch with a progress dialog. fetchDatafromServer
        // hides the empty view straight away.
        emptyViewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fetchDatafromServer(true, false);
            }
        });

    }

    /**
     * Opens LaunchFromStoreDetailActivity with extra 20 for view 1 and 21 for view 4. Every other
     * view value does nothing here.
     */
    void launchNearByStores() {
        if (whichStoreView == 1) {
            Intent intent = new Intent(context, LaunchFromStoreDetailActivity.class);
            intent.putExtra("whichViewforstore", 20);
            context.startActivity(intent);
        } else if (whichStoreView == 4) {
            Intent intent = new Intent(context, LaunchFromStoreDetailActivity.class);
            intent.putExtra("whichViewforstore", 21);
            context.startActivity(intent);
        }
    }

    /**
     * Only a RESULT_OK answer to UPDATE_STORE_DATA, which is the StoreFilterSelection request,
     * triggers a reload. Other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK ) {
            if(requestCode == UPDATE_STORE_DATA) {
                fetchDatafromServer(true, false);
            }
        }
    }

    /**
     * Starts an asynchronous load; the result arrives later as a broadcast to ResultReceiver. The
     * empty view is hidden first, so an old "no stores" message does not stay on screen during
     * loading. For isDigisApp views 1, 4, 5 and 6, the request is sent only when GPS can provide a
     * location. Otherwise the settings alert is shown and nothing is requested.
     */
    void fetchDatafromServer(boolean isProgress, boolean isPullToRefresh) {
        emptyViewLayout.setVisibility(View.GONE);

        if(AppBasedFunctions.isDigisApp() && (
                whichStoreView == 5 ||
                        whichStoreView == 6 ||
                        whichStoreView == 1 ||
                        whichStoreView == 4)) {

            GPSTracker.getLocation(context);
            if (GPSTracker.canGetLocation) {
                Util.fetchTOStoreDataFromServer(context, isProgress, isPullToRefresh, whichStoreView,
                    4, parentStoreID);
            } else {
                GPSTracker.showSettingsAlert(context);
            }

        } else {
            Util.fetchTOStoreDataFromServer(context, isProgress, isPullToRefresh, whichStoreView,
                    4, parentStoreID);
        }
    }

    /**
     * Reshapes the response list by flavour, stops the pull-to-refresh spinner, then hands the
     * list to the adapter. The adapter copies it into both its full and filtered lists and
     * re-applies the search text. Finally the empty view is toggled and a missing location is
     * reported.
     */
    void loadData(VMSCParsedResponse data) {
        StoresDataList totalList = (StoresDataList) data.getData();
        // In the partner view (4), header rows (item type 1) are removed. The index steps back
        // after each removal so the element that moved into slot i is still checked. For example,
        // with [header, store, header], i=0 removes the first header, i returns to 0 and keeps the
        // store, and i=1 removes the last header.
        if(AppBasedFunctions.isDigisApp()) {  //remove below for digis
            for (int i = 0; i <totalList.getListData().size(); i++) {
                try {
                    //Check Data
                    LogUploader.addLog(TAG, "InsertStores Data loadData - : " + totalList.getListData().get(i).getTitle());
                    if (whichStoreView == 4 && totalList.getListData().get(i).getItemType() == 1) {
                        totalList.getListData().remove(i);
                        i--;
                    }
                } catch (Exception e) {
                }
            }
        } else if(AppBasedFunctions.isBluekensApp() && !isSubStoreList) {
            View viewRegion = screenView.findViewById(R.id.view2);
            viewRegion.setVisibility(View.VISIBLE);

            int storeID = 0;
            for (StoreItem storeItem: totalList.getListData()) {
                if(storeItem != null && storeItem.getIsDefaultStore() == 1) {
                    storeID = storeItem.getStoreId();
                    break;
                }
            }

            // A probe item holding only the store id. indexOf relies on StoreItem.equals, so the
            // probe finds the pinned store only as far as equals compares items by store id.
            StoreItem checkSItem = new StoreItem();
            if(storeID > 0) {
                checkSItem.setStoreId(storeID);
            } else {
                int profileStoreID = ContentProviderManager
                        .readLimitedTOProfile(context).getStoreProfileID();
                checkSItem.setStoreId(profileStoreID);
            }
            int position1 = totalList.getListData().indexOf(checkSItem);
            if (position1 != -1) {
                final StoreItem profileStoreItem = totalList.getListData().get(position1);


                if(profileStoreItem != null) {
                    //Show Thumbnail in profile store -- Start

                    try {
                        String[] imageArray = profileStoreItem.getImageUrl()
                                .split(",");
                        // Only the first of the comma-separated image URLs is shown. "&amp;"
                        // entities are turned back into "&" before loading.
                        String imageUrl = imageArray[0];
                        imageUrl = imageUrl.replaceAll("&amp;", "&");
                        // Image failures are only logged. The panel's name text and click handler
                        // are still set.
                        ImageView thumbVu = (ImageView) screenView.findViewById(R.id.imgProfileStoreThumbnail);
                        UtilityFuncsKt.loadImageViaPicasso(context, imageUrl, thumbVu, R.drawable.big_app_logo);

                    } catch (Exception e) {
                        LogUploader.addLog(TAG, e.getMessage());
                    }
                    TextView profileStoreName = (TextView) screenView.findViewById(R.id.txtProfileStoreName);
                    // The panel shows the title and city separated by a space.
                    profileStoreName.setText(profileStoreItem.getTitle() + " " + profileStoreItem.getCity());

                    // Follows the same rule as a row click: a super store with substores opens
                    // SubStoreListActivity as view 3 for that store, and any other store opens its
                    // detail screen.
                    screenView.findViewById(R.id.view2).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            if (AppBasedFunctions.isBluekensApp()) {
                                if(profileStoreItem != null && profileStoreItem.getIsSuperStore() == 1 &&
                                        profileStoreItem.getHasSubStores() == 1) {
                                    Intent intent = new Intent(context, SubStoreListActivity.class);
                                    intent.putExtra("substorelist", true);
                                    intent.putExtra("storeid", profileStoreItem
                                            .getStoreId());
                                    intent.putExtra("storename", profileStoreItem.getTitle());
                                    intent.putExtra("whichStoreView", 3);
                                    context.startActivity(intent);
                                } else {
                                    HashMap<String, Object> params = new HashMap<String, Object>();
                                    params.put("substorelist", isSubStoreList);
                                    params.put("storelistItem", profileStoreItem);
                                    context.startActivity(StoreDetailViewActivity.Companion.getCallingIntent
                                            (context, params));
                                }
                            } else {
                                Intent intent = new Intent(context, StoreDetailActivity.class);
                                intent.putExtra("substorelist", isSubStoreList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.putExtra("storelistItem", profileStoreItem);
                                startActivity(intent);
                            }
                        }
                    });
                }
                // The pinned store is removed after the panel is set up, so it does not also
                // appear as a list row.
                totalList.getListData().remove(position1);
            }
        }

        // The spinner is stopped before the adapter is replaced. Error paths in ResultReceiver
        // call onrefreshComplete too, so the spinner stops whether or not data loads.
        onrefreshComplete(data);


        mAdapter.setListData(totalList);
        mAdapter.notifyDataSetChanged();
        // A non-null response shows the list only when the adapter has at least one row after
        // filtering. Otherwise the empty view is shown.
        if (data != null) {
            setListviewEmptyView(mAdapter.getCount() > 0);
        } else {
            setListviewEmptyView(true);
        }

        // The location is treated as missing when either coordinate prints as exactly "0.0". The
        // toast is skipped for substore lists and for isDigisApp views 1 and 4.
        if (AppBasedFunctions.isStoreListShowingDistance() && (String
                .valueOf(GPSTracker.getLatitude()).equalsIgnoreCase("0.0") || String
                .valueOf(GPSTracker.getLongitude()).equalsIgnoreCase("0.0")) &&
                !isSubStoreList) {
            if(!AppBasedFunctions.isDigisApp() || (whichStoreView != 1 &&
                    whichStoreView != 4)) {
                UIUtil.showToast(context, R.string.locationnotfound);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Rebinds the visible rows from the adapter's current items when the fragment comes
            // back to the foreground.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the local receiver and clears the reference, so a later registerDataReceiver
        // would register a new one instead of skipping.
        UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
        mReceiver = null;
    }

    /**
     * Stops the pull-to-refresh spinner only for a non-null response whose request id carries the
     * "calledfrompulltorefresh" tag. Other responses leave the spinner alone.
     */
    void onrefreshComplete(VMSCParsedResponse data) {
        if ((data != null) && ReferenceIdUtil.isIdPresentInRefrenceId(
                data.getReqId(),
                "calledfrompulltorefresh")) {
            listView.onRefreshComplete();
        }
    }

    /**
     * The follow status and the store id both come from tagged parts of the response's request id.
     * A missing or non-numeric value throws NumberFormatException, which the receiver's outer
     * catch logs. Both the filtered and the full list are patched, so the change survives clearing
     * the search. In the followed view (2), a status of 0 removes the store. For example,
     * unfollowing store 7 there removes it from both lists.
     */
    void updateStoreList(VMSCParsedResponse completeResponse) {
        int follingStatus = Integer.parseInt(ReferenceIdUtil
                .getIdFromRef(completeResponse.getReqId(),
                        "storefollowstatus"));
        int storeId = Integer.parseInt(ReferenceIdUtil.getIdFromRef(
                completeResponse.getReqId(),
                "storeidmetadata"));

        if (mAdapter != null) {
            StoreItem checkSItem = new StoreItem();
            checkSItem.setStoreId(storeId);
            int position = mAdapter.getListData().indexOf(checkSItem);
            if (position != -1) {

                if (whichStoreView == 1) {
                    mAdapter.getListData().getListData().get(position)
                            .setIsFollowing(follingStatus);
                    mAdapter.notifyDataSetChanged();
                } else if (whichStoreView == 4) {
                    mAdapter.getListData().getListData().get(position)
                            .setIsFollowing(follingStatus);
                    mAdapter.notifyDataSetChanged();
                } else if (whichStoreView == 3) {
                    mAdapter.getListData().getListData().get(position)
                            .setIsFollowing(follingStatus);
                    mAdapter.notifyDataSetChanged();
                } else if (whichStoreView == 5) {
                    mAdapter.getListData().getListData().get(position)
                            .setIsFollowing(follingStatus);
                    mAdapter.notifyDataSetChanged();
                } else if (whichStoreView == 6) {
                    mAdapter.getListData().getListData().get(position)
                            .setIsFollowing(follingStatus);
                    mAdapter.notifyDataSetChanged();
                } else if (whichStoreView == 2) {
                    if (follingStatus == 0) {
                        mAdapter.getListData().getListData()
                                .remove(position);
                    } else {
                        mAdapter.getListData().getListData().get(position)
                                .setIsFollowing(follingStatus);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            // The full list is searched separately, because a search filter can put the store at a
            // different position, or leave it out of the filtered list.
            int position2 = mAdapter.getTotalListData().indexOf(checkSItem);
            if (position2 != -1) {

                if (whichStoreView == 1) {
                    mAdapter.getTotalListData().getListData()
                            .get(position2).setIsFollowing(follingStatus);
                    mAdapter.notifyDataSetChanged();
                } else if (whichStoreView == 4) {
                    mAdapter.getTotalListData().getListData()
                            .get(position2).setIsFollowing(follingStatus);
                    mAdapter.notifyDataSetChanged();
                } else if (whichStoreView == 3) {
                    mAdapter.getTotalListData().getListData()
                            .get(position2).setIsFollowing(follingStatus);
                    mAdapter.notifyDataSetChanged();
                } else if (whichStoreView == 5) {
                    mAdapter.getTotalListData().getListData()
                            .get(position2).setIsFollowing(follingStatus);
                    mAdapter.notifyDataSetChanged();
                } else if (whichStoreView == 6) {
                    mAdapter.getTotalListData().getListData()
                            .get(position2).setIsFollowing(follingStatus);
                    mAdapter.notifyDataSetChanged();
                } else if (whichStoreView == 2) {
                    if (follingStatus == 0) {
                        mAdapter.getTotalListData().getListData()
                                .remove(position2);
                    } else {
                        mAdapter.getTotalListData().getListData()
                                .get(position2).setIsFollowing(follingStatus);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Applies a favourite status change, received as a broadcast, to both adapter lists for view
     * values 1 to 6. An id not found in a list leaves that list unchanged.
     */
    void updateStoreListWithfav(int storeId, int favStatus) {
        if (mAdapter != null) {
            StoreItem checkSItem = new StoreItem();
            checkSItem.setStoreId(storeId);
            int position = mAdapter.getListData().indexOf(checkSItem);
            if (position != -1) {

                if (whichStoreView == 1 ||
                        whichStoreView == 4 ||
                        whichStoreView == 3 ||
                        whichStoreView == 5 ||
                        whichStoreView == 6 ||
                        whichStoreView == 2) {
                    mAdapter.getListData().getListData().get(position)
                            .setIsStoreFav(favStatus);
                    mAdapter.notifyDataSetChanged();
                }
            }

            int position2 = mAdapter.getTotalListData().indexOf(checkSItem);
            if (position2 != -1) {
                if (whichStoreView == 1 ||
                        whichStoreView == 4 ||
                        whichStoreView == 3 ||
                        whichStoreView == 5 ||
                        whichStoreView == 6 ||
                        whichStoreView == 2) {
                    mAdapter.getTotalListData().getListData().get(position2)
                            .setIsStoreFav(favStatus);
                    mAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    void showInformation(String messageString) {
        LogUploader.addLog(TAG, "Campaigns Updated : " + messageString);
        dialog = UIUtil.dismissDialog(dialog);
        dialog = UIUtil.showTeoAlertWindow(context);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) dialog.findViewById(R.id.alert_title);

        msg.setText(messageString);

        Button yesBtn = (Button) dialog.findViewById(R.id.btn_yes);
        yesBtn.setVisibility(View.GONE);
        Button noBtn = (Button) dialog.findViewById(R.id.btn_no);
        noBtn.setText(R.string.buttonOK);
        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Every list listens for location selection, follow results, favourite changes, menu clicks
     * and sort-order changes. Exactly one data action is added, and the substore flag is checked
     * before the view value. Views 5, 6 and 2 get their own actions. All remaining views get
     * "filter.getallstores" plus the near-by launch and category-update actions.
     */
    public void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.locationselection");
            intentFilter.addAction("filter.getfollowunfollowstore");
            intentFilter.addAction("filter.storefavset");
            intentFilter.addAction("filter.showmenuwindow");
            intentFilter.addAction("filter.alphabeticalorderchangerequest");
            if (isSubStoreList) {
                intentFilter.addAction("filter.getallsubstores");
            } else if (whichStoreView == 5) {
                intentFilter.addAction("filter.neargetallstores");
            } else if (whichStoreView == 6) {
                intentFilter.addAction("filter.neargetpartnerstores");
            }else if (whichStoreView == 2) {
                intentFilter.addAction("filter.getfollowedstores");
            } else {
                intentFilter.addAction("filter.getallstores");
                intentFilter.addAction("filter.launchnearby");
                intentFilter.addAction("filter.storecategoriesselectionupdated");
            }
            UtilityFuncsKt.registerLocalBroadcast(context, mReceiver, intentFilter);
        }
    }

    /**
     * Keeps two lists. totalDataList holds everything from the last setListData call, and listData
     * holds what is displayed. filter rebuilds listData from totalDataList. The follow and
     * favourite updates patch both lists, because addAll copies references and the StoreItem
     * objects can be found in both.
     */
    class ListAdapter extends BaseAdapter {

        private StoresDataList totalDataList = new StoresDataList();
        private StoresDataList listData = null;

        /**
         * Recreated empty when null, so callers can search it before any data has loaded.
         */
        public StoresDataList getTotalListData() {
            if (totalDataList == null)
                totalDataList = new StoresDataList();
            return totalDataList;
        }

        public StoresDataList getListData() {
            if (listData == null) {
                listData = new StoresDataList();
            }
            LogUploader.addLog(TAG, "InsertStores Data Adapter - GETDATA - : " + listData.getListData().size());
            return listData;
        }

        /**
         * A null argument is treated as an empty list. The items are copied into the adapter's own
         * two lists instead of keeping the passed list object. Any non-empty search text is
         * applied again, so a reload keeps the current filter.
         */
        public void setListData(StoresDataList listData) {
            if (listData == null)
                listData = new StoresDataList();
            if (this.listData == null || this.listData.getListData() == null) {
                this.listData = new StoresDataList();
            }
            this.listData.getListData().clear();
            this.listData.getListData().addAll(listData.getListData());
            totalDataList.getListData().clear();
            totalDataList.getListData().addAll(listData.getListData());

            LogUploader.addLog(TAG, "InsertStores Data Adapter - SEARCH - : " + searchEditBox.getText().toString());
            if (searchEditBox.getText().toString().length() > 0) {
                filter(searchEditBox.getText().toString());
            }
        }

        /**
         * Counts the displayed, filtered list. It returns 0 until data exists.
         */
        @Override
        public int getCount() {
            if(listData != null && listData.getListData() != null) {
                LogUploader.addLog(TAG, "InsertStores Data Adapter - TOTAL - : " + listData.getListData().size());
                return listData.getListData().size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            if( listData != null && listData.getListData() != null) {
                return listData.getListData().get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are recycled. Layout choice, view lookups, fonts, flavour colours and
         * feature-based hiding happen only when a new row is inflated. Per-item state is set on
         * every call, and each field that depends on the item is reset before use, so a recycled
         * row does not keep the previous store's values.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Viewholder viewholder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                if(AppBasedFunctions.isBluekensApp()) {
                    convertView = inflater.inflate(R.layout.store_row_item_1, null);
                } else {
                    convertView = inflater.inflate(R.layout.store_row_item, null);
                }
                viewholder = new Viewholder();
                viewholder.storeName = (TextView) convertView.findViewById(com.facebook.R.id.title);
                viewholder.distance = (TextView) convertView.findViewById(R.id.distance);
                viewholder.header_title = (TextView)convertView.findViewById(R.id.header_title);
                viewholder.descDetails = (TextView) convertView.findViewById(R.id.desc_details);
                viewholder.main_layout =  convertView.findViewById(R.id.main_layout);
                viewholder.store_layout = (RelativeLayout) convertView.findViewById(R.id.store_layout);
                viewholder.header_title_layout = (RelativeLayout) convertView.findViewById(R.id.header_title_layout);
                viewholder.has_substores = (TextView) convertView.findViewById(R.id.has_substores);
                viewholder.hasSubstoresArrow = (Button) convertView.findViewById(R.id.substore_arrow);
                viewholder.star_image = (CheckBox) convertView.findViewById(R.id.star_image);
                viewholder.fav_layout = (RelativeLayout) convertView.findViewById(R.id.fav_layout);
                viewholder.options_layout = (LinearLayout) convertView.findViewById(R.id.options_layout);
                viewholder.thumbnail =(ImageView) convertView.findViewById(R.id.thumbnail);
                // The layout holds two follow buttons. isStoreListFollowButtonRound() picks which
                // one the holder uses and shows, and the other is hidden.
                if(AppBasedFunctions.isStoreListFollowButtonRound()) {
                    viewholder.followButton = (Button) convertView.findViewById(R.id.followbutton1);
                    ((Button) convertView.findViewById(R.id.followbutton1)).setVisibility(View.VISIBLE);
                    ((Button) convertView.findViewById(R.id.followbutton)).setVisibility(View.GONE);
                } else {
                    viewholder.followButton = (Button) convertView.findViewById(R.id.followbutton);
                    ((Button) convertView.findViewById(R.id.followbutton1)).setVisibility(View.GONE);
                    ((Button) convertView.findViewById(R.id.followbutton)).setVisibility(View.VISIBLE);
                }
                if (AppBasedFunctions.isToApplyCustomFont()) {
                    TypeFaceSettings.INSTANCE.setTypefaceBold(viewholder.storeName, (Button) convertView.findViewById(R.id.followbutton1));
                    TypeFaceSettings.INSTANCE.setTypefaceBold(viewholder.distance, (Button) convertView.findViewById(R.id.followbutton));
                    TypeFaceSettings.INSTANCE.setTypeface(viewholder.descDetails, null);
                    TypeFaceSettings.INSTANCE.setTypefaceBoldItalic(viewholder.has_substores, null);
                    TypeFaceSettings.INSTANCE.setTypefaceBold(viewholder.header_title, null);
                }

                if(AppBasedFunctions.isDigisApp()) {
                    viewholder.storeName.setTextColor(getResources()
                            .getColor(R.color.list_title_color));
                    viewholder.distance.setTextColor(getResources()
                            .getColor(R.color.list_desc_color));
                    viewholder.descDetails.setTextColor(getResources()
                            .getColor(R.color.list_desc_color));
                    viewholder.has_substores.setVisibility(View.GONE);
                    viewholder.store_layout.setBackgroundResource(0);
                }
                else if(AppBasedFunctions.isRWRacing()) {
                    viewholder.store_layout.setBackgroundResource(0);
                    viewholder.main_layout
                            .setBackgroundColor(getResources().getColor(
                                    R.color.list_item_bg));


                } else if((AppBasedFunctions.isSWEmpApp() || AppBasedFunctions.isSWBrandedApp())) {
                    viewholder.store_layout.setBackgroundResource(0);
                } else if(AppBasedFunctions.isBluekensApp()) {
                    viewholder.store_layout.setBackgroundResource(0);
                } else if(AppBasedFunctions.isLingerieApp()) {
                    viewholder.store_layout.setBackgroundColor(getResources().getColor(R.color.campaign_list_item_bg));
                }
                // When the follow or favourite feature is off, those controls are hidden once at
                // inflation, and the per-item code below skips them.
                if(!AppBasedFunctions.isStoreFollowedFeature()) {
                    ((Button) convertView.findViewById(R.id.followbutton1)).setVisibility(View.GONE);
                    ((Button) convertView.findViewById(R.id.followbutton)).setVisibility(View.GONE);
                }
                if(!AppBasedFunctions.isStoreFavouriteFeature()) {
                    viewholder.fav_layout.setVisibility(View.GONE);
                    viewholder.star_image.setVisibility(View.GONE);
                }
                convertView.setTag(viewholder);
            } else {
                viewholder = (Viewholder) convertView.getTag();
            }

            if (viewholder != null) {
                final StoreItem cItem = listData.getListData().get(position);
                if (cItem != null) {

                    // Type 1 rows show only the header title. Type 2 rows show the store block. A
                    // row of any other type keeps whatever a recycled view last displayed.
                    if(cItem.getItemType() == 1) {
                        viewholder.header_title.setText(cItem.getTitle());
                        viewholder.header_title_layout.setVisibility(View.VISIBLE);
                        viewholder.store_layout.setVisibility(View.GONE);
                    } else if(cItem.getItemType() == 2) {
                        viewholder.header_title_layout.setVisibility(View.GONE);
                        viewholder.store_layout.setVisibility(View.VISIBLE);

                        viewholder.storeName.setText(cItem.getTitle());
                        if(AppBasedFunctions.isBluekensApp()) {
                            viewholder.descDetails.setText(cItem.getCity());
                        } else {
                            viewholder.descDetails.setText(cItem.getDesc());
                        }

                        LogUploader.addLog(TAG, "InsertStores Data - position - : " + cItem.getTitle() + "    - " + position);

                        try {
                            // A server-supplied distance is preferred, rounded to two decimals
                            // with HALF_UP. For example, "3.14159" gives "3.14 KM", and "1.5"
                            // gives "1.5 KM" because doubleValue drops the trailing zero. When the
                            // string does not parse, or is empty, the distance is computed from
                            // the device and store coordinates. Any failure, including a (0.0,
                            // 0.0) device location, leaves the text blank.
                            if (AppBasedFunctions.isStoreListShowingDistance()) {
                                if ((GPSTracker.getLatitude() != 0.0)
                                        && (GPSTracker.getLongitude() != 0.0)) {
                                    if(cItem.getDistance().length() > 0) {
                                            try {
                                                BigDecimal bd = new BigDecimal(Float.parseFloat(cItem.getDistance()));
                                                bd = bd.setScale(2, RoundingMode.HALF_UP);

                                                viewholder.distance.setText(bd.doubleValue() + " KM");
                                            } catch (Exception ex) {
                                                String distanceinKms = NumberUtil.getDistanceInKM(
                                                        GPSTracker.getLatitude(), GPSTracker
                                                                .getLongitude(), Double.parseDouble(cItem.getLattitude()),
                                                        Double.parseDouble(cItem.getLongitude()));
                                                viewholder.distance.setText(distanceinKms + " KM");
                                            }
                                    } else {
                                        String distanceinKms = NumberUtil.getDistanceInKM(
                                                GPSTracker.getLatitude(), GPSTracker
                                                        .getLongitude(), Double.parseDouble(cItem.getLattitude()),
                                                Double.parseDouble(cItem.getLongitude()));
                                        viewholder.distance.setText(distanceinKms + " KM");
                                    }
                                } else {
                                    viewholder.distance.setText("");
                                }

                                // In the isDigisApp flavour, each store's visibility data decides
                                // whether its distance is shown.
                                if(AppBasedFunctions.isDigisApp()) {
                                    viewholder.distance
                                            .setVisibility(cItem.getStoreVisibleData().isDistance()?View.VISIBLE:View.GONE);
                                }
                            } else {
                                viewholder.distance.setText("");
                            }
                        } catch (Exception e) {
                            LogUploader.addLog(TAG, e.getMessage());
                            viewholder.distance.setText("");
                        }

                        // A following store (1) shows the follow icon or "following" text on a
                        // blue background. Any other value shows the unfollow icon or "see me"
                        // text on a gray background. The Lingerie flavour uses its own button
                        // drawables.
                        if(AppBasedFunctions.isStoreFollowedFeature()) {
                            if (cItem.getIsFollowing() == 1) {
                                if (AppBasedFunctions.isStoreListFollowButtonRound()) {
                                    viewholder.followButton.setText("");
                                    viewholder.followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.follow_icon, 0);
                                } else {
                                    viewholder.followButton
                                            .setText(R.string.vmsMenuFollowing);
                                    if (AppBasedFunctions.isLingerieApp()) {
                                        viewholder.followButton
                                                .setBackgroundResource(R.drawable.btn_blue);
                                    } else {
                                        viewholder.followButton
                                                .setBackgroundResource(R.drawable.roundedcorners_for_blue);
                                    }
                                }
                            } else {
                                if (AppBasedFunctions.isStoreListFollowButtonRound()) {
                                    viewholder.followButton.setText("");
                                    viewholder.followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unfollow_icon, 0);
                                } else {
                                    viewholder.followButton.setText(R.string.see_me);
                                    if (AppBasedFunctions.isLingerieApp()) {
                                        viewholder.followButton
                                                .setBackgroundResource(R.drawable.btn_gray);
                                    } else {
                                        viewholder.followButton
                                                .setBackgroundResource(R.drawable.roundedcorners_for_gray);
                                    }
                                }
                            }
                        }

                        // The substore hint and arrow are reset first, because a recycled row may
                        // have shown them for another store.
                        viewholder.has_substores.setText("");
                        viewholder.has_substores.setVisibility(View.GONE);
                        viewholder.hasSubstoresArrow.setVisibility(View.GONE);
                        // Super stores, and every row of a substore list, never show a follow
                        // button. Substores are shown as an arrow in the isDigisApp and
                        // isBluekensApp flavours and as a text hint elsewhere.
                        if ((cItem.getIsSuperStore() == 1) || isSubStoreList) {
                            viewholder.followButton.setVisibility(View.GONE);

                            if ((cItem.getHasSubStores() == 1)) {
                                if (AppBasedFunctions.isDigisApp() || AppBasedFunctions.isBluekensApp()) {
                                    viewholder.hasSubstoresArrow.setVisibility(View.VISIBLE);
                                } else {
                                    viewholder.has_substores.setVisibility(View.VISIBLE);
                                    viewholder.has_substores.setText(R.string.has_substore);
                                }
                            }
                        } else if(AppBasedFunctions.isStoreFollowedFeature()) {
                            viewholder.followButton.setVisibility(View.VISIBLE);
                        }
                        // This background choice runs before the alternate-colour step below,
                        // which overwrites it when that feature is on.
                        if(!AppBasedFunctions.isBluekensApp() && profileStoreId > 0) {
                            if(profileStoreId == cItem.getStoreId()) {
                                viewholder.followButton.setVisibility(View.GONE);
                                viewholder.store_layout.setBackgroundResource(R.drawable.style_round_button4);
                            } else {
                                viewholder.store_layout.setBackgroundResource(R.drawable.style_round_button);
                            }
                        }

                        //load thumbnail
                        String imageUrl = cItem
                                .getImageUrl();
                        // Only the first comma-separated URL is used. A cached thumbnail is looked
                        // up on disk under the URL's hashCode plus a fixed suffix. On a miss,
                        // imageLoader loads the image into the view. A blank URL or any error
                        // shows default_icon.
                        if (imageUrl != null && imageUrl.trim().length() > 0) {
                            try {
                                imageUrl = imageUrl.split(",")[0].trim();
                                Bitmap bitmap = BMPUtil
                                        .getBitmapFromPath(
                                                context, String.valueOf(imageUrl
                                                        .hashCode())
                                                        + "$#$id.img.thumb",
                                                2,
                                                FileDirHandlingUtil.getThumbDir(context));
                                if (bitmap != null) {
                                    viewholder.thumbnail.setImageBitmap(bitmap);
                                } else {
                                    imageLoader.DisplayImage(imageUrl,viewholder.thumbnail);
                                }
                            } catch (Exception e) {
                                viewholder.thumbnail.setImageResource(R.drawable.default_icon);
                            }
                        } else {
                            viewholder.thumbnail.setImageResource(R.drawable.default_icon);
                        }
                        // A super store with substores opens SubStoreListActivity as view 3 for
                        // that store. Any other store opens a detail screen with the row's item:
                        // StoreDetailViewActivity with a parameter map in the Bluekens and
                        // Lingerie flavours, and StoreDetailActivity otherwise.
                        viewholder.store_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                if((cItem.getIsSuperStore() == 1) &&
                                        (cItem.getHasSubStores() == 1)) {
                                    Intent intent = new Intent(context, SubStoreListActivity.class);
                                    intent.putExtra("substorelist", true);
                                    intent.putExtra("storeid", cItem
                                            .getStoreId());
                                    intent.putExtra("storename", cItem.getTitle());
                                    intent.putExtra("whichStoreView", 3);
                                    context.startActivity(intent);
                                } else {
                                    if (AppBasedFunctions.isBluekensApp() || AppBasedFunctions.isLingerieApp()) {
                                        HashMap<String, Object> params = new HashMap<String, Object>();
                                        params.put("substorelist", isSubStoreList);
                                        params.put("storelistItem", listData.getListData().get(position));
                                        context.startActivity(StoreDetailViewActivity.Companion.getCallingIntent
                                                (context, params));
                                    } else {
                                        Intent intent = new Intent(context, StoreDetailActivity.class);
                                        intent.putExtra("substorelist", isSubStoreList);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        intent.putExtra("storelistItem",
                                                listData.getListData().get(position));
                                        startActivity(intent);
                                    }
                                }
                            }
                        });

                        // The click listener is cleared for super-store and substore rows, so a
                        // recycled view cannot keep a follow handler from an earlier store.
                        if(AppBasedFunctions.isStoreFollowedFeature()) {
                            if ((cItem.getIsSuperStore() == 1) || isSubStoreList) {
                                viewholder.followButton
                                        .setOnClickListener(null);
                            } else {
                                viewholder.followButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        // Toggles 1 to 0 and 0 to 1, and any other value to 0. The
                                        // button and the item are updated at once. The server call
                                        // follows, and its result comes back as
                                        // "filter.getfollowunfollowstore", where updateStoreList
                                        // sets the status from the response.
                                        int tobeStatus = (cItem.getIsFollowing() == 1) ? 0
                                                : ((cItem.getIsFollowing() == 0) ? 1 : 0);
                                        if (AppBasedFunctions.isStoreListFollowButtonRound()) {
                                            ((Button) arg0).setCompoundDrawablesWithIntrinsicBounds(0, 0, (tobeStatus == 1) ? R.drawable.follow_icon : R.drawable.unfollow_icon, 0);
                                            ((Button) arg0).setText("");
                                        } else {
                                            if (AppBasedFunctions.isLingerieApp()) {
                                                ((Button) arg0)
                                                        .setBackgroundResource(((tobeStatus == 1) ? R.drawable.btn_blue : R.drawable.btn_gray));

                                            } else {
                                                ((Button) arg0)
                                                        .setBackgroundResource(((tobeStatus == 1) ? R.drawable.roundedcorners_for_blue : R.drawable.roundedcorners_for_gray));

                                            }
                                            ((Button) arg0).setText((tobeStatus == 1) ? R.string.vmsMenuFollowing : R.string.see_me);
                                        }
                                        listData.getListData().get(position)
                                                .setIsFollowing(tobeStatus);
                                        Util.callToFollowUnfollowStore(context,
                                                listData.getListData().get(position)
                                                        .getStoreId(),
                                                tobeStatus == 1);
                                    }
                                });
                            }
                        }
                        // Checked means isStoreFav equals 1. A click toggles 1 to 2 and 2 to 1,
                        // and any other value becomes -1. The new value is stored through
                        // ContentProviderManager. A star click does not redraw, since the CheckBox
                        // toggles itself; a click on the surrounding layout calls
                        // notifyDataSetChanged so the star is rebound.
                        if(AppBasedFunctions.isStoreFavouriteFeature()) {
                            viewholder.star_image
                                    .setChecked((listData.getListData().get(position)
                                            .getIsStoreFav() == 1));
                            viewholder.star_image
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            int newStatus = (listData.getListData().get(position)
                                                    .getIsStoreFav()) == 1 ? 2
                                                    : ((listData.getListData().get(position)
                                                    .getIsStoreFav()) == 2 ? 1
                                                    : -1);
                                            listData.getListData().get(position)
                                                    .setIsStoreFav(newStatus);
                                            ContentProviderManager.setStoreFavItem(context,
                                                    listData.getListData().get(position)
                                                            .getStoreId(), newStatus);
                                        }
                                    });

                            viewholder.fav_layout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    int newStatus = (listData.getListData().get(position)
                                            .getIsStoreFav()) == 1 ? 2
                                            : ((listData.getListData().get(position)
                                            .getIsStoreFav()) == 2 ? 1
                                            : -1);
                                    listData.getListData().get(position)
                                            .setIsStoreFav(newStatus);
                                    ContentProviderManager.setStoreFavItem(context,
                                            listData.getListData().get(position)
                                                    .getStoreId(), newStatus);
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        // The options strip is hidden only when the follow button, the substore
                        // arrow and the favourite area are all not visible, so a row with no
                        // controls takes no space for them.
                        if ((viewholder.followButton.getVisibility() != View.VISIBLE) && (viewholder.hasSubstoresArrow.getVisibility() != View.VISIBLE) && (viewholder.fav_layout.getVisibility() != View.VISIBLE)) {
                            viewholder.options_layout.setVisibility(View.GONE);
                        } else {
                            viewholder.options_layout.setVisibility(View.VISIBLE);
                        }

                        // Odd positions get one background and even positions the other. This
                        // overrides any background set earlier for the row.
                        if (AppBasedFunctions.ifAlternateColorInListView()) {
                            if (position % 2 == 1) {
                                viewholder.store_layout.setBackgroundResource(R.drawable.style_round_button7);
                            } else {
                                viewholder.store_layout.setBackgroundResource(R.drawable.style_round_button6);
                            }
                        }
                    }
                }
            }

            return convertView;
        }

        class Viewholder {

            TextView storeName, distance,descDetails,address,address1,header_title;
            ImageView thumbnail;
            Button followButton,hasSubstoresArrow;
            TextView has_substores;
            View main_layout;
            RelativeLayout store_layout, header_title_layout;
            CheckBox star_image;
            RelativeLayout fav_layout;
            LinearLayout options_layout;
        }

        /**
         * An empty query copies the full list back. Otherwise, accents are removed from the query
         * and from each title (NFD form, then combining marks stripped), and only store rows (type
         * 2) whose lowercased title contains the query are kept, so header rows drop out. For
         * example, "café" becomes "cafe" and matches the title "Café Central". An item that fails
         * is logged and skipped. The list is then redrawn and the empty view updated.
         */
        public void filter(String query) {

            String charText = query.toLowerCase(Locale.getDefault());
            try {
                listData.getListData().clear();
                if (charText.length() == 0) {
                    listData.getListData().addAll(totalDataList.getListData());
                } else {
                    String charTextForIgnoreCase = Normalizer.normalize(charText, Normalizer.Form.NFD);
                    charTextForIgnoreCase = charTextForIgnoreCase.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                    for (StoreItem parcel : totalDataList.getListData()) {
                        try {
                            if (parcel.getItemType() == 2) {
                                String title = Normalizer.normalize(parcel.getTitle(), Normalizer.Form.NFD);
                                title = title.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                                if (title.toLowerCase(Locale.getDefault()).contains(charTextForIgnoreCase))
                                    listData.getListData().add(parcel);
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

    }

    /**
     * isSet means the list has rows. The list and the empty view are shown one at a time, and the
     * footer, when present, is shown only together with the list.
     */
    void setListviewEmptyView(boolean isSet) {
        listView.setVisibility(isSet ? View.VISIBLE : View.GONE);
        emptyViewLayout.setVisibility(isSet ? View.GONE : View.VISIBLE);
        if (footerView != null) {
            footerView.setVisibility(isSet ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public String getThumbFilter() {
        return "filter.campaignthumdownload";
    }

    /**
     * Runs for every action registered in registerDataReceiver. Menu, location, sort, near-by,
     * category and favourite actions are handled directly. Every other action is expected to carry
     * a VMSCParsedResponse under "resultMetaData". Any exception, including failed id parsing, is
     * logged and swallowed.
     */
    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context receivedContext, Intent intent) {
            LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());
            try {
                if (intent.getAction().equalsIgnoreCase("filter.showmenuwindow")) {
                    int clickedMenuid = intent.getIntExtra("menuclickedid", -1);
                    if (clickedMenuid != -1) {
                        switch (clickedMenuid) {
                            case R.id.action_filter:

                                // The filter menu opens either category selection for stores
                                // (value 2) or StoreFilterSelection for a result. That result
                                // comes back through onActivityResult with UPDATE_STORE_DATA.
                                if(AppBasedFunctions.isStoreMenuFilterShowingCategoriesOrDetailedSearch()) {
                                    Intent intent1 = new Intent(context,
                                            CategorySelectionActivity.class);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    intent1.putExtra("catselectionfromwithiapp", true);
                                    intent1.putExtra("catselectionforcamorstore", 2);

                                    startActivity(intent1);
                                } else {

                                    Intent intent1 = new Intent(context
                                            .getApplicationContext(),
                                            StoreFilterSelection.class);
                                    startActivityForResult(intent1, UPDATE_STORE_DATA);
                                }
                                break;
                            case R.id.action_detail_mode:
                                // The map is given the displayed list, so it shows the same stores
                                // as the filtered list. Older API levels get a maps error toast
                                // instead.
                                if (ApiLevelCheckerUtil.isApiBuildGreaterThanHoneyComb()) {

                                    Intent intent1 = new Intent(
                                            context.getApplicationContext(),
                                            MapViewActivity.class);
                                    intent1.putExtra("storelist", mAdapter.getListData());
                                    startActivity(intent1);
                                } else {
                                    UIUtil.showToast(context, R.string.maps_error);
                                }
                                break;
                            case R.id.action_near_mode:

                                launchNearByStores();
                                break;
                        }
                    }
                } else if (intent.getAction().equalsIgnoreCase(
                        "filter.locationselection")) {

                    // Distance flavours refresh the GPS location before reloading, so distances
                    // and location-based queries use the new position.
                    if(AppBasedFunctions.isStoreListShowingDistance()) {
                        GPSTracker.getLocation(context);
                    }
                    fetchDatafromServer(true, false);
                } else if (intent.getAction().equalsIgnoreCase("filter.alphabeticalorderchangerequest")) {

                    fetchDatafromServer(true, false);
                } else if (intent.getAction().equalsIgnoreCase(
                        "filter.launchnearby")) {

                    launchNearByStores();

                } else if (intent.getAction().equalsIgnoreCase(
                        "filter.storecategoriesselectionupdated")) {
                    // A category change reloads the list only in the Odden-type, TB mobility and
                    // TB trucks flavours; other flavours ignore it.
                    if(AppBasedFunctions.isOddenTypeApp() || AppBasedFunctions.isTBMobilityApp() ||
                            AppBasedFunctions.isTBTrucksApp()) {
                        fetchDatafromServer(true, false);
                    }
                } else if (intent.getAction().equalsIgnoreCase("filter.storefavset")) {
                    // A missing store id defaults to -1 and a missing favourite status to 2. Both
                    // are passed straight to updateStoreListWithfav.
                    int storeIdUpdated = intent
                            .getIntExtra("storeidmetadata",
                                    -1);
                    int storeIdUpdatedFavStatus = intent
                            .getIntExtra(
                                    "storeidfavstatus", 2);

                    updateStoreListWithfav(storeIdUpdated, storeIdUpdatedFavStatus);
                } else {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {

                        VMSCParsedResponse completeResponse = (VMSCParsedResponse) bundle
                                .getParcelable("resultMetaData");
                        if (completeResponse != null) {

                            // Applies only when isVPRFromProvider accepts the response. The
                            // progress dialog is closed. Data is loaded only when the response
                            // code is SUCCESS or SUCCESS_WITH_NO_RECORD and the network error is
                            // NO_ERROR. Any other combination stops the spinner and shows the
                            // error dialog instead.
                            if (intent.getAction().equalsIgnoreCase("filter.getallstores")
                                    || intent.getAction().equalsIgnoreCase("filter.neargetallstores")
                                    || intent.getAction().equalsIgnoreCase("filter.neargetpartnerstores")) {

                                if (Util.isVPRFromProvider(completeResponse)) {
                                    UIUtil.cancelProgressDialog(StoresList.this.context);
                                    if (((VMSCResponseStatus.SUCCESS == completeResponse
                                            .getResponseCode())) || (VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == completeResponse
                                            .getResponseCode())) {
                                        if ((NetworkStatus.NO_ERROR == completeResponse
                                                .getErrorCode())) {
                                            loadData(completeResponse);
                                        } else {
                                            onrefreshComplete(completeResponse);

                                            Util.handleErrorDialogs(context, completeResponse);
                                        }
                                    } else {
                                        onrefreshComplete(completeResponse);
                                        Util.handleErrorDialogs(context, completeResponse);
                                    }
                                }
                            } else if (intent.getAction()
                                    .equalsIgnoreCase("filter.getfollowedstores")) {
                                // Handled the same way as the all-stores case, but only while this
                                // fragment is the followed-stores view (2).
                                if (Util.isVPRFromProvider(completeResponse)
                                        && (whichStoreView == 2)) {
                                    UIUtil.cancelProgressDialog(context);
                                    if (((VMSCResponseStatus.SUCCESS == completeResponse
                                            .getResponseCode())) || (VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == completeResponse
                                            .getResponseCode())) {
                                        if ((NetworkStatus.NO_ERROR == completeResponse
                                                .getErrorCode())) {
                                            loadData(completeResponse);
                                        } else {
                                            onrefreshComplete(completeResponse);

                                            Util.handleErrorDialogs(context, completeResponse);
                                        }
                                    } else {
                                        onrefreshComplete(completeResponse);
                                        Util.handleErrorDialogs(context, completeResponse);
                                    }
                                }
                            } else if (intent.getAction()
                                    .equalsIgnoreCase("filter.getallsubstores")) {
                                if (Util.isVPRFromProvider(completeResponse)) {

                                    // The parent id is taken from the response's request id. Only
                                    // a response for this list's parentStoreID is used, so results
                                    // for another parent's substores are ignored.
                                    int parentStore = Integer
                                            .parseInt(ReferenceIdUtil
                                                    .getIdFromRef(
                                                            completeResponse.getReqId(),
                                                            "storeid"));

                                    if ((parentStoreID == parentStore)) {

                                        UIUtil.cancelProgressDialog(context);
                                        if (((VMSCResponseStatus.SUCCESS == completeResponse
                                                .getResponseCode())) || (VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == completeResponse
                                                .getResponseCode())) {
                                            if ((NetworkStatus.NO_ERROR == completeResponse
                                                    .getErrorCode())) {
                                                loadData(completeResponse);
                                            } else {
                                                onrefreshComplete(completeResponse);

                                                Util.handleErrorDialogs(context, completeResponse);
                                            }
                                        } else {
                                            onrefreshComplete(completeResponse);

                                            Util.handleErrorDialogs(context, completeResponse);
                                        }
                                    }
                                }
                            } else if (intent.getAction().equalsIgnoreCase("filter.getfollowunfollowstore")) {
                                // A follow or unfollow result updates the matching rows through
                                // updateStoreList.
                                updateStoreList(completeResponse);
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
