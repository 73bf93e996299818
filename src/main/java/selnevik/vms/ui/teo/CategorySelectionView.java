/*
 * A category picker view that lists categories and lets the user check them, for either campaign
 * categories (mode 1) or store categories (mode 2). fetchCategories loads the list, either from
 * the local content provider or by starting a server request. setListData fills the adapter and
 * then either restores the saved per-category flags or checks everything. The ListView's checked
 * positions are what get submitted: on Done, updateSelectedCategories turns them into a
 * comma-separated id string. That string goes to the server in mode 1, or into the local store in
 * mode 2, where listeners are notified by local broadcast.
 */
package selnevik.vms.ui.teo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.CategoryData;
import selnevik.vms.structs.CategoryDataList;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.NumberUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

public class CategorySelectionView extends RelativeLayout {

	/**
	 * Picks the data source and the initial selection: true reads categories from the content
	 * provider and restores saved flags, false fetches from the server and preselects every row.
	 */
	public boolean ifFromWithinApp = false;
	public int categorySelectionForWhat = 1; // CAMPAIGN CATEGORIES SELECTION =1; STORE CATEGORIES SELECTION=2

	
	ListView listView = null;
	CheckedTextView selectAllCheckBox = null;
	Button doneButton = null;
	ImageView refreshButton = null;
	ReferenceId refId = null;
	ListAdapter mAdapter = null;
	LinearLayout emptyView = null;
	TextView emptyText = null;
	TextView emptyText1 = null;
	RelativeLayout selectionView = null;
	/**
	 * Set once in create from the saved app language; the adapter's getView reads it to pick each
	 * row's title column.
	 */
	int languageCode = 1; 
    
    private String TAG = CategorySelectionView.class.getSimpleName();
	
	
	Context context;

	public CategorySelectionView(Context context) {
		super(context);
		this.context = context;
		create();
	}

	public CategorySelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        
		create();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ReferenceId getRefId() {
		return refId;
	}

	public void setRefId(ReferenceId refId) {
		this.refId = refId;
	}

	public ListAdapter getCatAdapter() {
		return mAdapter;
	}

	public void setCatAdapter(ListAdapter catAdapter) {
		this.mAdapter = catAdapter;
	}

