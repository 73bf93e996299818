/*
 * Runs the app's dashboard screen. On create it starts several server requests, registers one
 * local broadcast receiver and then drives a stored onboarding stage (openNextScreen) through help
 * pages and the category, vehicle and profile screens until setAdapter binds the drawer, header
 * views and navigation. Header clicks go through onClick into setIntentCall, which toggles the
 * drawer, starts barcode scanning, opens settings or sends local broadcasts for other screens to
 * act on. ResultReceiver is the return path: header visibility actions, notification routing and
 * server responses all arrive there and update the views, preferences and navigation that
 * setAdapter set up. The view fields stay null until setAdapter has run, and onDestroy releases
 * the receiver, the update dialog and the exit timer.
 */
package selnevik.vms.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.Plot;

import io.fabric.sdk.android.Fabric;

import selnevik.vms.adapters.CustomNavigationView;
import selnevik.vms.adapters.NavigationDrawerAdapter;
import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.constants.VMSConstants;
import selnevik.vms.customviews.NavigationDrawer;
import selnevik.vms.facebook.FacebookLoginClass;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.AboutUsInfo;
import selnevik.vms.structs.ApplicationUpdationInfo;
import selnevik.vms.structs.CampaignItem;
import selnevik.vms.structs.CountriesList;
import selnevik.vms.structs.InviteShareTemplate;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.PlotProjectGsonDataModel;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.ui.teo.BarcodeScannerActivity;
import selnevik.vms.ui.teo.BeaconsLocationDisplayFragment;
import selnevik.vms.ui.teo.CampaignDetailedViewActivity;
import selnevik.vms.ui.teo.CategorySelectionActivity;
import selnevik.vms.ui.teo.HelpPagerView;
import selnevik.vms.ui.teo.InboxSettingsActivity;
import selnevik.vms.ui.teo.ProfileView;
import selnevik.vms.ui.teo.ProfileViewActivity;
import selnevik.vms.ui.teo.StoresList;
import selnevik.vms.ui.teo.VehicleRegistrationActivity;
import selnevik.vms.util.ApiLevelCheckerUtil;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.CommonFunctions;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.PermissionManager;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import targeteveryone.teo.R;

import static selnevik.vms.util.UtilityFuncsKt.registerLocalBroadcast;
import static selnevik.vms.util.UtilityFuncsKt.sendLocalBroadcast;
import static selnevik.vms.util.UtilityFuncsKt.unregisterLocalBroadcast;

/**
 * Implements View.OnClickListener so that every header button registered in setAdapter shares one
 * handler, which forwards the clicked view id to setIntentCall.
 */
