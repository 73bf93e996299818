/*
 * An Android activity, styled as a dialog, where the user sets a store filter. The filter is
 * either the current location plus a distance, or a country, state and city chosen from lists,
 * shown alongside the store categories already selected. The country, state and city lists are
 * requested through Util and come back as local broadcasts, which ResultReceiver handles. Each
 * pick is written to the "account_data" preferences as soon as it is made. The distance and the
 * mode are written only by saveInfo. onCreate registers the receiver and assigns prefs before
 * initialiseView, because initialiseView reads prefs and starts requests.
 */
package selnevik.vms.ui.teo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import selnevik.vms.adapters.GenericListAdapter;
import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.location.GPSTracker;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.CategoryData;
import selnevik.vms.structs.CategoryDataList;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.StringClassList;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.NumberUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.util.Locale;

import targeteveryone.teo.R;

public class StoreFilterSelection extends BaseActivity {
	/**
	 * Level codes shared by fetchCountryData, showCountryList and setPrefInfo to pick which list a
	 * call works on: country 1, state 2, city 3.
	 */
	static final int COUNTRYDATA=1;
	static final int STATEDATA=2;
	static final int CITYDATA=3;
	
	TextView category;
	TextView country;
	TextView state;
	TextView city;
	EditText distance;
	
	RadioButton curLocationRB;
	RadioButton otherLocationRB;
	
	Button closeButton;
	Button saveButton;
	
	CategoryDataList categoryList=null;
	
	/**
	 * True only when every category other than id 0 is selected for stores; fetchCategoryData
	 * resets it on each call.
	 */
	boolean isAllSelected=true;
	
	/**
	 * Display text and ids of the selected categories, rebuilt from scratch by fetchCategoryData.
	 */
	String selectedCatText="";
	String selectedCatIds="";
	
	/**
	 * Assigned in onCreate before initialiseView, which reads it; null until then.
	 */
	SharedPreferences prefs=null;
	
	/**
	 * Cached lists; an empty list means not loaded yet, so fetchCountryData sends a request only
	 * then. The receiver replaces them with response data, and setPrefInfo clears the child lists
	 * when a parent changes.
	 */
	StringClassList countries=new StringClassList();
	StringClassList states=new StringClassList();
	StringClassList cities=new StringClassList();
	
	/**
	 * The picker dialog currently open; showCountryList dismisses it before building a new one.
	 */
	Dialog listDialog;
	
	private String TAG=StoreFilterSelection.class.getSimpleName();
	