	/**
	 * Must run from a constructor, because every other method here uses the views it looks up.
	 * Inflating with attachToRoot true places the layout inside this RelativeLayout, and the
	 * refresh icon starts hidden.
	 */
	private void create() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.category_selection_view, this, true);

		listView = (ListView) view.findViewById(R.id.category_listview);
		selectAllCheckBox = (CheckedTextView) view.findViewById(R.id.selectall_checkbox);
		doneButton = (Button) view.findViewById(R.id.done_button);
		refreshButton=(ImageView)view.findViewById(R.id.refresh);
		refreshButton.setVisibility(GONE);
		
		selectionView=(RelativeLayout)view.findViewById(R.id.selectionview);
		
		emptyView = (LinearLayout)view.findViewById(R.id.empty_list_view);
		emptyView.setVisibility(GONE);
		emptyText =(TextView)view.findViewById(R.id.emptytext);
		emptyText1=(TextView)view.findViewById(R.id.emptytext1);
		
		languageCode = PreferenceUtility.getLangaugeIDBasedOnCode(PreferenceUtility.getAppLocalLanguage(context));

		if(AppBasedFunctions.isToApplyCustomFont()){
			TypeFaceSettings.INSTANCE.setTypefaceBold((TextView)view.findViewById(R.id.header_text),doneButton);
			TypeFaceSettings.INSTANCE.setTypefaceBold((CheckedTextView)view.findViewById(R.id.selectall_checkbox), null);
			TypeFaceSettings.INSTANCE.setTypefaceBold((TextView)view.findViewById(R.id.emptytext), null);
		
		}
		if(AppBasedFunctions.isAppLogoRectForCategories()){
			((ImageView)view.findViewById(R.id.logo1)).setVisibility(GONE);
			((ImageView)view.findViewById(R.id.logo)).setVisibility(VISIBLE);
		
		}
		if (AppBasedFunctions.isLineSeparaterVisibleUnderTopBar()) {
			view.findViewById(targeteveryone.girmer.R.id.line_view).setVisibility(VISIBLE);
		}
		
		mAdapter = new ListAdapter(context);
		listView.setAdapter(mAdapter);
		selectAllCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				CheckedTextView checkBox = (CheckedTextView) v;

				// The header checkbox does not toggle itself on click, so it is toggled here
				// before its new state is pushed to every row.
				checkBox.toggle();
				boolean checked=checkBox.isChecked();
				
				selectAllCategoriesInList(checked);
				
				
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// By the time this runs, the ListView has already updated the row's checked state, so
			// isChecked on the row view is the new value. That value is copied into the category's
			// flag for the current mode.
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				if(categorySelectionForWhat==1){
					mAdapter.getListData().getListData().get(position).setSelected( ( (CheckedTextView)view).isChecked());
				}else if(categorySelectionForWhat==2){
					mAdapter.getListData().getListData().get(position).setSelectedStore( ( (CheckedTextView)view).isChecked());
				}
				checkIfAllItemsSelected();
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				updateSelectedCategories();
				 
					
				
				
			}
		});
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				fetchCategories();
				
			}
		});

	}

	/**
	 * Scans the ListView's checked positions and stops at the first checked row; for example, rows
	 * 0 and 1 unchecked with row 2 checked returns true after three checks.
	 */
	public boolean isAnyCatSelected(){
		boolean anyCategorySelected=false;
		SparseBooleanArray selectedGrps = listView.getCheckedItemPositions();
		
	
		int length = listView.getCount();
		
		for (int i = 0; i < length ;i++) {
			 
			
			if(selectedGrps.get(i)){
				
				anyCategorySelected=true;
				
				break;
				
				
				
			}
		  
		  
		}
		return anyCategorySelected;
		
	}
	/**
	 * Keeps the header checkbox in step with the rows. For example, 5 rows with 4 checked leaves
	 * it unchecked, and 5 of 5 checks it; an empty list counts as 0 == 0 and checks it.
	 */
	void	checkIfAllItemsSelected(){
		SparseBooleanArray selectedGrps = listView.getCheckedItemPositions();
		int count=0;
		int length = listView.getCount();
		for (int i = 0; i < length ;i++) {
			  
				if (selectedGrps.get(i)){
				  
			 count++;
			
			}
		  
		  
		}
		if(listView.getCount()==count){
			selectAllCheckBox.setChecked(true);
		}else{
		selectAllCheckBox.setChecked(false);
		}
	}
	/**
	 * Reads the ListView's check state rather than the category flags. With no row checked it only
	 * shows an error toast, and any exception from the steps below is caught and logged.
	 */
	public void updateSelectedCategories(){
		if(isAnyCatSelected()){
			try {
				SparseBooleanArray selectedCategories = listView.getCheckedItemPositions();
				String selectedids = "";
				for (int i = 0; i < listView.getCount(); i++) {

					if (selectedCategories.get(i)) {

						// Rows map to list entries by position. For example, checked rows with ids
						// 3 and 7 build "3,7,", which then goes through removeEndDelimiter with
						// the same comma.
						selectedids = selectedids + mAdapter.getListData().getListData().get(i).getCatId() + ",";
					}
				}
				selectedids = NumberUtil.removeEndDelimiter(selectedids, ","); 
				if(categorySelectionForWhat==1){
				    updateSelectedCategoriesOnServer(selectedids);	
				
				}
				else if(categorySelectionForWhat==2){
					updateSelectedCategoryDB(selectedids);
					( (CategorySelectionActivity) context ).finishScreen();
				}
				

			} catch (Exception e) {
				LogUploader.addLog(TAG, Log.getStackTraceString(e));
			}
			
		}
		else{
			UIUtil.showToast(context,R.string.selectcategoryerror );
		}
	
	
		
	}
	/**
	 * Both branches make the call with an empty id string and flag true before the call carrying
	 * the selected ids and false.
	 */
	public void updateSelectedCategoryDB(String selectedids){
		// update values in db and notify listeners
		if(!ifFromWithinApp){
		ContentProviderManager.updateSelectedCategories(context, "", true);
		ContentProviderManager.updateSelectedCategories(context, selectedids, false);
		}
		else{
		// The in-app branch also passes whether the current mode is campaign, so the provider is
		// told which kind of selection is being written.
		ContentProviderManager.updateSelectedCategories(context,"",true,categorySelectionForWhat==1);
		ContentProviderManager.updateSelectedCategories(context,selectedids,false, categorySelectionForWhat==1);		
		if(categorySelectionForWhat==1){
		// Listeners elsewhere are told which selection changed through a mode-specific local
		// broadcast action.
		UtilityFuncsKt.sendLocalBroadcast( context,new Intent("filter.campaigncategoriesselectionupdated"));
		}else if(categorySelectionForWhat==2){
		UtilityFuncsKt.sendLocalBroadcast( context,new Intent("filter.storecategoriesselectionupdated"));	
		}	
		}
		
	
	
		
		
	}
	
	void updateSelectedCategoriesOnServer(String selectedids){
		
		UIUtil.showProgressDialog(context, "", "", true, null);
		String AuthId=PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");
		 // The request parameters are a chain of five nested ReferenceId values ending in null,
		 // and the selected id string sits second in the chain.
		 ReferenceId catRef = new ReferenceId( "id.teofollowcategories", new  ReferenceId( selectedids, new ReferenceId("selectedcategoresdata", new ReferenceId(AuthId, new ReferenceId("uniqueRegisteredId",null)))));
				Util.commonFunctionToCreateTEORequest(context, catRef,"/FollowCategories","filter.teofollowcategories", null, null);
		
	
	}
	
	/**
	 * Updates both the category flags and the ListView's checked rows, so a later submit sees the
	 * same state the user sees.
	 */
	void selectAllCategoriesInList(boolean value){
		
		if (mAdapter != null && mAdapter.getCount() > 0) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if(categorySelectionForWhat==1){
				mAdapter.getListData().getListData().get(i).setSelected(value);
				}else if(categorySelectionForWhat==2){
				mAdapter.getListData().getListData().get(i).setSelectedStore(value);
				}
				listView.setItemChecked(i, value);

				

			}
		}
	
	}
	/**
	 * Restores the ListView's check marks from the flags stored on each category for the current
	 * mode, then refreshes the header checkbox.
	 */
	void selectSelectedCategoriesInList(){
		
		
		
		if (mAdapter != null && mAdapter.getCount() > 0) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if(categorySelectionForWhat==1){
				listView.setItemChecked(i, mAdapter.getListData().getListData().get(i).isSelected());
				}else if(categorySelectionForWhat==2){
				listView.setItemChecked(i, mAdapter.getListData().getListData().get(i).isSelectedStore());
				}
			}
			
			checkIfAllItemsSelected();
		}
	
	}
	
	
	/**
	 * Unlike selectAllCategoriesInList, this changes only the category flags and redraws through
	 * notifyDataSetChanged. The header checkbox is set even when the list is empty.
	 */
	void selectAllCategories(boolean value) {
		if (mAdapter != null && mAdapter.getCount() > 0) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if(categorySelectionForWhat==1){
				mAdapter.getListData().getListData().get(i).setSelected(value);
				}else if(categorySelectionForWhat==2){
				mAdapter.getListData().getListData().get(i).setSelectedStore(value);
				}

			}
			mAdapter.notifyDataSetChanged();
		}
		selectAllCheckBox.setChecked(value);
	}
