/*
 * Hosts one screen in a single pane. It picks the screen from the integer extra
 * "whichViewforstore", sets up the shared header to match (title, alphabetical or refresh button,
 * nearby button, beacon toggle, back button) and places the matching fragment into content_frag,
 * with arguments copied from the intent. onCreate calls getDataFromIntent before
 * registerDataReceiver and setFragment, because both later steps read fields it fills: the store
 * id, ad object, month and year, beacon data and speaker strings. Local broadcasts can close the
 * activity or redraw the alphabetical toggle. Static flags in BeaconsLocationDisplayFragment are
 * set and cleared while the all-beacons list is open.
 */
package selnevik.vms.ui.teo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.structs.BeaconsListData;
import selnevik.vms.structs.StringClass;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.util.Iterator;
import java.util.List;

import targeteveryone.teo.R;

public class LaunchFromStoreDetailActivity extends BaseFragmentActivity {

    /**
     * Screen selector read from the intent, defaulting to 0. Values handled are 1 to 5, 10 to 16
     * and 19 to 23; any other value leaves the header untouched and creates no fragment.
     */
    int whichView;
    int isStoreFollowing=0;
    boolean fromStoreDetail=false;
    int storeid;
    TextView headerTitle = null;
    /**
     * Stays -1 unless whichView is 10. In that case 1 selects the beaconslist title and the
     * near-list buttons, and 2 selects the beaconslistall title and the all-list behaviour.
     */
    int whichTypeOfBeacons=-1;
    /**
     * Filled only for whichView 19 and passed on as the fragment arguments "MonthId" and "YearId".
     */
    int monthId=-1;
    String year="";
    /**
     * Holds the category id for screen 22 but the speaker id for screen 23; setFragment writes it
     * under the matching key.
     */
    String musicID ="";
    String name="";
    String image="";
    String desc="";
    String categoryID="";
    /**
     * Parcelable read only for screen 15 and handed on unchanged as "adsData".
     */
    StringClass adObject;
    private String TAG = LaunchFromStoreDetailActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView adds content, so these two
        // lines cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch_from_store);
        if(!AppBasedFunctions.isToApplyCustomFont())
        {
        }
        else
        {
            TypeFaceSettings.INSTANCE.setTypefaceBold((TextView)findViewById(targeteveryone.girmer.R.id.header_title),null);
        }
        if(AppBasedFunctions.isLineSeparaterVisibleUnderTopBar())
            findViewById(targeteveryone.girmer.R.id.line_view).setVisibility(View.VISIBLE);
        // The Digis layout hides the normal header title and uses header_title_1 instead.
        // headerTitle must be assigned on every path before getDataFromIntent, which calls setText
        // on it.
        if(AppBasedFunctions.isDigisApp())
        {
            ((ImageView)findViewById(R.id.i_qey_button)).setVisibility(View.VISIBLE);
            ((RelativeLayout)findViewById(R.id.headeroption2)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(targeteveryone.girmer.R.id.header_title)).setVisibility(View.INVISIBLE);
            // InputFilter.AllCaps also applies to text passed to setText, so every title set later
            // on this view shows in capitals.
            headerTitle = (TextView)findViewById(R.id.header_title_1);
            ((TextView)findViewById(R.id.header_title_1)).setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        }
        else
            headerTitle = (TextView)findViewById(targeteveryone.girmer.R.id.header_title);