public class HomeScreenActivityTEO extends FragmentActivity implements View.OnClickListener {
    /**
     * Static, so a pending second back press is shared by every instance of this activity;
     * onBackPressed sets it, and both the exit timer's onFinish and onResume clear it.
     */
    public static boolean doubleBackToExit = false;
    /**
     * Keeps the receiver from stacking error dialogs: it is set when the first failing server
     * response shows a dialog, and it is cleared only by an error-free response that
     * Util.isVPRFromProvider does not flag.
     */
    boolean isNetworkErrorReported = false;
    NavigationDrawer navigationDrawer = null;
    ExpandableListView navigationDrawerListView = null;
    CustomNavigationView navigationViewSingleItems = null;
    NavigationDrawerAdapter navAdapter = null;
    ImageView filter_button;
    ImageView barcode_button;
    ImageView options_menu_icon;
    ImageButton drawer_icon;
    ImageView search_button;
    TextView header_title;
    TextView toolbar_header;
    TextView header_title_1;
    ImageView i_quey_button_home;
    TextView update_button_header;
    TextView app_version;
    RelativeLayout content_frag_layout = null;
    RelativeLayout content_frag_layout1 = null;
    RelativeLayout headerLogoLayout = null;
    /**
     * Non-null only while the 3-second back-press window is running; startTimerForExit creates it,
     * and onFinish or onDestroy cancels it and sets it back to null.
     */
    CountDownTimer exitTimer = null;
    Dialog mInfoDialog = null;
    Toolbar toolbar = null;
    /**
     * Defaults to false, so onCreate hides the toolbar and shows content_frag_layout; when true
     * the two swap and the toolbar gets the drawer icon as its navigation icon.
     */
    boolean useToolbar = false;
    /**
     * Looked up in setAdapter only when single-item navigation shows badge counts;
     * updateNotificationIcon writes to it only under those same two conditions.
     */
    TextView notificationCountBadge = null;
    private String TAG = HomeScreenActivityTEO.class.getSimpleName();
    private String TAG_PLOT = "TargetEveryONE/Plot - HomeScreenActivityTEO";
    /**
     * The single receiver for every local action this screen handles; the null check in
     * registerDataReceiver stops it being registered twice, and onDestroy unregisters it.
     */
    private ResultReceiver receiver = null;
    /**
     * Holds the update-available dialog, so that a new version response can dismiss the previous
     * dialog before showing another and onDestroy can close it.
     */
    Dialog mShareAppDialog;
    ImageView alphabeticalOnOffImage;
    ImageView nearByImage;
    /**
     * Configured in onCreate for QR formats only; scans it starts come back through
     * onActivityResult under IntentIntegrator.REQUEST_CODE.
     */
    private IntentIntegrator mScanIntegrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        LogUploader.addLog(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the rest of the setup, so that failures later in
        // onCreate can be reported.
        Fabric.with(this, new Crashlytics());
        // requestWindowFeature has to run before setContentView; the platform rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PreferenceUtility.setAppLocalLanguage(getApplicationContext(), "");
        // These requests are asynchronous. Their answers arrive later as local broadcasts; for
        // example, the receiver's filter.teogetcountrieslist branch is where a countries list
        // response gets stored.
        Util.sendCountriesListDataRequest(this);
        Util.fetchProfileSpecificTypeData(this, false, 4);
        mScanIntegrator = new IntentIntegrator(this);
        // Limiting the integrator to QR code types means the scanner offers only QR formats when
        // initiateScan is called later.
        mScanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        setContentView(R.layout.custom_home_screen_teo_page);
        GAAnalytics.addPageViewToGA(this, "Dashboard");
        // Reads the launch intent's clearMessageNotification flag. registerDataReceiver comes
        // next, so broadcasts sent from here on, including the notification rebroadcasts made by
        // usingOnNewIntentMethod below, reach ResultReceiver.
        getDataFromIntentAndSavedInstance(savedInstanceState);
        registerDataReceiver();
        // The toolbar is looked up before openNextScreen runs, because setAdapter reads
        // toolbar_title from it and attaches its navigation click listener.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (useToolbar) {
            toolbar.setVisibility(View.VISIBLE);
            findViewById(R.id.content_frag_layout).setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.drawable.drawer_icon);
        } else {
            toolbar.setVisibility(View.GONE);
            findViewById(R.id.content_frag_layout).setVisibility(View.VISIBLE);
        }

        // Builds VMSConstants.ANDROID_MARKET_URL from MARKET_URL_INITIAL and the trimmed package
        // name of this build. The update dialog later opens that URL with ACTION_VIEW. A blank
        // name or any exception leaves the previous value, and the exception is only logged.
        try {
            ComponentName comp = new ComponentName(this,
                    HomeScreenActivityTEO.class);
            String packageName = comp.getPackageName();
            if (packageName != null && !packageName.trim().equalsIgnoreCase("")) {
                VMSConstants.ANDROID_MARKET_URL = VMSConstants.MARKET_URL_INITIAL + packageName.trim();
            }
        } catch (Exception e) {
            LogUploader.addLog(TAG, e);
        }

        // Clear Previous Update
        ContentProviderManager.setValueIntoKeyValueTable(this, "setAppUpdateValue", "0");

        // Check Update
        if ("0".equalsIgnoreCase(ContentProviderManager.getValueFromKeyValueTable(this, "setAppUpdateValue"))) {
            // The response comes back under filter.getVmsAppVersionCheckHomeScreen. There the
            // receiver compares version numbers and, when the server's is newer, stores 1 under
            // setAppUpdateValue and shows the update dialog.
            Util.commonFunctionToCreateTEORequest(this,
                    new ReferenceId("id.versionCheck", null),
                    "/GetCurrentAppVersion", "filter.getVmsAppVersionCheckHomeScreen", null, null);
        }

        // Writes alphabeticalmetadata only when the key does not exist yet, so a value changed
        // later is kept on following launches.
        if (AppBasedFunctions.isDigisApp() && !(PreferenceUtility.IsPrefsForTOAppExists(HomeScreenActivityTEO.this, "alphabeticalmetadata"))) {
            PreferenceUtility.setPrefsForTOAppBoolean(HomeScreenActivityTEO.this, "alphabeticalmetadata", true);
        }
        LogUploader.addLog(TAG, "onCreate()  making pageviews and adapter");
        // The order matters. The share template is ensured first, then the onboarding stages run
        // (possibly binding the drawer through setAdapter), then the push token is registered or
        // verified. Last, the launch intent is handled like a new intent, so a notification tap
        // that started the activity is routed just as one arriving at a running instance.
        getInviteShareTemplate();
        openNextScreen();
        callGCMRegister();
        usingOnNewIntentMethod(getIntent());

        if (AppBasedFunctions.isLyseEnergiApp()) {
            // Both fetches depend on variant checks in AppBasedFunctions and only start requests;
            // nothing here waits for their results.
            Util.fetchContactInfo(this);
        }
        if (AppBasedFunctions.isOptOutFormAvailable()) {
            Util.fetchOptOutForm(this);
        }
        AppBasedFunctions.isPlotProjectAvailable();
        setNotifcationChannelID();
    }

    /**
     * Creates the notification channel from string resources on Oreo and later, with default
     * importance. createNotificationChannel with an id that already exists does not add a second
     * channel, so running this on every onCreate keeps a single channel. Any exception is only
     * logged.
     */
    @TargetApi(Build.VERSION_CODES.O)
    void setNotifcationChannelID() {
        if (ApiLevelCheckerUtil.isApiBuildGreaterThanEqualtoOreo()) {

            try {
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                LogUploader.addLog(TAG, "Firebase : Preparing Notification ChannelID setNotifcationChannelID()");
                String id = getString(R.string.notification_channel_id);
                CharSequence name = getString(R.string.notification_channel_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // getSystemService can return null, so the channel is created only when a manager
                // was obtained.
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            } catch (Exception e) {
                LogUploader.addLog(TAG, "Firebase : EXCEPTION setNotifcationChannelID(): " + e.getMessage());
            }
        }
    }

    /**
     * Refreshes the version label and the three header titles from whichever navigation the
     * variant uses: CustomNavigationView for single-item navigation, otherwise the expandable list
     * adapter. It runs from setAdapter and again on filter.changelanguage, so the titles pick up
     * the new language strings. It needs the views bound by setAdapter.
     */
    public void setAndUpdateNavigationList() {
        String which = "";
        // Prefixes the version label with the server environment. For example, teoWhichServer 2
        // gives "TEST  --  " followed by the version string and ": 4.0". Value 4, or any value not
        // listed, leaves no prefix.
        switch (VMSConstants.teoWhichServer) {
            case 1:
                which = "DEV  --  ";
                break;
            case 2:
                which = "TEST  --  ";
                break;
            case 3:
                which = "PREPROD  --  ";
                break;
            case 4:
                which = "";
                break;
        }
        app_version.setText(which + getString(R.string.version) + ": 4.0");
        if (AppBasedFunctions.isSingleItemNavigation()) {
            if (AppBasedFunctions.isDigisApp()) {
                // launchBeacon is a one-shot flag: when set, it makes module 2 active and is
                // cleared at once, so later refreshes keep whatever module is current.
                if (PreferenceUtility.getPrefsForTOAppBoolean(HomeScreenActivityTEO.this, "launchBeacon")) {
                    navigationViewSingleItems.setActiveModule(2, 0);
                    PreferenceUtility.setPrefsForTOAppBoolean(HomeScreenActivityTEO.this, "launchBeacon", false);
                }
            }
            navigationViewSingleItems.getDrawerListing();
            // All three title views get the same active module name; which of them is visible
            // depends on the variant settings applied in setAdapter.
            header_title.setText(navigationViewSingleItems.getActiveModuleString());
            header_title_1.setText(navigationViewSingleItems.getActiveModuleString());
            this.toolbar_header.setText(navigationViewSingleItems.getActiveModuleString());
        } else {
            // The adapter is created once and reused, so a language change only reloads its
            // listing and redraws it.
            if (navAdapter == null) {
                navAdapter = new NavigationDrawerAdapter(this);
            }
            if (AppBasedFunctions.isDigisApp()) {
                if (PreferenceUtility.getPrefsForTOAppBoolean(HomeScreenActivityTEO.this, "launchBeacon")) {
                    navAdapter.setActiveModule(2, 0);
                    PreferenceUtility.setPrefsForTOAppBoolean(HomeScreenActivityTEO.this, "launchBeacon", false);
                }
            }
            navAdapter.setDrawerListing(null);
            header_title.setText(navAdapter.getActiveModuleString());
            header_title_1.setText(navAdapter.getActiveModuleString());
            this.toolbar_header.setText(navAdapter.getActiveModuleString());
            // The adapter is attached only the first time; later calls rely on
            // notifyDataSetChanged to redraw the list.
            if (null == navigationDrawerListView.getAdapter()) {
                navigationDrawerListView.setAdapter(navAdapter);
            }
            navAdapter.notifyDataSetChanged();
        }

        update_button_header.setText(R.string.update);
    }

    /**
     * Shows or hides the overflow icon; options_menu_icon must already have been bound by
     * setAdapter.
     */
    public void hideOptionsMenu(boolean hideOptionsMenu) {
        options_menu_icon.setVisibility(hideOptionsMenu ? View.GONE : View.VISIBLE);
    }

    /**
     * Lets a content change open or close the drawer and, when asked, copy the active module's
     * name into all three title views. The update button text is reset on every call.
     */
    public void fragmentUpdated(boolean takeActionOnSlider, boolean isToUpdateTitle) {
        if (takeActionOnSlider) {
            navigationDrawer.toggleMenu();
        }
        if (AppBasedFunctions.isSingleItemNavigation()) {
            if (isToUpdateTitle) {
                header_title.setText(navigationViewSingleItems.getActiveModuleString());
                header_title_1.setText(navigationViewSingleItems.getActiveModuleString());
                this.toolbar_header.setText(navigationViewSingleItems.getActiveModuleString());
            }
        } else {
            if (isToUpdateTitle) {
                header_title.setText(navAdapter.getActiveModuleString());
                header_title_1.setText(navAdapter.getActiveModuleString());
                this.toolbar_header.setText(navAdapter.getActiveModuleString());
            }
        }
        update_button_header.setText(R.string.update);
    }

    /**
     * Reads the stored onboarding stage and either shows the screen for it or writes the next
     * stage and calls itself again. Screens started for a result return through onActivityResult,
     * which on RESULT_OK calls this method again to re-read the stage. Stage 4 ends the chain in
     * setAdapter. A stage outside 2 to 6 does nothing.
     */
    void openNextScreen() {
        // Start stage is kept under "appstartstatus"; each stage moves the flow on to the next one
        int registrationStage = PreferenceUtility.appStartStage(HomeScreenActivityTEO.this);
        switch (registrationStage) {
            case 2: {
                // Category selection is shown only when showcategorylistting is set; otherwise the
                // stage jumps straight to 4 within the same call.
                if (PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting")) {
                    Intent catListIntent = new Intent(this, CategorySelectionActivity.class);
                    catListIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(catListIntent, 11032);
                } else {
                    PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 4);
                    openNextScreen();
                }
            }
            break;
            case 4: {
                // With profile-after-registration on and the profile not yet done, stage 4 hands
                // off to stage 6 and returns before setAdapter. Once profiledonepref is set, stage
                // 6 writes 4 back and this branch reaches setAdapter.
                if (AppBasedFunctions.isProfileScreenAfterRegistration()) {
                    if (!PreferenceUtility.getPrefsForTOAppBoolean(HomeScreenActivityTEO.this, "profiledonepref")) {
                        PreferenceUtility.setPrefsForTOAppInt(this, "appstartstatus", 6);
                        openNextScreen();
                        return;
                    }
                }
                setAdapter();
            }
            break;
            case 5: {
                // Trace for a stage of 5 with vehicleregisterdonepref already true: the stage
                // becomes 2. If showcategorylistting is false it then becomes 4, and setAdapter
                // runs, all within this one call.
                if (!PreferenceUtility.getPrefsForTOAppBoolean(this, "vehicleregisterdonepref")) {
                    Intent vehicleIntent = new Intent(this, VehicleRegistrationActivity.class);
                    vehicleIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(vehicleIntent, 11035);
                } else {
                    PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 2);
                    openNextScreen();
                }
            }
            break;
            case 6: {
                // If the profile is already done the stage returns to 4, which now passes its own
                // profile check and binds the dashboard.
                if (!PreferenceUtility.getPrefsForTOAppBoolean(this, "profiledonepref")) {
                    Intent profileIntent = new Intent(this, ProfileViewActivity.class);
                    profileIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(profileIntent, 11036);
                } else {
                    PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 4);
                    openNextScreen();
                }
            }
            break;
            case 3: {

                // Stage 3 shows the help pages in a full-screen dialog that cannot be closed by
                // back or by touching outside, so Skip is the only way forward.
                Dialog helper = new Dialog(this, android.R.style.Theme_DeviceDefault_Light);
                helper.requestWindowFeature(Window.FEATURE_NO_TITLE);
                helper.setContentView(R.layout.helper_view);
                helper.setCanceledOnTouchOutside(false);
                helper.setCancelable(false);

                HelpPagerView helpPagerView = (HelpPagerView) helper.findViewById(R.id.helperview);

                // Help page numbers start with 1 and 2, and the variant checks below add more. For
                // example, a branch that adds 3 and 4 hands [1, 2, 3, 4] to getTagsAndInflate,
                // while a branch that adds nothing leaves [1, 2]. Several branches also request
                // the category list from /GetCategoryList, most of them only when
                // showcategorylistting is off.
                ArrayList<Integer> list = new ArrayList<>();
                list.add(1);
                list.add(2);

                if (!AppBasedFunctions.isTEOApp() && !AppBasedFunctions.isPurePicsApp() ) {

                    if (AppBasedFunctions.isOddenApp()) {
                        list.add(3);
                        list.add(4);
                    } else if (AppBasedFunctions.isVipApp()) {
                        list.add(3);
                        list.add(4);
                    } else if (AppBasedFunctions.isBrynApp()) {
                        list.add(3);
                        list.add(4);
                    } else if (AppBasedFunctions.isTBApp())  {

                    } else if (AppBasedFunctions.isTBMobilityApp()) {
                        list.add(3);
                        list.add(4);
                        list.add(5);
                    } else if (AppBasedFunctions.isTBTrucksApp()) {
                        list.add(3);
                        list.add(4);
                        list.add(5);
                    } else if (AppBasedFunctions.isSamsungApp()) {
                        list.add(4);
                        Util.commonFunctionToCreateTEORequest(HomeScreenActivityTEO.this,  new ReferenceId("id.teocategories", null), "/GetCategoryList",
                                "filter.teocategories", null, null);
                    } else if (AppBasedFunctions.isGirmerApp()) {
                        list.add(3);
                        list.add(4);
                        if (!PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting")) {
                            Util.commonFunctionToCreateTEORequest(HomeScreenActivityTEO.this,  new ReferenceId("id.teocategories", null), "/GetCategoryList",
                                    "filter.teocategories", null, null);
                        }
                    } else if (AppBasedFunctions.isLyseEnergiApp()) {
                        list.add(3);
                        list.add(4);
                        if (!PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting")) {
                            Util.commonFunctionToCreateTEORequest(HomeScreenActivityTEO.this,  new ReferenceId("id.teocategories", null), "/GetCategoryList",
                                    "filter.teocategories", null, null);
                        }
                    } else if (AppBasedFunctions.isBluekensApp()) {
                        list.add(3);
                        list.add(4);

                    } else if (AppBasedFunctions.isDigisApp()) {
                        list.add(4);
                        if (!PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting")) {
                            Util.commonFunctionToCreateTEORequest(HomeScreenActivityTEO.this,  new ReferenceId("id.teocategories", null), "/GetCategoryList",
                                    "filter.teocategories", null, null);
                        }
                    } else if (AppBasedFunctions.isHypermatApp()) {
                        list.add(3);
                        list.add(4);
                    } else if (AppBasedFunctions.isGoCoreApp()) {
                        list.add(4);
                        if (!PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting")) {
                            Util.commonFunctionToCreateTEORequest(HomeScreenActivityTEO.this,  new ReferenceId("id.teocategories", null), "/GetCategoryList",
                                    "filter.teocategories", null, null);
                        }
                    } else if (AppBasedFunctions.isNudgeITApp()) {
                        list.add(4);
                        if (!PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting")) {
                            Util.commonFunctionToCreateTEORequest(HomeScreenActivityTEO.this,  new ReferenceId("id.teocategories", null), "/GetCategoryList",
                                    "filter.teocategories", null, null);
                        }
                    } else if (AppBasedFunctions.isLingerieApp()) {
                        list.add(4);
                        if (!PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting")) {
                            Util.commonFunctionToCreateTEORequest(HomeScreenActivityTEO.this,  new ReferenceId("id.teocategories", null), "/GetCategoryList",
                                    "filter.teocategories", null, null);
                        }
                    } else if (AppBasedFunctions.isRWRacing()) {
                        list.add(4);
                        if (!PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting")) {
                            Util.commonFunctionToCreateTEORequest(HomeScreenActivityTEO.this,  new ReferenceId("id.teocategories", null), "/GetCategoryList",
                                    "filter.teocategories", null, null);
                        }
                    } else if (AppBasedFunctions.isSWEmpApp()) {
                        list.add(4);
                        if (!PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting")) {
                            Util.commonFunctionToCreateTEORequest(HomeScreenActivityTEO.this,  new ReferenceId("id.teocategories", null), "/GetCategoryList",
                                    "filter.teocategories", null, null);
                        }
                    } else if (AppBasedFunctions.isSWBrandedApp()) {
                        list.add(4);
                        if (!PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting")) {
                            Util.commonFunctionToCreateTEORequest(HomeScreenActivityTEO.this,  new ReferenceId("id.teocategories", null), "/GetCategoryList",
                                    "filter.teocategories", null, null);
                        }
                    }
                } else {
                    // Taken when either of the two variant checks in the condition above is true;
                    // these variants get pages 3, 4 and 5 as well.
                    list.add(3);
                    list.add(4);
                    list.add(5);
                }

                helpPagerView.getTagsAndInflate(list);

                Button skipButton = (Button) helper.findViewById(R.id.buttonSkip);
                // Skip picks the next stage by variant. 4 leads to setAdapter (or to the profile
                // step), 5 to vehicle registration and 2 to the category step. Some variants
                // choose 2 or 4 depending on showcategorylistting, and the final else uses 2.
                skipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppBasedFunctions.isSamsungApp()) {
                            PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 4);
                        }
                        else if (AppBasedFunctions.isTBMobilityApp() || AppBasedFunctions.isTBTrucksApp())
                            PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 5);
                        else if (AppBasedFunctions.isGirmerApp()) {
                            if (!PreferenceUtility.getPrefsForTOAppBoolean(HomeScreenActivityTEO.this, "showcategorylistting")) {
                                PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 4);
                            } else {
                                PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 2);
                            }

                        } else if (AppBasedFunctions.isLyseEnergiApp()) {
                            if (!PreferenceUtility.getPrefsForTOAppBoolean(HomeScreenActivityTEO.this, "showcategorylistting")) {
                                PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 4);
                            } else {
                                PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 2);
                            }

                        } else if (AppBasedFunctions.isBluekensApp()) {
                            PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 2);

                        } else if (AppBasedFunctions.isDigisApp()) {
                            if (!PreferenceUtility.getPrefsForTOAppBoolean(HomeScreenActivityTEO.this, "showcategorylistting")) {
                                PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 4);
                            } else {
                                PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 2);
                            }

                        } else if (AppBasedFunctions.isGoCoreApp()) {
                            if (!PreferenceUtility.getPrefsForTOAppBoolean(HomeScreenActivityTEO.this, "showcategorylistting")) {
                                PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 4);
                            } else {
                                PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 2);
                            }

                        } else if (AppBasedFunctions.isNudgeITApp()) {
                            PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 4);

                        } else if (AppBasedFunctions.isLingerieApp()) {
                            PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 4);

                        } else
                            PreferenceUtility.setPrefsForTOAppInt(HomeScreenActivityTEO.this, "appstartstatus", 2);

                        // The dialog is dismissed before openNextScreen reads the stage just
                        // written, so the next screen does not open behind the help pages.
                        helper.dismiss();
                        openNextScreen();
                    }
                });

                helper.show();
            }
            break;

        }
    }

    /**
     * Keeps a template whose isFromServer is true; a missing template, or one not from the server,
     * is replaced by a new InviteShareTemplate built from this activity.
     */
    void getInviteShareTemplate() {
        if (Util.inviteShareTemplate == null || Util.inviteShareTemplate.isFromServer() == false) {
            Util.inviteShareTemplate = new InviteShareTemplate(this);
        }
    }

    /**
     * Routes intents delivered to the running instance the same way onCreate routes the launch
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        usingOnNewIntentMethod(intent);
    }

    /**
     * Checks the boolean extras in a fixed order and acts on the first that is true. A gallery
     * share clears fullscreen and hands the intent to GalleryShareClass; if create returns false
     * the activity finishes without a transition. Notification intents are re-sent as local
     * broadcasts with every extra copied, so ResultReceiver handles them whether the activity was
     * just created or already running.
     */
    void usingOnNewIntentMethod(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("sharingfromoutide", false)) {
                android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
                // Masks out only FLAG_FULLSCREEN and leaves the other window flags as they were.
                params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(params);
                if (!new GalleryShareClass(this).create(intent)) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            } else if (intent.getBooleanExtra("notificationplotprojects", false)) {
                LogUploader.addCalraVikLog(TAG_PLOT, "PlotProject : 6 :  ");
                LogUploader.addCalraVikLog(TAG_PLOT, "PlotProject : 7 :  ");
                // Plot notifications become notificationfragdisplay, whose receiver branch reads
                // the notification parcel from these copied extras.
                Intent notificationIntent = new Intent("notificationfragdisplay");
                notificationIntent.putExtras(intent.getExtras());
                sendLocalBroadcast(this.getApplicationContext(), notificationIntent);
            } else if (intent.getBooleanExtra("notificationgcm", false)) {
                LogUploader.addCalraVikLog(TAG, "Notification from GCM");
                Intent notificationIntent = new Intent("notificationGcmDisplay");
                notificationIntent.putExtras(intent.getExtras());
                sendLocalBroadcast(this.getApplicationContext(), notificationIntent);
            } else if (intent.getBooleanExtra("notificationmusic", false)) {
                LogUploader.addCalraVikLog(TAG, "Notification from Music");
                // A music notification first broadcasts filter.killmusicplayer, then reuses the
                // push-notification routing under notificationGcmDisplay.
                Intent killIntent = new Intent("filter.killmusicplayer");
                sendLocalBroadcast(this.getApplicationContext(), killIntent);
                Intent notificationIntent = new Intent("notificationGcmDisplay");
                notificationIntent.putExtras(intent.getExtras());
                sendLocalBroadcast(this.getApplicationContext(), notificationIntent);
            }
        }
    }

    /**
     * Binds the drawer, header buttons and navigation once. It returns without doing anything
     * unless the dashboard is single-page, isTOApps is true and the layout contains
     * navigation_drawer_layout. A non-null navigationDrawer means it already ran, which matters
     * because openNextScreen can reach stage 4 more than once.
     */
    void setAdapter() {
        if (!AppBasedFunctions.isSinglePageAppOnDashboard()) {
            return;
        }
        if (navigationDrawer != null) {
            return;
        }
        View navigationDrawerLayout = null;
        if (AppBasedFunctions.isTOApps()) {
            navigationDrawerLayout = findViewById(R.id.navigation_drawer_layout);
        }
        if (navigationDrawerLayout == null || !AppBasedFunctions.isTOApps()) {
            return;
        }

        navigationDrawer = (NavigationDrawer) navigationDrawerLayout;
        navigationDrawerListView = (ExpandableListView) navigationDrawer
                .findViewById(R.id.drawer_listview);
        navigationViewSingleItems = (CustomNavigationView) navigationDrawer
                .findViewById(R.id.navViewSingleItems);

        // Single-item navigation shows CustomNavigationView and hides the expandable list. The
        // inbox badge view is taken from the nav_inbox item's action view and stays hidden until
        // updateNotificationIcon has a count.
        if (AppBasedFunctions.isSingleItemNavigation()) {
            navigationDrawerListView.setVisibility(View.GONE);
            navigationViewSingleItems.setVisibility(View.VISIBLE);
            navigationViewSingleItems.setNavigationClickListener();
            if (AppBasedFunctions.showBadgeCountInApp()) {
                notificationCountBadge = (TextView) navigationViewSingleItems.getMenu().findItem(R.id.nav_inbox).getActionView().findViewById(R.id.txtNotificationCount);
                notificationCountBadge.setVisibility(View.GONE);
            }

        } else {
            navigationDrawerListView.setVisibility(View.VISIBLE);
            navigationViewSingleItems.setVisibility(View.GONE);
        }
        header_title = (TextView) navigationDrawer
                .findViewById(R.id.header_title);


        // toolbar_header lives in the toolbar, not in the drawer, so this relies on onCreate
        // having assigned toolbar first.
        toolbar_header = (TextView) toolbar.findViewById(R.id.toolbar_title);

        drawer_icon = (ImageButton) navigationDrawer
                .findViewById(R.id.drawer_icon);
        app_version = (TextView) navigationDrawer
                .findViewById(R.id.app_version);
        barcode_button = (ImageView) navigationDrawer
                .findViewById(R.id.barcode_button);
        this.filter_button = (ImageView) navigationDrawer.
                findViewById(R.id.filter_button);
        this.search_button = (ImageView) navigationDrawer
                .findViewById(R.id.search_button);


        options_menu_icon = (ImageView) navigationDrawer
                .findViewById(R.id.options_menu);
        i_quey_button_home = (ImageView) navigationDrawer
                .findViewById(R.id.i_qey_button);
        content_frag_layout = (RelativeLayout) navigationDrawer.findViewById(R.id.content_frag_layout);
        update_button_header = (TextView) navigationDrawer
                .findViewById(R.id.update_button_header);
        content_frag_layout1 = (RelativeLayout) navigationDrawer.findViewById(R.id.content_frag_layout1);
        header_title_1 = (TextView) navigationDrawer
                .findViewById(R.id.header_title_1);

        headerLogoLayout = (RelativeLayout) navigationDrawer
                .findViewById(R.id.header_logo_layout);

        alphabeticalOnOffImage = (ImageView) navigationDrawer.findViewById(R.id.alphabeticalonoff_refresh_button);
        nearByImage = (ImageView) navigationDrawer.findViewById(R.id.nearby_button);

        // These two buttons start visible only when the variant supports them;
        // filter.showalpha_nearby can change them later but still applies the same checks.
        alphabeticalOnOffImage.setVisibility(AppBasedFunctions.isStoreAlphabeticalSearch() ? View.VISIBLE : View.GONE);
        nearByImage.setVisibility(AppBasedFunctions.isStoreNearSearch() ? View.VISIBLE : View.GONE);
        // Asks UIUtil for the drawerhelpcampaignlist helper popup over the content area;
        // setIntentCall asks for a second one, drawerhelppref, when the drawer is toggled.
        UIUtil.getHelperPopup(this, "drawerhelpcampaignlist", getLayoutInflater(), content_frag_layout);

        if (AppBasedFunctions.isToApplyCustomFont()) {
            TypeFaceSettings.INSTANCE.setTypefaceBold(header_title, null);
            TypeFaceSettings.INSTANCE.setTypefaceBold(header_title_1, null);
            TypeFaceSettings.INSTANCE.setTypefaceBold(toolbar_header, null);
            TypeFaceSettings.INSTANCE.setTypefaceBold(app_version, null);
            TypeFaceSettings.INSTANCE.setTypeface(update_button_header, null);
        }

        // For this variant the second header area is shown, and the main titles are made invisible
        // rather than gone, so they keep their layout space.
        if (AppBasedFunctions.isDigisApp()) {
            content_frag_layout1.setVisibility(View.VISIBLE);
            header_title.setVisibility(View.INVISIBLE);
            toolbar_header.setVisibility(View.INVISIBLE);
        }
        // Colours come from resources here, so each variant's drawer, version strip and version
        // text follow its own colour values.
        navigationDrawer.findViewById(R.id.line_view).setVisibility(AppBasedFunctions.isLineSeparaterVisibleUnderTopBar() ? View.VISIBLE : View.GONE);
        app_version.setVisibility(AppBasedFunctions.isVersionVisibleOnNavigation() ? View.VISIBLE : View.GONE);
        navigationDrawer.findViewById(R.id.version_layout).setVisibility(AppBasedFunctions.isVersionVisibleOnNavigation() ? View.VISIBLE : View.GONE);
        navigationDrawer.findViewById(R.id.drawer_slider_layout).setBackgroundColor(getResources().getColor(R.color.drawer_bg));
        navigationDrawer.findViewById(R.id.version_layout).setBackgroundColor(getResources().getColor(R.color.drawer_verion_bg));
        app_version.setTextColor(getResources().getColor(R.color.verion_bg));
        // Titles and the version label are filled only at this point, after every view they write
        // to has been bound above.
        setAndUpdateNavigationList();
        if (AppBasedFunctions.isSingleItemNavigation())
            navigationViewSingleItems.setFragment(true, true);
        else
            navAdapter.setFragment(true, true);

        // The barcode button is gone when a big header icon is used, and invisible (still taking
        // space) when the home page does not support barcodes. The second check wins when both
        // apply. filter.setbarcodebutton repeats the same rule.
        barcode_button.setVisibility(AppBasedFunctions.isBigIconOnHeader() ? View.GONE : View.VISIBLE);
        if (!AppBasedFunctions.isBarcodeHomePageSupported())
            barcode_button.setVisibility(View.INVISIBLE);

        if (AppBasedFunctions.isBluekensApp()) {
            this.filter_button.setVisibility(View.GONE);
            this.search_button.setVisibility(View.GONE);
        }
        if (AppBasedFunctions.isLingerieApp()) {
            update_button_header.setBackgroundResource(0);
        }
        i_quey_button_home.setVisibility(AppBasedFunctions.isBigIconOnHeader() ? View.VISIBLE : View.GONE);
        // All header buttons share this activity's onClick, which passes the view id on to
        // setIntentCall.
        barcode_button.setOnClickListener(this);
        options_menu_icon.setOnClickListener(this);
        drawer_icon.setOnClickListener(this);
        update_button_header.setOnClickListener(this);
        alphabeticalOnOffImage.setOnClickListener(this);
        nearByImage.setOnClickListener(this);
        this.filter_button.setOnClickListener(this);
        this.search_button.setOnClickListener(this);
        Util.updateAlphabeticalOnOffView(this, (ImageView) findViewById(R.id.alphabeticalonoff_refresh_button), true);
        // Plot is initialised only here, after the drawer is bound, and a toast shows the library
        // version.
        if (AppBasedFunctions.isPlotProjectAvailable()) {
            LogUploader.addLog(TAG, "Plot Project Init");
            Plot.init(this);
            UIUtil.showToast(this, "Plot version: " + Plot.getVersion());
        }


        // The toolbar's navigation icon behaves exactly like the drawer icon.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIntentCall(R.id.drawer_icon);
            }
        });
    }

    /**
     * Shows the stored badgecount on the inbox item, capped at "99+". For example, 7 shows "7",
     * 150 shows "99+", and 0 or less hides the badge. IsShowBadge defaults to true, so the badge
     * shows unless that preference is set to false. Any exception is only logged.
     */
    public void updateNotificationIcon() {
        try {
            LogUploader.addLog(TAG, "BADGE COUNT : updateNotificationIcon");
            if (AppBasedFunctions.isSingleItemNavigation()) {
                if (AppBasedFunctions.showBadgeCountInApp()) {
                    boolean toShowBadge = PreferenceUtility.getPrefsForTOAppBooleanDefaultTrue(HomeScreenActivityTEO.this, "IsShowBadge");
                    if (toShowBadge) {
                        int count = PreferenceUtility.getPrefsForTOAppInt(this, "badgecount");
                        if (count <= 99)
                            notificationCountBadge.setText("" + count);
                        else
                            notificationCountBadge.setText("99+");
                        notificationCountBadge.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
                    } else {
                        notificationCountBadge.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            LogUploader.addLog(TAG, e.getMessage());
        }
    }

    /**
     * Dispatches permission results by request code. 10001 is the camera request made for the
     * barcode button and restarts that flow when setPermissionResult reports success. 10002 and
     * 10004 are passed on only to the first matching fragment in the fragment manager's list.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10001:
                if (PermissionManager.setPermissionResult(HomeScreenActivityTEO.this, barcode_button, android.Manifest.permission.CAMERA, 10001))
                    setIntentCall(R.id.barcode_button);
                break;
            case 10002: {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment != null && fragment instanceof ProfileView) {
                            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                            break;
                        }
                    }
                }
            }
            break;
            case 10004: {

                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment != null && (fragment instanceof StoresList || fragment instanceof BeaconsLocationDisplayFragment)) {
                            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                            break;
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Asks PermissionManager for a camera permission dialog and shows it if one is returned; with
     * no dialog, scanning starts directly. With module 3 active, BarcodeScannerActivity opens with
     * scanstampfromstampslist set and its result returns under 11034; otherwise the integrator's
     * scan starts and its result returns under IntentIntegrator.REQUEST_CODE.
     */
    private void permissionVerificationDialog() {
        Dialog dialog = PermissionManager.showTeoPermissionWindow(HomeScreenActivityTEO.this, android.Manifest.permission.CAMERA, barcode_button, 10001);
        if (dialog != null) {
            dialog.show();
        } else {
            if (AppBasedFunctions.isSingleItemNavigation()) {
                if (navigationViewSingleItems != null && navigationViewSingleItems.getActiveModule() == 3) {
                    Intent intent = new Intent(HomeScreenActivityTEO.this, BarcodeScannerActivity.class);
                    intent.putExtra("scanstampfromstampslist", true);
                    startActivityForResult(intent, 11034);
                } else {
                    mScanIntegrator.initiateScan();
                }
            } else {
                if (navAdapter != null && navAdapter.getActiveModule() == 3) {
                    Intent intent = new Intent(HomeScreenActivityTEO.this, BarcodeScannerActivity.class);
                    intent.putExtra("scanstampfromstampslist", true);
                    startActivityForResult(intent, 11034);
                } else {
                    mScanIntegrator.initiateScan();
                }
            }

        }
    }

    /**
     * Maps a clicked header view id to its action. The update, nearby and search ids only send a
     * local broadcast and leave the work to whoever listens for that action. The filter id opens
     * InboxSettingsActivity with inboxsettingsfromcampaign set to true.
     */
    public void setIntentCall(int view) {
        switch (view) {
            case R.id.drawer_icon:
                // Toggling the drawer also asks UIUtil for the drawerhelppref helper popup over
                // the content area.
                navigationDrawer.toggleMenu();
                UIUtil.getHelperPopup(HomeScreenActivityTEO.this, "drawerhelppref", getLayoutInflater(), content_frag_layout);
                break;
            case R.id.barcode_button:
                permissionVerificationDialog();
                break;
            case R.id.update_button_header:
                Intent updateprofileintent = new Intent("filter.updateprofilefromhome");
                sendLocalBroadcast(this.getApplicationContext(), updateprofileintent);
                break;
            case R.id.alphabeticalonoff_refresh_button:
                // Passing false, unlike the true used in setAdapter and on
                // filter.alphaorderchanged, is the click case of updateAlphabeticalOnOffView.
                Util.updateAlphabeticalOnOffView(HomeScreenActivityTEO.this, alphabeticalOnOffImage, false);
                break;
            case R.id.nearby_button:
                Intent i = new Intent("filter.launchnearby");
                sendLocalBroadcast(this, i);
                break;
            case R.id.filter_button:
                startActivity(InboxSettingsActivity.Companion.getCallingIntent(this, new Pair<String, Boolean>("inboxsettingsfromcampaign", true)));
                break;
            case R.id.search_button:
                Intent searchBarIntent = new Intent("filter.showsearchbar");
                sendLocalBroadcast(this, searchBarIntent);
                break;

            // Builds the overflow menu from campaign_list_menu according to the adapter's active
            // module (4, 1, 3 or 6), each with its own titles and visible items. Any other module,
            // and single-item navigation, show the popup with no items. Every item click is
            // rebroadcast as filter.showmenuwindow with the item id under menuclickedid.
            case R.id.options_menu: {
                PopupMenu popup = new PopupMenu(this, options_menu_icon);
                popup.setOnMenuItemClickListener(null);
                if (!AppBasedFunctions.isSingleItemNavigation())
                {
                    if (navAdapter.getActiveModule() == 4) {

                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.campaign_list_menu, popup.getMenu());
                        popup.getMenu().findItem(R.id.action_filter).setTitle(R.string.add_custom_cards);
                        popup.getMenu().findItem(R.id.action_detail_mode).setTitle(R.string.add_more_cards);
                        // The filter item appears only when showcategorylistting is set. Module 4
                        // retitles both items and shows the second only when custom cards are
                        // available.
                        popup.getMenu().findItem(R.id.action_filter).setVisible(PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting"));
                        popup.getMenu().findItem(R.id.action_detail_mode).setVisible(AppBasedFunctions.isAddCustomcardAvailable());
                        OnMenuItemClickListener onMenuItemClickListener = new OnMenuItemClickListener() {

                            public boolean onMenuItemClick(MenuItem item) {
                                Intent menuClick = new Intent("filter.showmenuwindow");
                                menuClick.putExtra("menuclickedid", item.getItemId());
                                sendLocalBroadcast(HomeScreenActivityTEO.this.getApplicationContext(), menuClick);
                                return true;
                            }
                        };
                        popup.setOnMenuItemClickListener(onMenuItemClickListener);
                    } else {
                        if (navAdapter.getActiveModule() == 1) {
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.campaign_list_menu, popup.getMenu());
                            popup.getMenu().findItem(R.id.action_filter).setVisible(PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting"));
                            // Modules 1 and 3 build the same menu, with the filter item tied to
                            // showcategorylistting and the detail item always hidden.
                            popup.getMenu().findItem(R.id.action_detail_mode).setVisible(false);
                            OnMenuItemClickListener onMenuItemClickListener = new OnMenuItemClickListener() {

                                public boolean onMenuItemClick(MenuItem item) {
                                    Intent menuClick = new Intent("filter.showmenuwindow");
                                    menuClick.putExtra("menuclickedid", item.getItemId());
                                    sendLocalBroadcast(HomeScreenActivityTEO.this.getApplicationContext(), menuClick);
                                    return true;
                                }
                            };
                            popup.setOnMenuItemClickListener(onMenuItemClickListener);
                        } else {
                            if (navAdapter.getActiveModule() == 3) {
                                MenuInflater inflater = popup.getMenuInflater();
                                inflater.inflate(R.menu.campaign_list_menu, popup.getMenu());
                                popup.getMenu().findItem(R.id.action_filter).setVisible(PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting"));
                                popup.getMenu().findItem(R.id.action_detail_mode).setVisible(false);
                                OnMenuItemClickListener onMenuItemClickListener = new OnMenuItemClickListener() {

                                    public boolean onMenuItemClick(MenuItem item) {
                                        Intent menuClick = new Intent("filter.showmenuwindow");
                                        menuClick.putExtra("menuclickedid", item.getItemId());
                                        sendLocalBroadcast(HomeScreenActivityTEO.this.getApplicationContext(), menuClick);
                                        return true;
                                    }
                                };
                                popup.setOnMenuItemClickListener(onMenuItemClickListener);
                            } else {
                                if (navAdapter.getActiveModule() == 6) {
                                    MenuInflater inflater = popup.getMenuInflater();
                                    inflater.inflate(R.menu.campaign_list_menu, popup.getMenu());
                                    // Module 6 titles the filter item as filter or search
                                    // depending on the variant, and hides both the detail and the
                                    // near items.
                                    if (AppBasedFunctions.isStoreMenuFilterShowingCategoriesOrDetailedSearch()) {
                                        popup.getMenu().findItem(R.id.action_filter).setTitle(R.string.action_filter);
                                    } else {
                                        popup.getMenu().findItem(R.id.action_filter).setTitle(R.string.search);
                                    }
                                    popup.getMenu().findItem(R.id.action_filter).setVisible(PreferenceUtility.getPrefsForTOAppBoolean(this, "showcategorylistting"));
                                    popup.getMenu().findItem(R.id.action_detail_mode).setVisible(false);
                                    popup.getMenu().findItem(R.id.action_near_mode).setVisible(false);
                                    OnMenuItemClickListener onMenuItemClickListener = new OnMenuItemClickListener() {

                                        public boolean onMenuItemClick(MenuItem item) {
                                            Intent menuClick = new Intent("filter.showmenuwindow");
                                            menuClick.putExtra("menuclickedid", item.getItemId());
                                            sendLocalBroadcast(HomeScreenActivityTEO.this.getApplicationContext(), menuClick);
                                            return true;
                                        }
                                    };
                                    popup.setOnMenuItemClickListener(onMenuItemClickListener);
                                }
                            }
                        }
                    }
                }

                popup.show();
            }
            break;
        }
    }

    /**
     * First forwards the result to the content fragment when module 20 is active in list
     * navigation, then handles this activity's own request codes. 11032, 11035 and 11036 are the
     * category, vehicle and profile screens started by openNextScreen. Only RESULT_OK continues
     * the stages, so a cancelled screen leaves the stored stage as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (!AppBasedFunctions.isSingleItemNavigation()) {
            if (null != navAdapter) {
                if (navAdapter.getActiveModule() == 20) {
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
                    if (f != null)
                        f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        if (requestCode == 11032) {
            if (resultCode == RESULT_OK) {
                openNextScreen();
            }
        } else if (requestCode == 11035) {
            if (resultCode == RESULT_OK) {
                openNextScreen();
            }
        } else if (requestCode == 11036) {
            if (resultCode == RESULT_OK) {
                openNextScreen();
            }
        } else if (requestCode == 11033) {
            // 11033 only broadcasts filter.locationselection, whatever the result code.
            Intent locIntent = new Intent("filter.locationselection");
            sendLocalBroadcast(this, locIntent);
        } else if (requestCode == 11034) {
            PreferenceUtility.setAppLocalLanguage(this, "");
        } else if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            PreferenceUtility.setAppLocalLanguage(HomeScreenActivityTEO.this, "");
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            PreferenceUtility.setAppLocalLanguage(HomeScreenActivityTEO.this, "");
            mScanIntegrator.initiateScan();
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            PreferenceUtility.setAppLocalLanguage(HomeScreenActivityTEO.this, "");
            if (resultCode == RESULT_OK) {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanResult != null && scanResult.getContents() != null) {
                    LogUploader.addLog(TAG, scanResult.getContents());
                    try {
                        showInformation(scanResult.getContents());
                    } catch (Exception e) {
                        LogUploader.addLog(TAG, e.getMessage());
                    }
                } else {
                    UIUtil.showToast(this, R.string.scan_failed, Toast.LENGTH_SHORT);
                }
            } else if (resultCode == RESULT_CANCELED) {
                UIUtil.showToast(this, R.string.scan_cancelled, Toast.LENGTH_SHORT);
            }

        }
    }

    /**
     * Shows the scanned text in an information dialog as a link built from the raw text; tapping
     * it opens the text as a URL and dismisses the dialog. The cancel button is hidden and OK only
     * dismisses. The back key dismisses while returning false, so the dialog's own key handling
     * still runs.
     */
    public void showInformation(final String data) {
        mInfoDialog = UIUtil.showInformationDialogBox2(this, false);
        ((TextView) mInfoDialog.findViewById(R.id.alert_title)).setText(R.string.scan_result);
        ((TextView) mInfoDialog.findViewById(R.id.new_version)).setText(data);
        ((TextView) mInfoDialog.findViewById(R.id.new_version))
                .setMovementMethod(LinkMovementMethod.getInstance());
        // The same text is both the link target and the visible label, so the user sees exactly
        // what was scanned.
        String linkHtml = "<a href=\'" + data + "\'> " + data + " </a>";
        ((TextView) mInfoDialog.findViewById(R.id.new_version)).setText((Html
                .fromHtml(linkHtml)));

        ((TextView) mInfoDialog.findViewById(R.id.new_version))
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openWebUrl(data);
                        mInfoDialog.dismiss();
                    }
                });
        ((Button) mInfoDialog.findViewById(R.id.cancel_delete)).setVisibility(View.GONE);
        ((Button) mInfoDialog.findViewById(R.id.ok_delete)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mInfoDialog.dismiss();

            }
        });

        mInfoDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mInfoDialog.dismiss();
                }
                return false;
            }
        });

        mInfoDialog.show();
    }

    /**
     * Opens the scanned value with ACTION_VIEW. A value not beginning with "http" gets the https
     * scheme prepended, so plain text such as abc is opened as a web address. When no app can
     * handle the intent, a toast is shown and the failure is logged.
     */
    private void openWebUrl(String data) {
        try {

            if (!(data.startsWith("http") || data.startsWith("https"))) {
                data = "https://" + data;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(data));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            LogUploader.addLog(TAG,
                    "Call failed : " + anfe.getMessage());
            UIUtil.showToast(this, R.string.website_open_error);
        }
    }

    /**
     * Starts a single 3-second countdown that clears doubleBackToExit when it ends. Calls made
     * while a countdown is running are ignored, so repeated presses do not extend the window. The
     * tick interval equals the duration, so all the work is in onFinish.
     */
    public void startTimerForExit() {
        if (exitTimer == null) {
            exitTimer = new CountDownTimer(3000, 3000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Cancelling and nulling the timer lets the next startTimerForExit create a
                    // fresh one.
                    doubleBackToExit = false;
                    if (exitTimer != null) {
                        exitTimer.cancel();
                    }
                    exitTimer = null;
                }
            };
            exitTimer.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUploader.addLog(TAG, "onStart() ");
        FileDirHandlingUtil.createFolderForImagesInSDCard(HomeScreenActivityTEO.this, 1501);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the activity resets the back-press state, so a press before leaving and one
        // after returning are not counted as a double press.
        doubleBackToExit = false;
        LogUploader.addLog(TAG, "onResume() ");
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void getDataFromIntentAndSavedInstance(Bundle savedInstanceState) {
        Intent i = getIntent();
        if (i != null) {
            // This extra cancels the notification with NEW_NOTIFICATION_BAR_ID and records the tap
            // as an analytics event named after the app.
            if (i.getBooleanExtra("clearMessageNotification", false)) {
                NotificationManager m = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                m.cancel(VMSConstants.NEW_NOTIFICATION_BAR_ID);
                GAAnalytics.addEventToGA(this, "UI_Interaction", "Push_Notification_Clicked", getString(R.string.app_name));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Registers or verifies the push token, depending on gcm_token_updated_on_server. A successful
     * filter.updategcmtoken response sets that flag to true. A verify response of
     * GCM_TOKEN_EXPIRED sets it to false and calls this method again, which then takes the update
     * path.
     */
    void callGCMRegister() {
        if (!PreferenceUtility.getPrefsForTOAppBoolean(this, "gcm_token_updated_on_server")) {
            Util.updateNewGCMToServer(HomeScreenActivityTEO.this);
        } else {
            String contactUniqueId = PreferenceUtility.getUniqueContactID(this, "prefuniqueauthid");

            String reg_id = Util.getFCMToken(this);

            // The verify request carries a chain of five nested ReferenceId nodes, in this order:
            // id.gcmtokenverify, the FCM token, gcmregisterid, the stored unique contact id and
            // uniqueRegisteredId.
            Util.commonFunctionToCreateTEORequest(this,  new ReferenceId("id.gcmtokenverify",
                    new ReferenceId(reg_id, new ReferenceId("gcmregisterid", new ReferenceId(contactUniqueId, new ReferenceId("uniqueRegisteredId", null))))),
                    "/CheckIsDeviceTokenValid", "filter.gcmtokenverify", null, null);
        }
    }

    /**
     * Registers ResultReceiver once, for the listed actions, through the local broadcast helper.
     * The extra actions in the isTOApps block are added only for those apps, so the matching
     * receiver branches do not fire for other variants. Download completion is added only when the
     * API level check passes.
     */
    public void registerDataReceiver() {
        if (receiver == null) {
            receiver = new ResultReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("filter.getVmsAppVersionCheckHomeScreen");
            filter.addAction("filter.killYourselfNow");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            if (ApiLevelCheckerUtil.isApiBuildGreaterThanFroyo())
                filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            filter.addAction("filter.facebookLoginSuccess");
            filter.addAction("filterTwitterLoginSuccess");
            filter.addAction("filter.facebookLogoutSuccess");
            filter.addAction("filterTwitterLogoutSuccess");
            filter.addAction("filter.helperscreendisbled");
            filter.addAction("filter.networkchanged");
            filter.addAction("filter.showmenuoptions");
            if (AppBasedFunctions.isTOApps()) {
                filter.addAction("filter.updategcmtoken");
                filter.addAction("filter.gcmtokenverify");
                filter.addAction("filter.isscreenoncampaigninbox");
                filter.addAction("filter.updatenavbatchcount");
                filter.addAction("filter.teogetcountrieslist");
                filter.addAction("filter.setupdatebutton");
                filter.addAction("filter.setbarcodebutton");
                filter.addAction("filter.setsearchfilter");
                filter.addAction("filter.hidesearchfilter");
                filter.addAction("filter.getaboutusinfo");
                filter.addAction("filter.showalpha_nearby");
                filter.addAction("filter.alphaorderchanged");
                filter.addAction("filter.setiqeybutton");
            }
            filter.addAction("notificationfragdisplay");
            filter.addAction("notificationGcmDisplay");
            filter.addAction("filter.changelanguage");
            filter.addAction("filter.resetbadgecount");
            registerLocalBroadcast(this, receiver, filter);
        }
    }

    /**
     * Releases what this instance owns: the receiver, the update dialog, the exit timer and
     * whatever dialogs UIUtil tracks for this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (receiver != null) {
            unregisterLocalBroadcast(this, receiver);
        }
        if (mShareAppDialog != null) {
            if (mShareAppDialog.isShowing()) {
                mShareAppDialog.dismiss();
            }
            mShareAppDialog = null;
        }
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
        UIUtil.cancelAllVisibleDialogs(HomeScreenActivityTEO.this);
    }

    /**
     * Back first closes an open drawer. Otherwise the first press sets doubleBackToExit, starts
     * the timer and shows press_back_again, and a second press within 3 seconds performs the
     * normal back handling. An IllegalStateException is caught and its stack trace printed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (navigationDrawer != null && navigationDrawer.isMenuShown()) {
                navigationDrawer.toggleMenu();
            } else {
                if (doubleBackToExit) {
                    super.onBackPressed();
                } else {
                    doubleBackToExit = true;
                    startTimerForExit();
                    UIUtil.showToast(this, getString(R.string.press_back_again));
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        // Every click goes to setIntentCall with the clicked view's id.
        setIntentCall(v.getId());

    }

    /**
     * Handles every action registered in registerDataReceiver. Login and logout events are
     * rebroadcast first (2 for the filterTwitter actions, 1 for the facebook ones, with true for
     * login). The action then goes through one else-if chain of UI and notification actions, and
     * anything not matched there is treated as a server response carrying resultMetaData. Any
     * Throwable is logged and swallowed.
     */
    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());
            try {
                if (intent.getAction().equalsIgnoreCase("filterTwitterLogoutSuccess")) {
                    Util.sendBroadcastWhichLoginInfoChanged(HomeScreenActivityTEO.this, 2, false);
                } else if (intent.getAction().equalsIgnoreCase("filterTwitterLoginSuccess")) {
                    Util.sendBroadcastWhichLoginInfoChanged(HomeScreenActivityTEO.this, 2, true);
                } else if (intent.getAction().equalsIgnoreCase("filter.facebookLoginSuccess")) {
                    Util.sendBroadcastWhichLoginInfoChanged(HomeScreenActivityTEO.this, 1, true);
                } else if (intent.getAction().equalsIgnoreCase("filter.facebookLogoutSuccess")) {
                    Util.sendBroadcastWhichLoginInfoChanged(HomeScreenActivityTEO.this, 1, false);
                }
                // A facebook logout also calls FacebookLoginClass.logout, after the login-change
                // broadcast above has gone out.
                if (intent.getAction().equalsIgnoreCase("filter.facebookLogoutSuccess")) {
                    FacebookLoginClass.logout(HomeScreenActivityTEO.this, false);
                }

                if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                    LogUploader.addLog(TAG, "killing activity");
                    // Finishing this activity leads to onDestroy, which unregisters this receiver.
                    HomeScreenActivityTEO.this.finish();
                } else if (intent.getAction().equalsIgnoreCase("filter.showmenuoptions")) {
                    if (intent.getBooleanExtra("showoptionsicon", false)) {

                        options_menu_icon.setVisibility(View.VISIBLE);

                    } else {

                        options_menu_icon.setVisibility(View.GONE);

                    }
                } else if (intent.getAction().equalsIgnoreCase("filter.setupdatebutton")) {
                    {

                        // Update mode leaves only the update button visible in the header;
                        // filter.setbarcodebutton restores the barcode and big-icon buttons with
                        // the same rules setAdapter uses.
                        barcode_button.setVisibility(View.GONE);
                        update_button_header.setVisibility(View.VISIBLE);
                        i_quey_button_home.setVisibility(View.GONE);
                        options_menu_icon.setVisibility(View.GONE);
                        search_button.setVisibility(View.GONE);
                        filter_button.setVisibility(View.GONE);
                    }
                } else if (intent.getAction().equalsIgnoreCase("filter.setbarcodebutton")) {
                    barcode_button.setVisibility(AppBasedFunctions.isBigIconOnHeader() ? View.GONE : View.VISIBLE);
                    if (!AppBasedFunctions.isBarcodeHomePageSupported())
                        barcode_button.setVisibility(View.INVISIBLE);
                    filter_button.setVisibility(View.GONE);
                    search_button.setVisibility(View.GONE);

                    update_button_header.setVisibility(View.GONE);
                    i_quey_button_home.setVisibility(AppBasedFunctions.isBigIconOnHeader() ? View.VISIBLE : View.GONE);
                } else if (intent.getAction().equalsIgnoreCase("filter.setsearchfilter")) {
                    filter_button.setVisibility(View.VISIBLE);
                    search_button.setVisibility(View.VISIBLE);
                } else if (intent.getAction().equalsIgnoreCase("filter.hidesearchfilter")) {
                    filter_button.setVisibility(View.GONE);
                    search_button.setVisibility(View.GONE);
                } else if (intent.getAction().equalsIgnoreCase("filter.showalpha_nearby")) {
                    if (intent.getBooleanExtra("showalphanearby", false)) {
                        alphabeticalOnOffImage.setVisibility(View.VISIBLE);
                        nearByImage.setVisibility(View.VISIBLE);
                    } else {
                        alphabeticalOnOffImage.setVisibility(View.GONE);
                        nearByImage.setVisibility(View.GONE);
                    }
                    // Variant support overrides the broadcast: an unsupported button stays gone
                    // even when showalphanearby is true.
                    if (!AppBasedFunctions.isStoreAlphabeticalSearch()) {
                        alphabeticalOnOffImage.setVisibility(View.GONE);
                    }
                    if (!AppBasedFunctions.isStoreNearSearch()) {
                        nearByImage.setVisibility(View.GONE);
                    }
                } else if (intent.getAction().equalsIgnoreCase("filter.alphaorderchanged")) {
                    Util.updateAlphabeticalOnOffView(HomeScreenActivityTEO.this, alphabeticalOnOffImage, true);
                } else if (intent.getAction().equalsIgnoreCase("filter.helperscreendisbled")) {
                    // Disabling the help screen re-enters the onboarding stages, so they continue
                    // from whatever stage is stored.
                    openNextScreen();
                } else if (intent.getAction().equalsIgnoreCase("filter.setiqeybutton")) {
                    i_quey_button_home.setVisibility(intent.getBooleanExtra("showIqeybutton", false) ? View.VISIBLE : View.GONE);
                } else if (intent.getAction().equalsIgnoreCase("filter.isscreenoncampaigninbox")) {
                    if (AppBasedFunctions.isSingleItemNavigation()) {
                        if (navigationViewSingleItems != null) {
                            if (navigationViewSingleItems.getActiveModule() == 1) {
                                return;
                            }
                        }
                    } else {
                        if (navAdapter != null && navAdapter.getActiveModule() == 1) {
                            return;
                        }

                    }
                } else if (intent.getAction().equalsIgnoreCase("filter.updatenavbatchcount")) {
                    // Single-item navigation shows badge counts through updateNotificationIcon;
                    // the list adapter is only asked to redraw.
                    if (AppBasedFunctions.isSingleItemNavigation()) {
                        updateNotificationIcon();
                    } else {
                        if (null != navAdapter) {
                            navAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (intent.getAction().equalsIgnoreCase("android.net.wifi.STATE_CHANGE")) {
                    // Records Wi-Fi connectivity in the shared VMSConstants.isWifiConnected flag:
                    // CONNECTED sets it true, and any other state sets it false.
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    NetworkInfo.State state = networkInfo.getState();

                    if (state.equals(NetworkInfo.State.CONNECTED)) {
                        VMSConstants.isWifiConnected = true;
                    } else {
                        VMSConstants.isWifiConnected = false;
                    }

                } else if (intent.getAction().equalsIgnoreCase("filter.changelanguage")) {
                    setAndUpdateNavigationList();
                } else if (intent.getAction().equalsIgnoreCase("filter.networkchanged")) {
                    intent.getBooleanExtra("networkchangevalue", true);


                } else if (ApiLevelCheckerUtil.isApiBuildGreaterThanFroyo() && intent.getAction().equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    try {
                        if (ApiLevelCheckerUtil.isApiBuildGreaterThanFroyo()) {
                            LogUploader.addLog(TAG, "Download Complete");
                            DownloadManager.Query query = new DownloadManager.Query();
                            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
                            query.setFilterById(downloadId);
                            DownloadManager mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            Cursor c = mDownloadManager.query(query);
                            try {
                            if (c != null && c.getCount() > 0) {
                                if (c.moveToFirst()) {
                                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                        String downloadedFilePathName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).replace("file://", "");
                                        final File downloadedFile = new File(downloadedFilePathName);
                                        if (downloadedFile.exists()) {
                                            MediaScannerConnection.scanFile(HomeScreenActivityTEO.this, new String[]{downloadedFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                    LogUploader.addLog(TAG,
                                                            "file " + path + " was scanned seccessfully: " + uri);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                            } finally {
                                if (c != null) {
                                    c.close();
                                }
                            }

                        }
                    } catch (Exception excp) {
                        LogUploader.addLog(TAG, "Download Isuse : " + excp.toString());
                    }
                } else if (intent.getAction().equalsIgnoreCase("notificationfragdisplay")) {
                    LogUploader.addCalraVikLog(TAG_PLOT, "PlotProject : 9 :  FILTER_FOR_PLOT_NOTIFICATION_PANEL_DISPLAY");
                    try {
                        // For Plot notifications, missing data shows a no_url toast. Otherwise the
                        // JSON is parsed and, if it has a non-blank raw URL, a CampaignItem is
                        // opened in CampaignDetailedViewActivity with the phone number appended.
                        // For example, raw URL X?c=1 with prefcountrycode 47 and prefmsisdn
                        // 12345678 becomes X?c=1&mobno=4712345678.
                        FilterableNotification filterableNotification = intent.getParcelableExtra("notification");
                        if (filterableNotification != null) {
                            if (filterableNotification.getData() == null) {
                                UIUtil.showToast(HomeScreenActivityTEO.this, R.string.no_url);
                            } else {
                                PlotProjectGsonDataModel plotProjectGsonDataModel = Util.readJson(filterableNotification.getData());
                                if (plotProjectGsonDataModel != null && plotProjectGsonDataModel.getRawURL().trim().length() > 0) {
                                    SharedPreferences sharedPreferences = getSharedPreferences("account_data", 0);
                                    String msisdn = sharedPreferences.getString("prefcountrycode", "") + sharedPreferences.getString("prefmsisdn", "");
                                    CampaignItem campaignListItem = new CampaignItem();
                                    campaignListItem.setcRawUrl(plotProjectGsonDataModel.getRawURL() + "&mobno=" + msisdn);
                                    campaignListItem.setcDesc(filterableNotification.getMessage());
                                    LogUploader.addCalraVikLog(TAG_PLOT, "PlotProject : 10 :  " + "\n Desc : " + campaignListItem.getcDesc() + " \n RawUrl : " + campaignListItem.getcRawUrl());
                                    Intent campaignDetailedViewIntent = new Intent(HomeScreenActivityTEO.this, CampaignDetailedViewActivity.class);
                                    campaignDetailedViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    campaignDetailedViewIntent.putExtra("fromstoredetails", false);
                                    campaignDetailedViewIntent.putExtra("storeid", -1);
                                    campaignDetailedViewIntent.putExtra("isStoreFollowing", false);
                                    campaignDetailedViewIntent.putExtra("campaingslistItem", campaignListItem);
                                    campaignDetailedViewIntent.putExtra("whichCampaignView", 4);
                                    startActivity(campaignDetailedViewIntent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUploader.addLog(TAG, e.getMessage());
                    }
                } else if (intent.getAction().equalsIgnoreCase("notificationGcmDisplay")) {
                    LogUploader.addCalraVikLog(TAG, "GCM : 9 :  FILTER_FOR_GCM_NOTIFICATION_PANEL_DISPLAY");
                    try {

                        // Maps notificationtype to a navigation module and switches to it. 1 goes
                        // to module 30 or 6 depending on the variant, 2 to 3, 3 and 6 to 1, 4 to
                        // 4, 15 to 34 and 16 to 39. Type 0, and any type not listed, use position
                        // {0, 0}.
                        int notificationtype = intent.getIntExtra("notificationtype", 0);
                        if (AppBasedFunctions.isSingleItemNavigation()) {
                            if (navigationViewSingleItems != null) {
                                int[] childAndGroupPosition = {0, 0};
                                switch (notificationtype) {
                                    case 0:
                                        childAndGroupPosition = new int[]{0, 0};
                                        break;
                                    case 1:
                                        childAndGroupPosition = navigationViewSingleItems.getGroupChildPositonFromModule(AppBasedFunctions.isDigisApp() ? 30 : 6);
                                        break;
                                    case 2:
                                        childAndGroupPosition = navigationViewSingleItems.getGroupChildPositonFromModule(3);
                                        break;
                                    case 3:
                                        childAndGroupPosition = navigationViewSingleItems.getGroupChildPositonFromModule(1);
                                        break;
                                    case 4:
                                        childAndGroupPosition = navigationViewSingleItems.getGroupChildPositonFromModule(4);
                                        break;
                                    case 6:
                                        childAndGroupPosition = navigationViewSingleItems.getGroupChildPositonFromModule(1);
                                        // Type 6 also opens notificationlink in
                                        // CampaignDetailedViewActivity, but only when the link is
                                        // non-blank; the module switch below happens either way.
                                        String getLink = intent.getStringExtra("notificationlink");
                                        if (getLink != null && getLink.trim().length() > 0) {
                                            Intent campaignDetailedViewIntent = new Intent(HomeScreenActivityTEO.this, CampaignDetailedViewActivity.class);
                                            campaignDetailedViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            campaignDetailedViewIntent.putExtra("fromstoredetails", false);
                                            campaignDetailedViewIntent.putExtra("storeid", -1);
                                            campaignDetailedViewIntent.putExtra("isStoreFollowing", 0);
                                            CampaignItem campaignListItem = new CampaignItem();
                                            campaignListItem.setcRawUrl(getLink);
                                            campaignDetailedViewIntent.putExtra("campaingslistItem", campaignListItem);
                                            campaignDetailedViewIntent.putExtra("whichCampaignView", 3);
                                            startActivity(campaignDetailedViewIntent);
                                        }
                                        break;
                                    case 15:
                                        childAndGroupPosition = navigationViewSingleItems.getGroupChildPositonFromModule(34);
                                        break;
                                    case 16:
                                        childAndGroupPosition = navigationViewSingleItems.getGroupChildPositonFromModule(39);
                                        break;
                                }
                                // The two entries from getGroupChildPositonFromModule are passed
                                // to handleSwitching. The list-navigation branch below does the
                                // same through the adapter and, for one variant, also redraws the
                                // list.
                                navigationViewSingleItems.handleSwitching(childAndGroupPosition[0], childAndGroupPosition[1], false);
                            }
                        } else {
                            if (null != navAdapter) {
                                int[] childAndGroupPosition = {0, 0};
                                switch (notificationtype) {
                                    case 0:
                                        childAndGroupPosition = new int[]{0, 0};
                                        break;
                                    case 1:
                                        childAndGroupPosition = navAdapter.getGroupChildPositonFromModule(AppBasedFunctions.isDigisApp() ? 30 : 6);
                                        break;
                                    case 2:
                                        childAndGroupPosition = navAdapter.getGroupChildPositonFromModule(3);
                                        break;
                                    case 3:
                                        childAndGroupPosition = navAdapter.getGroupChildPositonFromModule(1);
                                        break;
                                    case 4:
                                        childAndGroupPosition = navAdapter.getGroupChildPositonFromModule(4);
                                        break;
                                    case 6:
                                        childAndGroupPosition = navAdapter.getGroupChildPositonFromModule(1);
                                        String getLink = intent.getStringExtra("notificationlink");
                                        if (getLink != null && getLink.trim().length() > 0) {
                                            Intent campaignDetailedViewIntent = new Intent(HomeScreenActivityTEO.this, CampaignDetailedViewActivity.class);
                                            campaignDetailedViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            campaignDetailedViewIntent.putExtra("fromstoredetails", false);
                                            campaignDetailedViewIntent.putExtra("storeid", -1);
                                            campaignDetailedViewIntent.putExtra("isStoreFollowing", 0);
                                            CampaignItem campaignListItem = new CampaignItem();
                                            campaignListItem.setcRawUrl(getLink);
                                            campaignDetailedViewIntent.putExtra("campaingslistItem", campaignListItem);
                                            campaignDetailedViewIntent.putExtra("whichCampaignView", 3);
                                            startActivity(campaignDetailedViewIntent);
                                        }
                                        break;
                                    case 15:
                                        childAndGroupPosition = navAdapter.getGroupChildPositonFromModule(34);
                                        break;
                                    case 16:
                                        childAndGroupPosition = navAdapter.getGroupChildPositonFromModule(39);
                                        break;
                                }
                                navAdapter.handleSwitching(childAndGroupPosition[0], childAndGroupPosition[1], false);
                                if (AppBasedFunctions.isLingerieApp()) {
                                    navAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUploader.addLog(TAG, e.getMessage());
                    }
                } else {
                    // Server-response path. An error code shows one error dialog and sets
                    // isNetworkErrorReported, so later failures stay quiet. An error-free response
                    // resets that flag unless isVPRFromProvider flags it, and is then dispatched
                    // by action. Intents without extras, or without resultMetaData, are ignored.
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        VMSCParsedResponse vmscParsedresults = bundle.getParcelable("resultMetaData");
                        if (vmscParsedresults != null
                                && NetworkStatus.NO_ERROR != vmscParsedresults.getErrorCode()) {
                            if (!isNetworkErrorReported) {
                                isNetworkErrorReported = true;
                                UIUtil.handleErrorDialogs(HomeScreenActivityTEO.this,
                                        vmscParsedresults.getErrorCode(), true);
                            }
                        } else if (vmscParsedresults != null) {
                            if (!Util.isVPRFromProvider(vmscParsedresults)) {
                                isNetworkErrorReported = false;
                            }

                            // Because filter.resetbadgecount is handled here, it only takes effect
                            // when its broadcast carries an error-free resultMetaData.
                            if (intent.getAction().equalsIgnoreCase("filter.resetbadgecount")) {
                                LogUploader.addLog(TAG, "BADGE COUNT : HomeScreenActivity : FILTER_BR_TEO_RESET_BADGE_COUNT");
                                Util.resetBadgeFromLocal(HomeScreenActivityTEO.this);

                            } else if (intent.getAction().equalsIgnoreCase("filter.getVmsAppVersionCheckHomeScreen")) {
                                if (vmscParsedresults != null
                                        && vmscParsedresults.getData() != null
                                        && !Util.isVPRFromProvider(vmscParsedresults)
                                        && NetworkStatus.NO_ERROR == vmscParsedresults.getErrorCode()
                                        && VMSCResponseStatus.SUCCESS == vmscParsedresults.getResponseCode()) {
                                    ApplicationUpdationInfo res = (ApplicationUpdationInfo) vmscParsedresults
                                            .getData();

                                    String appVersion = CommonFunctions.getVersionName(
                                            HomeScreenActivityTEO.this, HomeScreenActivityTEO.class);
                                    // Compares dotted version strings part by part as integers,
                                    // treating missing parts as 0 and stopping at the first
                                    // difference. For example, local 4.2 against server 4.10: part
                                    // 0 is 4 against 4, part 1 is 2 against 10, so compare is
                                    // negative and the dialog shows. 4.1 against 4.1.0 ends equal
                                    // and shows nothing. A non-numeric part makes parseInt throw,
                                    // which the outer catch logs.
                                    String[] localParts = appVersion.trim().split("\\.");
                                    String[] serverParts = res.getAppVersion().trim().split("\\.");
                                    int compare = 0;
                                    for (int part = 0; compare == 0 && part < Math.max(localParts.length, serverParts.length); part++) {
                                        compare = Integer.compare(part < localParts.length ? Integer.parseInt(localParts[part]) : 0,
                                                part < serverParts.length ? Integer.parseInt(serverParts[part]) : 0);
                                    }
                                    if (compare < 0) {

                                        // Stores 1 under setAppUpdateValue, and replaces any
                                        // previous update dialog before showing the new one, so
                                        // only one is open from this activity at a time.
                                        ContentProviderManager.setValueIntoKeyValueTable
                                                (HomeScreenActivityTEO.this, "setAppUpdateValue", "1");
                                        mShareAppDialog = UIUtil.dismissDialog(mShareAppDialog);
                                        mShareAppDialog = UIUtil.showInformationDialogBox(
                                                HomeScreenActivityTEO.this, false);
                                        ((TextView) mShareAppDialog.findViewById(R.id.alert_title))
                                                .setText(getString(R.string.appNewVersion));
                                        ((TextView) mShareAppDialog.findViewById(R.id.new_version))
                                                .setText(getString(R.string.appNewVersionMessage));
                                        ((Button) mShareAppDialog.findViewById(R.id.cancel_delete))
                                                .setText(getString(R.string.appNewVersionUpdateLater));
                                        (mShareAppDialog.findViewById(R.id.cancel_delete))
                                                .setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mShareAppDialog.dismiss();
                                                    }
                                                });
                                        ((Button) mShareAppDialog.findViewById(R.id.ok_delete))
                                                .setText(getString(R.string.appNewVersionUpdateNow));
                                        (mShareAppDialog.findViewById(R.id.ok_delete))
                                                .setOnClickListener(
                                                        new OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Update Now opens VMSConstants.ANDROID_MARKET_URL,
                                                                // which onCreate built from the package name, then
                                                                // dismisses the dialog.
                                                                startActivity(new Intent(
                                                                        Intent.ACTION_VIEW,
                                                                        Uri.parse(VMSConstants.ANDROID_MARKET_URL)));
                                                                mShareAppDialog.dismiss();
                                                            }
                                                        });
                                        mShareAppDialog.show();
                                    }
                                }
                            } else if (intent.getAction().equalsIgnoreCase("filter.updategcmtoken")) {
                                if (null != vmscParsedresults
                                        && VMSCResponseStatus.SUCCESS == vmscParsedresults.getResponseCode()
                                        && NetworkStatus.NO_ERROR == vmscParsedresults.getErrorCode()) {
                                    // Marks the token as registered, so the next callGCMRegister
                                    // verifies the token instead of uploading it again.
                                    PreferenceUtility.setPrefsForTOAppBoolean(HomeScreenActivityTEO.this, "gcm_token_updated_on_server", true);


                                }
                            } else if (intent.getAction().equalsIgnoreCase("filter.gcmtokenverify")) {
                                if (VMSCResponseStatus.SUCCESS == vmscParsedresults.getResponseCode()
                                        && NetworkStatus.NO_ERROR == vmscParsedresults.getErrorCode()) {
                                } else if (VMSCResponseStatus.GCM_TOKEN_EXPIRED == vmscParsedresults.getResponseCode()
                                        && NetworkStatus.NO_ERROR == vmscParsedresults.getErrorCode()) {
                                    // An expired token clears the flag and runs registration
                                    // again, which now takes the upload path.
                                    PreferenceUtility.setPrefsForTOAppBoolean(HomeScreenActivityTEO.this, "gcm_token_updated_on_server", false);
                                    callGCMRegister();
                                }
                            } else if (intent.getAction().equalsIgnoreCase("filter.teogetcountrieslist")) {
                                if (VMSCResponseStatus.SUCCESS == vmscParsedresults.getResponseCode()
                                        && NetworkStatus.NO_ERROR == vmscParsedresults.getErrorCode()
                                        && null != vmscParsedresults.getData()) {
                                    // Stores the countries list globally in Util.mCountryList and
                                    // announces it with filter.countrylistdone for any listener.
                                    Util.mCountryList = (CountriesList) vmscParsedresults.getData();
                                    Intent countryListIntent = new Intent("filter.countrylistdone");
                                    sendLocalBroadcast(HomeScreenActivityTEO.this.getApplicationContext(), countryListIntent);
                                }
                            } else if (intent.getAction().equalsIgnoreCase("filter.getaboutusinfo")) {
                                if (VMSCResponseStatus.SUCCESS == vmscParsedresults.getResponseCode()
                                        && NetworkStatus.NO_ERROR == vmscParsedresults.getErrorCode()) {
                                    AboutUsInfo aboutUsInfo = (AboutUsInfo) vmscParsedresults.getData();
                                    // Each of the five about-us fields goes under its own
                                    // preference key, and only after a successful, error-free
                                    // response with data.
                                    if (aboutUsInfo != null) {
                                        PreferenceUtility.setPrefsForTOApp(context, "CompanyAboutus", aboutUsInfo.getCompanyName());
                                        PreferenceUtility.setPrefsForTOApp(context, "EmailAboutus", aboutUsInfo.getEmail());
                                        PreferenceUtility.setPrefsForTOApp(context, "PhoneAboutus", aboutUsInfo.getTelephone());
                                        PreferenceUtility.setPrefsForTOApp(context, "WeblinkAboutus", aboutUsInfo.getWebUrl());
                                        PreferenceUtility.setPrefsForTOApp(context, "FBlinkAboutus", aboutUsInfo.getFbUrl());
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Catching Throwable keeps any failure in one broadcast from escaping the
                // receiver; only the message is logged.
                LogUploader.addLog(TAG, e.getMessage());
            }

        }
    }
}