public void clearAdapter(){
	// Detaching the adapter before clearing its data and attaching it again makes the ListView
	// rebuild from the now-empty list; the adapter's setListData swaps null for an empty list.
	listView.setAdapter(null);
	mAdapter.setListData(null);
	listView.setAdapter(mAdapter);
	mAdapter.notifyDataSetChanged();
	
	
	selectionView.setVisibility(VISIBLE);
	emptyView.setVisibility(GONE);
}
	/**
	 * Requires the context to be an Activity; passing 0, 0 requests no transition animation for
	 * the finish.
	 */
	void hideView() {

		( (Activity) context ).overridePendingTransition(0, 0);
		( (Activity) context ).finish();
	}
	
	void ShowEmptyData(){
	
		selectionView.setVisibility(GONE);
		emptyView.setVisibility(VISIBLE);
	}
	
	
	void setEmptyText(){
		
		// The tap handler below opens an email chooser addressed to the same support address that
		// is shown in this text.
		emptyText.setText(context.getString(R.string.no_stores_available1) + "support@vendor.example");
		
		emptyText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
					i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.inquiry_mail));
					i.putExtra(Intent.EXTRA_TEXT, "");
					i.putExtra(Intent.EXTRA_EMAIL, new String[] {
						"support@vendor.example"
					});
					// If no app can handle the chooser, the ActivityNotFoundException is caught,
					// logged and reported with a toast.
					context.startActivity(Intent.createChooser(i, context.getString(R.string.send_email)));
				} catch (ActivityNotFoundException ex) {
					// cannot send email for some reason
					LogUploader.addLog(TAG,"Call failed : "+ex.getMessage());
					UIUtil.showToast(context,R.string.email_open_error);

				}
				
			}
		});

		// The second empty-state text gets a refresh icon above it and reruns fetchCategories when
		// tapped.
		emptyText1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.refresh_icon_to, 0, 0);
		emptyText1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fetchCategories();
				
			}
		});
		
	}
	/**
	 * An empty list switches to the empty view. Otherwise, in-app use restores saved flags, and
	 * outside the app the header box is cleared and then clicked, so its handler toggles it to
	 * checked and selects every row.
	 */
	public void setListData(CategoryDataList listData) {
		this.mAdapter.setListData(listData);
		this.mAdapter.notifyDataSetChanged();
		 if(this.mAdapter.getCount()<=0){
		    	 
		    	selectionView.setVisibility(GONE);
		    	emptyView.setVisibility(VISIBLE);
		    	
		    
		    
		    }
		 else
			 if(ifFromWithinApp){
			 selectSelectedCategoriesInList() ;
			 
			 }else{
			 selectAllCheckBox.setChecked(false);
			 selectAllCheckBox.performClick();
			 
			 }
		
		
	}
	/**
	 * Always shows the list area first. Outside the app, this only shows a progress dialog and
	 * starts the request, then returns with the list unchanged.
	 */
	public void fetchCategories(){
		selectionView.setVisibility(VISIBLE);
		emptyView.setVisibility(GONE);
		
		if(ifFromWithinApp){
		setListData(ContentProviderManager.getCategoriesData(context));
		}
		else{
			UIUtil.showProgressDialog( context, "", context.getString( R.string.list_loading ), true, null );
			Util.commonFunctionToCreateTEORequest(context, refId,"/GetCategoryList","filter.teocategories", null, null);
		}
		
	
	
	
	}

	/**
	 * Inner class, so getView reads the enclosing view's languageCode and TAG.
	 */
	public class ListAdapter extends BaseAdapter {

		/**
		 * Reset to zero whenever an empty list replaces null data; getView compares it with
		 * getCount on the last row.
		 */
		public boolean canCallnextBundle = true;
		public int totalMessages = 0;
		CategoryDataList listData = new CategoryDataList();
		Context context = null;

		public ListAdapter(Context context) {
		
			this.context = context;
			
		}

		/**
		 * Never returns null: missing data is replaced by an empty list, so callers can index into
		 * it directly.
		 */
		public CategoryDataList getListData() {

			if (listData == null || listData.getListData() == null) {
				totalMessages = 0;
				listData = new CategoryDataList();
			}
			return listData;
		}

		public void setListData(CategoryDataList listData) {
			if (listData == null || listData.getListData() == null) {
				totalMessages = 0;
				listData = new CategoryDataList();
			}
			this.listData = listData;
		}

		/**
		 * Reports 0 for null data, a null inner list or an empty list.
		 */
		public int getCount() {
			if (listData != null && listData.getListData() != null && listData.getListData().size() > 0) {
				return listData.getListData().size();
			} else {
				return 0;
			}
		}
		class ViewHolder{
	    	CheckedTextView catTitle;
	    }  
		/**
		 * Recycled rows reuse the CheckedTextView kept in the tag, so inflating and font setup
		 * happen only for new rows.
		 */
		public View getView(final int i, View view, ViewGroup parent) {
		
			ViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.category_item_view, null);

				holder=new ViewHolder();

				holder.catTitle = (CheckedTextView) view.findViewById(R.id.checkedview);
				if(AppBasedFunctions.isToApplyCustomFont()){
					TypeFaceSettings.INSTANCE.setTypefaceBold(holder.catTitle, null);
				}
				view.setTag(holder);


			}else
			{
				holder = (ViewHolder) view.getTag();
			}


			try {
				if (listData.getListData().get(i) != null) {
					CategoryData category = listData.getListData().get(i);
                    if(category!=null){
                    	String catName="";
		    	    // Language codes 1 to 6 each select one title field, and any other code falls
		    	    // back to English.
		    	    switch (languageCode) {
		    	    
		    			case 1:{
		    				 catName=category.getTitle_english();
		    				 break;
		    				}
		    			case 2:{
		    				 catName=category.getTitle_norwegian();
		    				 break;
		    				}
		    			case 3:{
		    				 catName=category.getTitle_swedish();
		    				 break;
		    				}
		    			case 4:{
		    				 catName=category.getTitle_dutch();
		    				 break;
		    				}
		    			case 5:{
		    				catName=category.getTitle_german();
		    				 break;
		    				}
		    			case 6:{
		    			catName=category.getTitle_spanish();
		    				 break;
		    				}
		    				
		    				default:{
		    					catName=category.getTitle_english();
		    				break;
		    				}
		    			}
		    	    // An empty translated title falls back to the English title, then to the
		    	    // unnamed string; for example, code 3 with a blank Swedish title shows the
		    	    // English one.
		    	    if(catName!=null && catName.length()>0 ){
		    	    	 holder.catTitle.setText(catName);
		    	    }else
		    	    	  if(category.getTitle_english()!=null &&  category.getTitle_english().length()>0 ){
			    	    	 holder.catTitle.setText( category.getTitle_english());
			    	    }  else
				    	    	  {
			    	    	 holder.catTitle.setText(R.string.unnamed);
				    	    }
		    	    
                    	
                    if (getCount() - 1 <= i && getCount() != totalMessages && this.listData != null) {

							this.listData.getListData();
							

						}
					}
				}
			} catch (Exception e) {
				// Any failure while binding a row is logged, and the view is still returned so the
				// ListView has a row to show.
				LogUploader.addLog(TAG,e.getMessage());
				
			}
			return view;
		}

		
		public Object getItem(int position) {
			return null;
		}

		/**
		 * The row position doubles as the item id.
		 */
		public long getItemId(int position) {
			return position;
		}
	}
	
}