	/*<!--Broadcasting reference-->*/
	private ReferenceId mReferenceId=null;
	/**
	 * Non-null while registered; registerDataReceiver checks it to avoid registering twice, and
	 * onDestroy unregisters it and sets it back to null.
	 */
	private ResultReceiver mReceiver=null;
	/*<!--Broadcasting reference-->*/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.store_filter_view);
		GAAnalytics.addPageViewToGA(this, "Store Filter");
		// Registered before any request is sent, so the response broadcasts have a receiver when
		// they arrive.
		registerDataReceiver();
		getDataFromIntent();
		retriveSavedActivityInstance(savedInstanceState);
		prefs=getSharedPreferences("account_data", Context.MODE_PRIVATE);
	
		initialiseView();
		// Preloads countries without a progress dialog, so a later tap can open the picker at
		// once.
		fetchCountryData(COUNTRYDATA,false);
		
		fetchCategoryData();
	}
	
	void initialiseView()
	{
		category=(TextView)findViewById(R.id.cat_selection);
		country=(TextView)findViewById(R.id.country);
		state=(TextView)findViewById(R.id.state);
		city=(TextView)findViewById(R.id.city);
		distance=(EditText)findViewById(R.id.curloc_dist);
		
		curLocationRB=(RadioButton)findViewById(R.id.currentlocation_rb);
		otherLocationRB=(RadioButton)findViewById(R.id.otherlocation_rb);
		
		closeButton=(Button)findViewById(targeteveryone.girmer.R.id.close_button);
		saveButton=(Button)findViewById(R.id.btn_yes);
		
		if(AppBasedFunctions.isToApplyCustomFont())
		{
			TypeFaceSettings.INSTANCE.setTypefaceBold(category,saveButton);
			TypeFaceSettings.INSTANCE.setTypefaceBold(country,curLocationRB);
			TypeFaceSettings.INSTANCE.setTypefaceBold(city,otherLocationRB);
			TypeFaceSettings.INSTANCE.setTypefaceBold(state,null);
			TypeFaceSettings.INSTANCE.setTypefaceBold(distance,null);
			TypeFaceSettings.INSTANCE.setTypefaceBold((TextView)findViewById(R.id.or_view), null);
		}
		
		closeButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finishScreen();
			}
		});
				
		saveButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				saveInfo();
			}
		});
		
		curLocationRB.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				currentLocationSelected();
			}
		});
		
		otherLocationRB.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				whichViewActive(false);
			}
		});
		
		category.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Opens the category picker; this screen refreshes its category label when the
				// receiver gets "filter.storecategoriesselectionupdated".
				Intent catSelectedScreen=new Intent(StoreFilterSelection.this,CategorySelectionActivity.class);
				catSelectedScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				catSelectedScreen.putExtra("catselectionfromwithiapp", true);
				catSelectedScreen.putExtra("catselectionforcamorstore", 2);
				startActivity(catSelectedScreen);
			}
		});
		
		country.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				// Passes the current text as oldName, so choosing the same entry again leaves
				// state and city as they are.
				showCountryList(countries,COUNTRYDATA,country.getText().toString().trim());
			}
		});
		
		state.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				// A state can only be picked once a country is shown; otherwise a toast is shown
				// instead of the list.
				if(country.getText().toString().trim().length()>0)
					showCountryList(states,STATEDATA,state.getText().toString().trim());
				else UIUtil.showToast(StoreFilterSelection.this, R.string.country_empty);
			}
		});
		
		city.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				if(state.getText().toString().trim().length()>0)
					showCountryList(cities,CITYDATA,city.getText().toString().trim());
				else UIUtil.showToast(StoreFilterSelection.this, R.string.state_empty);
			}
		});
		
		// Restores the saved picks, then preloads states for a saved country and cities for a
		// saved state.
		setCountryInfo();
		distance.setText(prefs.getString("prefStoredistance", ""));
		
		if(country.getText().toString().trim().length()>0)
		{
			fetchCountryData(STATEDATA,false);
			if(state.getText().toString().trim().length()>0)
				fetchCountryData(CITYDATA,false);
		}
		
		// Mode 1 means current location; 2, or the default -1 when nothing is saved, shows the
		// country/state/city mode.
		if(prefs.getInt("storefilterselection", -1)==1)
			currentLocationSelected();
		else whichViewActive(false);
	}
	
	/**
	 * Switches the UI to current-location mode first, then asks GPSTracker for a fix; if none is
	 * possible it shows the settings alert, and checkGPS runs on return.
	 */
	void currentLocationSelected()
	{
		whichViewActive(true);
		GPSTracker.getLocation(StoreFilterSelection.this);
		
		if (!GPSTracker.canGetLocation)
			GPSTracker.showSettingsAlert(StoreFilterSelection.this);
	}
	
	
	/**
	 * In current-location mode, a trimmed distance that is empty or exactly "0" shows a toast and
	 * keeps the screen open; the other mode needs no check.
	 */
	void saveInfo()
	{
		boolean canSetCountryData=true;
		if(curLocationRB.isChecked())
		{
			if(distance.getText().toString().trim().length()<=0||distance.getText().toString().trim().equalsIgnoreCase("0"))
			{
				UIUtil.showToast(StoreFilterSelection.this, R.string.distance_error);
				canSetCountryData=false;
			}	
		}
		if(canSetCountryData)
		{
			SharedPreferences.Editor edit=prefs.edit();
			
			if(curLocationRB.isChecked())
				edit.putString("prefStoredistance", distance.getText().toString().trim());
			
			// Stored as 1 or 2, and read back by initialiseView the next time the screen opens.
			edit.putInt("storefilterselection", curLocationRB.isChecked()?1:2);
			
			//country, state and city are already stored when they are picked
			edit.commit();	
			
			// Only a successful save returns RESULT_OK; every other exit goes through finishScreen
			// with RESULT_CANCELED.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	void setCountryInfo()
	{
		// Each key defaults to "", so a missing value clears the field instead of leaving old
		// text.
		String countryNameIn = prefs.getString("prefStorecountryname", "");
		String stateIn = prefs.getString("prefStorestate", "");
		String cityIn =  prefs.getString("prefStorecity", "");
		
		if(countryNameIn!=null)
			country.setText(countryNameIn);
		if(stateIn!=null)
			state.setText(stateIn);
		if(cityIn!=null)
			city.setText(cityIn);
	}
	
	/**
	 * true enables the distance box and greys out and disables the three location fields; false
	 * does the reverse. Both radio buttons are set on each call, so exactly one stays checked.
	 */
	void whichViewActive(boolean isCurLocation)
	{
		distance.setEnabled(isCurLocation);
		distance.setTextColor(isCurLocation?Color.BLACK:Color.GRAY);
		curLocationRB.setTextColor(isCurLocation?Color.BLACK:Color.GRAY);
		curLocationRB.setChecked(isCurLocation);
		otherLocationRB.setTextColor(isCurLocation?Color.GRAY:Color.BLACK);
		otherLocationRB.setChecked(!isCurLocation);
		
		country.setEnabled(!isCurLocation);
		state.setEnabled(!isCurLocation);
		city.setEnabled(!isCurLocation);
		
		country.setTextColor(isCurLocation?Color.GRAY:Color.BLACK);
		state.setTextColor(isCurLocation?Color.GRAY:Color.BLACK);
		city.setTextColor(isCurLocation?Color.GRAY:Color.BLACK);
	}
	
	//load list of countries and cities and add it to list and keep it ready ,so when onclic just show the list
	void fetchCountryData(int which,boolean isOnClick)
	{	
		// If the cached list for the level is non-empty, no request is sent. isOnClick shows a
		// progress dialog and adds an "opendialog" link to the reference id, which tells the
		// receiver to open the picker when data arrives. The state request's id carries the
		// country text then "countryname"; the city request adds the state text then "statename".
		if(which==COUNTRYDATA)
		{
			//check if already present then dont call it again
			if(countries==null||countries.getListData()==null||countries.getListData().size()<=0)
			{
				if(isOnClick) UIUtil.showProgressDialog(this,"","",true,null);
				Util.commonFunctionToCreateTEORequest(StoreFilterSelection.this, new ReferenceId("id.getcountrynames", isOnClick?new ReferenceId("opendialog",null):null), "/GetCountries", "filter.getcountrynames", null, null);
			}
		}
		else if(which==STATEDATA)
		{
			//check if already present then dont call it again
			if(states==null||states.getListData()==null||states.getListData().size()<=0)
			{
				if(isOnClick) UIUtil.showProgressDialog(this,"","",true,null);
				Util.commonFunctionToCreateTEORequest(StoreFilterSelection.this, new ReferenceId("id.getstates", new ReferenceId(country.getText().toString().trim(), new ReferenceId("countryname",isOnClick?new ReferenceId("opendialog",null):null))), "/GetStates", "filter.getstates", null, null);
			}
		}
		else if(which==CITYDATA)
		{
			if(cities==null||cities.getListData()==null||cities.getListData().size()<=0)
			{
				if(isOnClick) UIUtil.showProgressDialog(this,"","",true,null);
				Util.commonFunctionToCreateTEORequest(StoreFilterSelection.this, new ReferenceId("id.getcities", new ReferenceId(country.getText().toString().trim(), new ReferenceId("countryname",new ReferenceId(state.getText().toString().trim(), new ReferenceId("statename", isOnClick?new ReferenceId("opendialog",null):null))))), "/GetCities", "filter.getcities", null, null);
			}
		}
	}
	
	
	//fetch all categories from table and based on that keep on changing the list
	void fetchCategoryData()
	{
		// Reloaded from the content provider on each call, so it reflects changes made in the
		// category picker.
		categoryList=ContentProviderManager.getCategoriesData(this);
		selectedCatIds="";
		selectedCatText="";
		isAllSelected=true;

		// The app language id picks the title column: 1 English, 2 Norwegian, 3 Swedish, 4 Dutch,
		// 5 German, 6 Spanish, any other English.
		int langId=PreferenceUtility.getLangaugeIDBasedOnCode(PreferenceUtility.getAppLocalLanguage(this));
		for(CategoryData cd:categoryList.getListData())
		{
			// Category id 0 is skipped: it is neither listed nor able to clear isAllSelected.
			if(cd.getCatId()==0)
				continue;
			
			if(cd.isSelectedStore())
			{
				// Ids are joined with "-" and titles with ", ", e.g. ids 3 and 7 build "3-7-"
				// before the trailing delimiter is passed to removeEndDelimiter.
				selectedCatIds+=cd.getCatId()+"-";
				
				String cText;
				
				switch(langId)
				{
					case 1:
						cText=cd.getTitle_english();
					break;
					
					case 2:
						cText=cd.getTitle_norwegian();
					break;
					
					case 3:
						cText=cd.getTitle_swedish();
					break;
					
					case 4:
						cText=cd.getTitle_dutch();
					break;
					
					case 5:
						cText=cd.getTitle_german();
					break;
					
					case 6:
						cText=cd.getTitle_spanish();
					break;
					
					default:
						cText=cd.getTitle_english();
						
					break;
				}
				selectedCatText+=cText+", ";
			}
			else isAllSelected=false;
			
		}
	
		selectedCatIds=NumberUtil.removeEndDelimiter(selectedCatIds, "-");
		selectedCatText=NumberUtil.removeEndDelimiter(selectedCatText, ",");
		
		// If no category besides id 0 exists, isAllSelected stays true and the all-categories text
		// is shown.
		category.setText(isAllSelected?getString(R.string.all_cat_selected):selectedCatText);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads country, state and city from prefs each time the screen returns, since picks are
		// stored as soon as they are made. The distance is not reloaded: it is stored only by Save.
		setCountryInfo();
	}
	
	/**
	 * Writes a picked value to both the view and prefs, and resets everything below it. Choosing a
	 * country blanks state and city in the views, the cached lists and prefs, then preloads
	 * states. Choosing a state does the same for city. Choosing a city only stores it.
	 */
	void setPrefInfo(int whichView,String val)
	{
		SharedPreferences.Editor edit=prefs.edit();
		// The "none" entry (any case) is stored as "", so it clears the level and skips the child
		// preload.
		if(val.equalsIgnoreCase(getString(R.string.none_string)))
			val="";
		
		switch(whichView)
		{
			case COUNTRYDATA:
				state.setText("");
				city.setText("");
				states.clearAll();
				cities.clearAll();
				country.setText(val);
				edit.putString("prefStorecountryname", val);
				edit.putString("prefStorestate", "");
				edit.putString("prefStorecity", "");
				
				if(val.length()>0)
					fetchCountryData(STATEDATA,false);
			break;
			
			case STATEDATA:
				city.setText("");
				cities.clearAll();
				state.setText(val);
				edit.putString("prefStorestate", val);
				edit.putString("prefStorecity", "");
				
				if(val.length()>0)
					fetchCountryData(CITYDATA,false);
			break;
				
			case CITYDATA:
				city.setText(val);
				edit.putString("prefStorecity", val);
			break;
		}
		// One commit covers all the keys written in the chosen branch.
		edit.commit();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUploader.addLog(TAG,"onStart() :");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	void finishScreen()
	{
		// Cancels without changing prefs beyond picks already stored, and suppresses the closing
		// animation.
		setResult(Activity.RESULT_CANCELED);
		finish();
		overridePendingTransition(0,0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//returning from the location settings screen
		if(requestCode==11033)
			checkGPS();
	}
	
	/**
	 * Checks location again after returning from settings; if still unavailable it shows a toast
	 * and falls back to the country/state/city mode.
	 */
	public void checkGPS(){
		GPSTracker.getLocation(StoreFilterSelection.this);
		if (!GPSTracker.canGetLocation)
		{
			UIUtil.showToast(StoreFilterSelection.this, R.string.gps_error);
			whichViewActive(false);
		}else{
			whichViewActive(true);
		}
	}
	
	private void showLoadingProgressBox() {
		if(!UIUtil.isProgressDialogVisible())
		{
			UIUtil.showProgressDialog(this, "", getString(R.string.list_loading), true, null);
		}
	}
	
	private void getDataFromIntent()
	{
		getIntent();
	}
	
	
	private void retriveSavedActivityInstance(Bundle savedInstanceState)
	{
		// Restores only when nothing is set yet and a saved bundle exists.
		if(mReferenceId==null&&savedInstanceState!=null)
		{
			Parcelable parcelable=savedInstanceState.getParcelable("reference_id");
			if(parcelable!=null)
				mReferenceId=(ReferenceId)parcelable;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putParcelable("reference_id", mReferenceId);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Listens for the three list responses, the category update and a request to close this
	 * screen.
	 */
	private void registerDataReceiver() {
		if(mReceiver==null)
		{
			mReceiver=new ResultReceiver();
			IntentFilter mFilter=new IntentFilter();
			mFilter.addAction("filter.getcities");
			mFilter.addAction("filter.getstates");
			mFilter.addAction("filter.getcountrynames");
			mFilter.addAction("filter.storecategoriesselectionupdated");
			
			mFilter.addAction("filter.killYourselfNow");
			UtilityFuncsKt.registerLocalBroadcast(this, mReceiver, mFilter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After unregistering, the field is nulled and any dialogs this screen shows are
		// cancelled.
		UtilityFuncsKt.unregisterLocalBroadcast(this, mReceiver);
		mReceiver=null;
		UIUtil.cancelAllVisibleDialogs(StoreFilterSelection.this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen as a cancel.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finishScreen();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class ResultReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null)
			{
				// A close request finishes the screen the same way as the close button.
				if(intent.getAction().equalsIgnoreCase("filter.killYourselfNow"))
				{
					finishScreen();
				}
				else
				{
					if(intent.getAction().equalsIgnoreCase("filter.storecategoriesselectionupdated"))
					{
						fetchCategoryData();
					}
					else{	
					Bundle mBundle=intent.getExtras();
					if(mBundle!=null)
					{
						// The response travels under "resultMetaData"; with no extras or no
						// payload the broadcast is ignored.
						VMSCParsedResponse vmscResponse=(VMSCParsedResponse)mBundle.getParcelable("resultMetaData");
						if(vmscResponse!=null)
						{
							if(intent.getAction().equalsIgnoreCase("filter.getcountrynames"))
							{
								// The progress dialog is cancelled before the status is checked,
								// so it closes on success and failure alike.
								UIUtil.cancelProgressDialog(StoreFilterSelection.this);
								{
									// SUCCESS_WITH_NO_RECORD counts as success, so an empty list
									// is cached and later gives the empty-data toast in
									// showCountryList. Only NO_ERROR stores data; other codes go
									// to Util.handleErrorDialogs.
									if(VMSCResponseStatus.SUCCESS==vmscResponse.getResponseCode()||VMSCResponseStatus.SUCCESS_WITH_NO_RECORD==vmscResponse.getResponseCode())
									{	
										if(NetworkStatus.NO_ERROR==vmscResponse.getErrorCode())
										{
											countries=(StringClassList)vmscResponse.getData();
											// The picker opens only when the request came from a
											// tap; preloads just fill the cache.
											if(ReferenceIdUtil.isIdPresentInRefrenceId(vmscResponse.getReqId(), "opendialog"))
												showCountryList(countries,COUNTRYDATA,country.getText().toString().trim());
										}
										else{
											Util.handleErrorDialogs(StoreFilterSelection.this, vmscResponse);
										}	
									}	
									else{
									
										Util.handleErrorDialogs(StoreFilterSelection.this, vmscResponse);
									}
								}
							}
							else if(intent.getAction().equalsIgnoreCase("filter.getstates"))
							{
								UIUtil.cancelProgressDialog(StoreFilterSelection.this);
								{
									if(VMSCResponseStatus.SUCCESS==vmscResponse.getResponseCode()||VMSCResponseStatus.SUCCESS_WITH_NO_RECORD==vmscResponse.getResponseCode())
									{
										if(NetworkStatus.NO_ERROR==vmscResponse.getErrorCode())
										{
											// Same handling as countries, for the state list.
											states=(StringClassList)vmscResponse.getData();
											if(ReferenceIdUtil.isIdPresentInRefrenceId(vmscResponse.getReqId(), "opendialog"))
												showCountryList(states,STATEDATA,state.getText().toString().trim());
										}
										else{
											Util.handleErrorDialogs(StoreFilterSelection.this, vmscResponse);
										}	
									}	
									else{
										Util.handleErrorDialogs(StoreFilterSelection.this, vmscResponse);
									}
								}
							}
							else if(intent.getAction().equalsIgnoreCase("filter.getcities"))
							{
								UIUtil.cancelProgressDialog(StoreFilterSelection.this);
								{
									if(VMSCResponseStatus.SUCCESS==vmscResponse.getResponseCode()||VMSCResponseStatus.SUCCESS_WITH_NO_RECORD==vmscResponse.getResponseCode())
									{
										if(NetworkStatus.NO_ERROR==vmscResponse.getErrorCode())
										{
											// Same handling as countries, for the city list.
											cities=(StringClassList)vmscResponse.getData();
											if(ReferenceIdUtil.isIdPresentInRefrenceId(vmscResponse.getReqId(), "opendialog"))
												showCountryList(cities,CITYDATA,city.getText().toString().trim());
										}
										else{
											Util.handleErrorDialogs(StoreFilterSelection.this, vmscResponse);
										}	
									}	
									else{
										Util.handleErrorDialogs(StoreFilterSelection.this, vmscResponse);
									}
								}
							}
						}
					}
				  }
				}
			}
		}
	}
	
	/**
	 * A list that is missing or whose request is not done triggers a tapped fetch and returns; the
	 * receiver calls back here when data arrives. An empty list gives a toast that names the
	 * parent country, and for cities the state too.
	 */
	void showCountryList(StringClassList list,final int whichList,final String oldName)
	{
		if(list==null||list.getListData()==null||!list.isRequestDone())
		{
			fetchCountryData(whichList,true);
			return;
		}	
		else if(list.getListData().size()<=0)
		{
			switch(whichList)
			{
				case COUNTRYDATA:
					UIUtil.showToast(StoreFilterSelection.this, R.string.country_empty_data, 0);
				break;
				
				case STATEDATA:
					UIUtil.showToast(StoreFilterSelection.this, getString(R.string.state_empty_data)+getString(R.string.country)+" '"+country.getText().toString().trim()+"'", 0);
				break;
				
				case CITYDATA:
					UIUtil.showToast(StoreFilterSelection.this, getString(R.string.city_empty_data)+getString(R.string.country)+" '"+country.getText().toString().trim()+"' and "+getString(R.string.state)+" '"+state.getText().toString().trim()+"'", 0);
				break;
			}
			return;
		}
		
		final GenericListAdapter adapter=new GenericListAdapter(StoreFilterSelection.this, R.layout.list_view_row_item, list.getListData());
		// The old dialog is dismissed first, so at most one picker is open.
		listDialog=UIUtil.dismissDialog(listDialog);
		listDialog = UIUtil.getCountryListDisplayDialog(StoreFilterSelection.this);
		
		switch(whichList)
		{
			case COUNTRYDATA:
				((TextView)listDialog.findViewById(R.id.alert_title)).setText(R.string.select_country);
				((EditText)listDialog.findViewById(R.id.searchtext)).setHint(R.string.select_country);
			break;
			
			case STATEDATA:
				((TextView)listDialog.findViewById(R.id.alert_title)).setText(R.string.select_state);
				((EditText)listDialog.findViewById(R.id.searchtext)).setHint(R.string.select_state);
			break;
			
			case CITYDATA:
				((TextView)listDialog.findViewById(R.id.alert_title)).setText(R.string.select_city);
				((EditText)listDialog.findViewById(R.id.searchtext)).setHint(R.string.select_city);
			break;
		}	
		
		ListView itemlist = (ListView)listDialog.findViewById(R.id.country_list);
		itemlist.setAdapter(adapter);
		final EditText searchEdit = (EditText)listDialog.findViewById(R.id.searchtext);
		searchEdit.addTextChangedListener(new TextWatcher() 
		{
			@Override
		    public void afterTextChanged(Editable s) {
		      try{
		    	  // Each edit lowercases the query in the default locale and passes it to the
		    	  // adapter's filter.
		    	  String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
			      adapter.filter(text);
		      }catch(NullPointerException e){
		    	  e.printStackTrace();
		      }
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
		  });
			
		itemlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int count, long arg3)
			{
				// The name is read from the tapped row's text view. setPrefInfo runs only when it
				// differs from oldName, ignoring case.
				String newName = ((TextView)v.findViewById(R.id.text_view)).getText().toString().trim();
				if(!oldName.equalsIgnoreCase(newName))
				{
					setPrefInfo(whichList,newName);
					
				}
				listDialog.dismiss();
			}
		});
			
		listDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent arg2) {
				// Back closes only the picker and returns true to mark the key as handled.
				if(keyCode==KeyEvent.KEYCODE_BACK)
				{
					listDialog.dismiss();	
					return true;
				}
				else return false;
			}		
		});
		listDialog.show();
	}	
}