        // getDataFromIntent must run first: registerDataReceiver checks whichTypeOfBeacons and the
        // intent extras, and setFragment packs the fields it fills.
        getDataFromIntent();
        registerDataReceiver();
        setFragment();
    }



    /**
     * Runs in two passes over whichView. The switch sets the header title and button wiring; the
     * if-chain below stores the extras that setFragment later copies into the fragment's Bundle.
     */
    void getDataFromIntent() {

        Intent intent = getIntent();
        if(intent!=null)
        {
            // A missing extra gives 0, which matches no case, so the header keeps its layout
            // defaults.
            whichView = intent.getIntExtra("whichViewforstore",0);

            switch (whichView)
            {
                case 1: //campaign list
                    headerTitle.setText(R.string.campaignlist);
                    break;
                case 2: // stamp cards
                    headerTitle.setText(R.string.stamp_cards);
                    break;
                case 3: // loyalty
                    headerTitle.setText(R.string.loyalty_cards);
                    break;
                case 4: // all stores
                    headerTitle.setText(R.string.stores_all);
                    // The same helper is called with true here and from the alphaorderchanged
                    // receiver, and with false from the button's click.
                    Util.updateAlphabeticalOnOffView(LaunchFromStoreDetailActivity.this,(ImageView)findViewById(R.id.alphabeticalonoff_refresh_button),true);
                    ((ImageView)findViewById(R.id.alphabeticalonoff_refresh_button)).setVisibility(AppBasedFunctions.isStoreAlphabeticalSearch()?View.VISIBLE:View.GONE);
                    ((ImageView)findViewById(R.id.alphabeticalonoff_refresh_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.updateAlphabeticalOnOffView(LaunchFromStoreDetailActivity.this,(ImageView)findViewById(R.id.alphabeticalonoff_refresh_button),false);
                        }
                    });
                    ((ImageView)findViewById(R.id.nearby_button)).setVisibility(AppBasedFunctions.isStoreNearSearch()?View.VISIBLE:View.GONE);
                    ((ImageView)findViewById(R.id.nearby_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This activity's own receiver does not listen for
                            // "filter.launchnearby"; the broadcast is left to other local
                            // receivers.
                            UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), new Intent("filter.launchnearby"));
                        }
                    });
                    break;
                case 5: // more
                    headerTitle.setText(R.string.more_cards);
                    break;
                case 10: // beacons list
                    // Screen 10 needs a "bundle" extra; getBundleExtra returns null without one
                    // and the getInt call would then throw.
                    whichTypeOfBeacons = getIntent().getBundleExtra("bundle").getInt("nearorallbeacons",-1);
                    // Set only for the all list and cleared in onDestroy, so the flag tracks
                    // whether such a screen is alive.
                    if(whichTypeOfBeacons==2)
                        BeaconsLocationDisplayFragment.isAllBeaconsScreenOpened=true;
                    headerTitle.setText((whichTypeOfBeacons==2)?R.string.beaconslistall:R.string.beaconslist);
                    ((ImageView)findViewById(R.id.alphabeticalonoff_refresh_button)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.alphabeticalonoff_refresh_button)).setImageResource(R.drawable.white_refresh);
                    ((ImageView)findViewById(R.id.alphabeticalonoff_refresh_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The refresh button always asks for the near list (nearorallbeacons
                            // 1). On the all list (type 2) it then closes this activity; on the
                            // near list it marks the near API as in progress and shows a progress
                            // dialog. Example: type 2 opened without "frombeaconslist" sends
                            // launchActivity=true and finishes; type 2 opened with it sends no
                            // launchActivity and finishes; type 1 shows the dialog.
                            Intent intent = new Intent("filter.sendBeaconsListfromLaunch");
                            intent.putExtra("nearorallbeacons", 1);
                            boolean finishMe=false;
                            if(whichTypeOfBeacons==2) {
                                if(!getIntent().hasExtra("frombeaconslist"))
                                intent.putExtra("launchActivity",true);
                                finishMe=true;
                            }
                            UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), intent);
                            BeaconsLocationDisplayFragment.isNearBeaconsApiInProgress=true;
                            if(finishMe)
                                LaunchFromStoreDetailActivity.this.finish();
                            else
                                UIUtil.showProgressDialog(LaunchFromStoreDetailActivity.this, "", "", true, null);
                        }
                    });
                    ((ImageView)findViewById(R.id.nearby_button)).setVisibility(View.GONE);
                    // On the near list the text button asks for the all list. The
                    // "frombeaconslist" extra it sends is the one that makes an instance register
                    // for and obey "filter.killbeaconslist".
                    if(whichTypeOfBeacons==1)
                    {
                        ((TextView)findViewById(R.id.all_beacons_button)).setText(R.string.all_doors_1);
                        ((TextView)findViewById(R.id.all_beacons_button)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        findViewById(R.id.all_beacons_button).setVisibility(View.VISIBLE);
                        findViewById(R.id.all_beacons_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent("filter.sendBeaconsList");
                                intent.putExtra("nearorallbeacons",2);
                                intent.putExtra("launchActivity",true);
                                intent.putExtra("frombeaconslist",true);
                                UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), intent);
                            }
                        });
                    }
                    else if(whichTypeOfBeacons==2)
                    {
                        ((TextView)findViewById(R.id.all_beacons_button)).setText("");
                        findViewById(R.id.all_beacons_button).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.all_beacons_button)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_side_arrow,0,0,0);
                        findViewById(R.id.all_beacons_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LaunchFromStoreDetailActivity.this.finish();
                            }
                        });
                    }
                    break;
                case 11: // campaign settings
                    headerTitle.setText(R.string.campaign_settings_frag);
                    break;
                case 12: // Language Settings
                    headerTitle.setText(R.string.language);
                    break;
                case 13: // app notification
                    headerTitle.setText(R.string.app_notification);
                    break;
                case 14: // beacons welcome screen
                    // Screens 14 and 15 show an empty title and hide headeroption2.
                    headerTitle.setText("");
                    findViewById(R.id.headeroption2).setVisibility(View.GONE);
                    break;
                case 15: // beacons ads screen
                    headerTitle.setText("");
                    findViewById(R.id.headeroption2).setVisibility(View.GONE);
                    break;
                case 16: //web view fragment
                    headerTitle.setText("");
                    ((RelativeLayout)findViewById(R.id.headeroption2)).setVisibility(View.GONE);
                    ((ImageView)findViewById(R.id.i_qey_button)).setVisibility(View.GONE);
                    // Screen 16 hides the whole header; together with onBackPressed this leaves no
                    // header or back key to leave the screen.
                    findViewById(R.id.header_view).setVisibility(View.GONE);
                    break;
                case 19: //  history details view
                    headerTitle.setText(R.string.history_details);
                    break;
                case 20: //  nearby stores
                    headerTitle.setText(R.string.stores_near);
                    Util.updateAlphabeticalOnOffView(LaunchFromStoreDetailActivity.this,(ImageView)findViewById(R.id.alphabeticalonoff_refresh_button),true);
                    ((ImageView)findViewById(R.id.alphabeticalonoff_refresh_button)).setVisibility(AppBasedFunctions.isStoreAlphabeticalSearch()?View.VISIBLE:View.GONE);
                    ((ImageView)findViewById(R.id.alphabeticalonoff_refresh_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.updateAlphabeticalOnOffView(LaunchFromStoreDetailActivity.this,(ImageView)findViewById(R.id.alphabeticalonoff_refresh_button),false);
                        }
                    });
                    ((ImageView)findViewById(R.id.nearby_button)).setVisibility(AppBasedFunctions.isStoreNearSearch()?View.INVISIBLE:View.GONE);
                    break;
                case 21: //  nearby partner stores
                    headerTitle.setText(R.string.stores_partner_near);
                    Util.updateAlphabeticalOnOffView(LaunchFromStoreDetailActivity.this,(ImageView)findViewById(R.id.alphabeticalonoff_refresh_button),true);
                    ((ImageView)findViewById(R.id.alphabeticalonoff_refresh_button)).setVisibility(AppBasedFunctions.isStoreAlphabeticalSearch()?View.VISIBLE:View.GONE);
                    ((ImageView)findViewById(R.id.alphabeticalonoff_refresh_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.updateAlphabeticalOnOffView(LaunchFromStoreDetailActivity.this,(ImageView)findViewById(R.id.alphabeticalonoff_refresh_button),false);
                        }
                    });
                    ((ImageView)findViewById(R.id.nearby_button)).setVisibility(AppBasedFunctions.isStoreNearSearch()?View.INVISIBLE:View.GONE);
                    break;
                case 22: //  music speakers
                    headerTitle.setText(R.string.speaker_title);
                    // getStringExtra returns null when the extra is absent, and null is then
                    // passed on to the fragment as "categoryid".
                    musicID = getIntent().getStringExtra("categoryid");
                    ((RelativeLayout)findViewById(R.id.emptyViewLayoutForBalance)).setVisibility(View.VISIBLE);
                    findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setVisibility(View.VISIBLE);
                    findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LaunchFromStoreDetailActivity.this.finish();
                        }
                    });
                    break;
                case 23: //  speeches of a speaker
                    headerTitle.setText(R.string.speeches_title);
                    musicID = getIntent().getStringExtra("speakerid");
                    name = getIntent().getStringExtra("speakername");
                    desc = getIntent().getStringExtra("speakerdesc");
                    image = getIntent().getStringExtra("speakerimage");
                    categoryID = getIntent().getStringExtra("categoryid");
                    // A non-empty speaker name replaces the speeches_title set just above; a null
                    // or empty name keeps that default title.
                    if(name!=null && name.length()>0)
                        headerTitle.setText(name);
                    ((RelativeLayout)findViewById(R.id.emptyViewLayoutForBalance)).setVisibility(View.VISIBLE);
                    findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setVisibility(View.VISIBLE);

                    findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LaunchFromStoreDetailActivity.this.finish();
                        }
                    });
                    break;
            }

            // Screens 22 and 23 already read their extras inside the switch, so they are not
            // repeated here.
            if(whichView==1 || whichView==2 || whichView==3 || whichView==5)
            {
                fromStoreDetail=intent.getBooleanExtra("fromstoredetails", false);
                storeid = intent.getIntExtra("storeid", -1);
                isStoreFollowing=intent.getIntExtra("isStoreFollowing",0);
            }
            else if(whichView==15)
            {
                // Null if the intent has no "adsData"; the null is still put into the fragment
                // arguments.
                adObject=intent.getParcelableExtra("adsData");
            }
            else if(whichView==19)
            {
                monthId=intent.getIntExtra("MonthId",-1);
                year=intent.getStringExtra("YearId");
            }
            else if(whichView == 10)
            {
                // Replaces the empty BeaconsListData created at field initialisation;
                // getParcelable gives null if the bundle has no "beaconsData".
                listData = intent.getBundleExtra("bundle").getParcelable("beaconsData");
                // Reads the same value the switch already stored for screen 10.
                whichTypeOfBeacons = getIntent().getBundleExtra("bundle").getInt("nearorallbeacons",-1);
            }
        }
    }

    /**
     * Builds one Bundle of arguments, chooses one fragment class by whichView and swaps it into
     * content_frag. It must run after getDataFromIntent, because it only reads the fields that
     * method filled.
     */
    void setFragment() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        if(whichView==1 || whichView==2 || whichView==3 || whichView==5)
        {
            bundle.putBoolean("fromstoredetails", fromStoreDetail);
            bundle.putInt("storeid",storeid);
            bundle.putInt("isStoreFollowing",isStoreFollowing);
        }
        else if(whichView==15)
        {
            bundle.putParcelable("adsData", adObject);
        }
        else if(whichView==4) {
            // Screens 4, 20 and 21 all use StoresList and differ only by this value: 1, 5 and 6
            // respectively.
            bundle.putInt("whichStoreView",1);
        }
        else if(whichView==20) {
            bundle.putInt("whichStoreView",5);
        }
        else if(whichView==21) {
            bundle.putInt("whichStoreView",6);
        }
        else if(whichView==19)
        {
            bundle.putInt("MonthId",monthId);
            bundle.putString("YearId",year);
            bundle.putBoolean("HistoryDetails", true);
        }
        else if(whichView == 10)
        {
            bundle.putParcelable("beaconsData", listData);
            bundle.putInt("nearorallbeacons", whichTypeOfBeacons);
            // Always 10 here, since this branch runs only for whichView 10.
            bundle.putInt("whichBeaconScreenCall", whichView);
        }
        switch (whichView)
        {
            case 1:
                fragment = new CampaignsList();
                // Only screens 1, 2, 3 and 5 record an analytics page view; the other screens
                // record none here.
                GAAnalytics.addPageViewToGA(this,"Store Details - Campaign Inbox");

                break;
            case 2:
                fragment = new StampCardsList();
                GAAnalytics.addPageViewToGA(this,"Store Details - Stamps");
                break;
            case 3:
                fragment = new LoyaltyCardsList();
                GAAnalytics.addPageViewToGA(this,"Store Details - Cards");
                break;
            case 20: // stores list
            case 21: // stores list
            case 4: // stores list
                fragment = new StoresList();
                break;
            case 5: // more
                fragment = new LoyaltyCardsMoreList();
                GAAnalytics.addPageViewToGA(this,"Store Details - All Cards");
                break;
            case 10: // beacons list
                fragment = new BeaconsList();
                break;
            case 11: // campaign settings frag
                fragment = new CampaignSettings();
                break;
            case 12: // language settings
                fragment = new LanguageSetting();
                break;
            case 13: // other settings
                fragment = new OtherSettings();
                break;
            case 14: // beacons welcome screen
                fragment = new BeaconsWelcomeScreen();
                break;
            case 15: // beacons ad screen
                fragment = new BeaconsAdScreen();
                break;
            case 16: //web View fragment
                fragment = new WebViewFragment();
                break;
            case 19: // history list
                fragment = new HistoryList();
                break;
            case 22: // music speakers
                fragment = new MusicSpeakersFragment();
                // These keys are added after the if-chain above, which is fine because the Bundle
                // is attached to the fragment only at setArguments below.
                bundle.putString("categoryid",musicID);
                break;
            case 23: // music speeches
                fragment = new MusicSpeachesFragment();
                bundle.putString("speakerid",musicID);
                bundle.putString("speakername",name);
                bundle.putString("speakerdesc",desc);
                bundle.putString("speakerimage",image);
                bundle.putString("categoryid",categoryID);
                break;
        }

        // For an unhandled whichView the transaction is never committed, so the content area stays
        // empty under the header.
        if(fragment!=null) {
            fragment.setArguments(bundle);
            transaction.replace(R.id.content_frag, fragment);
            transaction.commit();
        }
    }


    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 10003 goes to the first MusicSpeachesFragment found, and 10004 (location,
        // asked by the store lists) to the first StoresList. Other codes are not passed to super,
        // and nothing happens if no such fragment is attached.
        if (permsRequestCode == 10003 || permsRequestCode == 10004) {
            List<Fragment> myFragments = getSupportFragmentManager().getFragments();
            if (myFragments != null) {
                for (Fragment f : myFragments){
                    // The type check accepts either fragment class for either code, so the result
                    // goes to whichever of the two comes first in the manager's list. setFragment
                    // places one such fragment into content_frag.
                    if (f != null && (f instanceof MusicSpeachesFragment || f instanceof StoresList)) {
                        f.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The null check keeps a second call from registering a second receiver. The action list
     * depends on whichTypeOfBeacons, so this must run after getDataFromIntent.
     */
    private void registerDataReceiver()
    {
        if(mReceiver==null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.killYourselfNow");
            intentFilter.addAction("filter.alphaorderchanged");
            // Only an all-beacons instance opened with "frombeaconslist" listens for
            // "filter.killbeaconslist". That lets the near list's "all doors" flow close such an
            // instance without touching other screens.
            if(whichTypeOfBeacons==2 && getIntent().hasExtra("frombeaconslist"))
                intentFilter.addAction("filter.killbeaconslist");
            UtilityFuncsKt.registerLocalBroadcast(this, mReceiver, intentFilter);
        }
    }

    /**
     * Inner class, so it can finish the enclosing activity and look up its header views directly.
     */
    class ResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                // Actions are matched ignoring case, and only the three actions added in
                // registerDataReceiver can reach this method.
                if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                    LaunchFromStoreDetailActivity.this.finish();
                }
                else if(intent.getAction().equalsIgnoreCase("filter.killbeaconslist"))
                {
                    // Repeats the registration condition before finishing on
                    // "filter.killbeaconslist".
                    if(whichTypeOfBeacons==2 && getIntent().hasExtra("frombeaconslist"))
                        LaunchFromStoreDetailActivity.this.finish();
                }
                else if (intent.getAction().equalsIgnoreCase("filter.alphaorderchanged")) {
                    // Redraws the toggle with the same true argument used when the store screens
                    // were set up.
                    Util.updateAlphabeticalOnOffView(LaunchFromStoreDetailActivity.this,(ImageView)findViewById(R.id.alphabeticalonoff_refresh_button),true);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Digi
        if(AppBasedFunctions.isDigisApp() && (whichView==20 || whichView==21 || whichView==4) && requestCode == 11033)
        {
            UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), new Intent("filter.locationselection"));
        }
        else if(AppBasedFunctions.isDigisApp() && whichView==10 && requestCode == 11033)
        {
            UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), new Intent("filter.locationselectionBeaconList"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here, and mReceiver is set to null so a later
        // registerDataReceiver call would build and register a new one.
        UtilityFuncsKt.unregisterLocalBroadcast(this, mReceiver);
        mReceiver = null;
        // Undoes the flag set in getDataFromIntent for the all list, so the flag does not stay
        // true after this screen closes.
        if(whichTypeOfBeacons==2)
            BeaconsLocationDisplayFragment.isAllBeaconsScreenOpened=false;
    }

    @Override
    public void onBackPressed() {
        if(whichView == 16)
        {
            // back is ignored on the web view screen
            return;
        }
        super.onBackPressed();
    }

    /**
     * Created lazily by registerDataReceiver and released in onDestroy.
     */
    private ResultReceiver mReceiver = null;
    /**
     * Starts as an empty object so it is not null before getDataFromIntent runs; only screen 10
     * replaces it and passes it to BeaconsList.
     */
    private BeaconsListData listData = new BeaconsListData();
}
