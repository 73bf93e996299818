/*
 * Drives a music home screen with four horizontal lists: categories, speakers, videos and playlist
 * tracks. Each list has a fetch method that hides its empty view, shows its progress view and
 * sends a request whose result comes back as a local broadcast. The playlist fetch does not
 * contact the server; it broadcasts a ready-made success response, and the load step then reads
 * tracks from ContentProviderManager. ResultReceiver sends each action to the matching load
 * method, which fills an adapter and switches between the list and its empty view. Views, adapters
 * and the receiver must exist before any fetch runs, which is why onCreateView calls them in that
 * order.
 */
package selnevik.vms.ui.teo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.customviews.RoundedImageView;
import selnevik.vms.customviews.TwoWayView;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.staggeredview.ImageLoader;
import selnevik.vms.structs.CategoryData;
import selnevik.vms.structs.CategoryDataList;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.SpeakerItem;
import selnevik.vms.structs.SpeakersListData;
import selnevik.vms.structs.TrackItem;
import selnevik.vms.structs.TracksListData;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.ui.VideoPlayActivity;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.BMPUtil;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.util.Locale;

import targeteveryone.teo.R;

public class MusicHomeFragment extends BaseFragment {

	View	screenView			= null;
	Dialog	dialog				= null;
	
	TextView emptyTextBoxCategories     = null;
	TextView emptyTextBoxSpeakers       = null;
	TextView emptyTextBoxVideos    = null;
	TextView emptyTextBoxPlaylist  = null;
	
	TwoWayView listViewCategories       = null;
	TwoWayView listViewSpeakers         = null;
	TwoWayView listViewVideos           = null;
	TwoWayView listViewPlaylist         = null;
	
	RelativeLayout emptyViewLayoutCategories	  = null;
	RelativeLayout emptyViewLayoutSpeakers		  = null;
	RelativeLayout emptyViewLayoutVideos 		  = null;
	RelativeLayout emptyViewLayoutPlaylist		  = null;
	RelativeLayout progressBarCategories		  = null;
	RelativeLayout progressBarSpeakers            = null;
	RelativeLayout progressBarVideos 		      = null;
	RelativeLayout progressBarPlaylist		      = null;
	
	/**
	 * Set from getActivity() in onCreateView and used everywhere afterwards, including by the
	 * adapters and the receiver, to inflate rows, build requests and send broadcasts.
	 */
	Context 				context 			        = null;
	
	ListAdapterCategories 						        adapterCategories	    = null;    	
	ListAdapterSpeakers 						        adapterSpeakers		    = null;
	ListAdapterVideos 						            adapterVideos    	    = null;
	ListAdapterPlaylist 						        adapterPlaylist		    = null;

	
	/**
	 * Null until registerDataReceiver creates it, and set back to null in onDestroy after
	 * unregistering; the null check in registerDataReceiver keeps a second call from registering a
	 * second receiver.
	 */
	private ResultReceiver					mReceiver			= null;
	public ImageLoader						imageLoader;
	/**
	 * Defaults to 1 and is replaced in onCreateView from the app's local language; only the
	 * category rows read it, to choose which title getter to show.
	 */
	int languageCode  = 1; 
	
	/**
	 * These are positions in the inflated options menu: index 0 and index 1 are the two items
	 * hidden in onPrepareOptionsMenu.
	 */
	private int FILTER_MENU_OPTION = 0;
	private int DETAILS_MENU_OPTION = FILTER_MENU_OPTION + 1;
	
	private String TAG  = MusicHomeFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// The context must be set first, because the image loader, the receiver registration and
		// every fetch below depend on it.
		context = getActivity();
		imageLoader=new ImageLoader(context);
		getArguments();
		languageCode  = PreferenceUtility.getLangaugeIDBasedOnCode(PreferenceUtility.getAppLocalLanguage(context)); 
		
		setHasOptionsMenu(true);
		// Inflated with a null parent, so the layout is not attached here and the fragment returns
		// it to the framework at the end of this method.
		screenView = inflater.inflate(R.layout.music_home_layout, null);
		
		// The receiver is registered before any fetch, so that the playlist fetch's immediate
		// local broadcast and the server replies have a listener.
		registerDataReceiver();
		/** Report the page view to analytics */
		GAAnalytics.addPageViewToGA(context, "MusicHome");
		// Must run before the fetch calls, because each fetch writes to its empty view and
		// progress view, which are null until initializeView looks them up.
		initializeView();    
		
		// The four fetches run without a progress dialog; each section shows its own inline
		// progress view until its broadcast arrives.
		fetchDatafromServerSpeakers(false, false);
		fetchDatafromServerCategories(false, false);
		fetchDatafromServerVideos(false, false);
		fetchDatafromServerPlaylist(false, false, false);
		
		// A static flag, so the pending downloads start once: the first instance that sees it true
		// clears it before starting them, and later instances skip this block.
		if (Util.firstTimeLaunchPendingDownload){
			Util.firstTimeLaunchPendingDownload = false; 
			LogUploader.addLog(TAG, "Pending Downloads : Starting pending downloads");
			ContentProviderManager.startPendingDownloads(context.getApplicationContext()); 
		}       
		return screenView;
	}
	
	/**
	 * Looks up every section's views from screenView, so it needs onCreateView to have inflated
	 * the layout first, and gives each list a new, empty adapter.
	 */
	void initializeView() {
		emptyTextBoxCategories = (TextView) screenView.findViewById(R.id.empty_textbox_categories);       
		emptyTextBoxSpeakers = (TextView) screenView.findViewById(R.id.empty_textbox_speaker);   
		emptyTextBoxVideos = (TextView) screenView.findViewById(R.id.empty_textbox_video); 
		emptyTextBoxPlaylist = (TextView) screenView.findViewById(R.id.empty_textbox_playlist);             
		listViewCategories = (TwoWayView) screenView.findViewById(R.id.list_categories);  
		listViewSpeakers = (TwoWayView) screenView.findViewById(R.id.list_speakers);   
		listViewVideos = (TwoWayView) screenView.findViewById(R.id.list_video); 
		listViewPlaylist = (TwoWayView) screenView.findViewById(R.id.list_playlist); 
		
        emptyViewLayoutCategories  = (RelativeLayout) screenView.findViewById(R.id.empty_view_categories);
		emptyViewLayoutSpeakers  = (RelativeLayout) screenView.findViewById(R.id.empty_view_speaker);
		emptyViewLayoutVideos  = (RelativeLayout) screenView.findViewById(R.id.empty_view_video);
		emptyViewLayoutPlaylist  = (RelativeLayout) screenView.findViewById(R.id.empty_view_playlist);
		
		progressBarCategories = (RelativeLayout) screenView.findViewById(R.id.loading_progressview_categories);  
		progressBarSpeakers = (RelativeLayout) screenView.findViewById(R.id.loading_progressview_speaker);  
		progressBarVideos = (RelativeLayout) screenView.findViewById(R.id.loading_progressview_video);  
		progressBarPlaylist = (RelativeLayout) screenView.findViewById(R.id.loading_progressview_playlist);  
		if (AppBasedFunctions.isToApplyCustomFont()) {			
			TypeFaceSettings.INSTANCE.setTypefaceBold(emptyTextBoxCategories,null);
			TypeFaceSettings.INSTANCE.setTypefaceBold(emptyTextBoxSpeakers,null);
			TypeFaceSettings.INSTANCE.setTypefaceBold(emptyTextBoxVideos,null);
			TypeFaceSettings.INSTANCE.setTypefaceBold(emptyTextBoxPlaylist,null);
			TypeFaceSettings.INSTANCE.setTypefaceBold((TextView)screenView.findViewById(R.id.title_categories),null);
			TypeFaceSettings.INSTANCE.setTypeface((TextView)screenView.findViewById(R.id.title_categories1),null);
			TypeFaceSettings.INSTANCE.setTypefaceBold((TextView)screenView.findViewById(R.id.title_speaker),null);
			TypeFaceSettings.INSTANCE.setTypeface((TextView)screenView.findViewById(R.id.title_speaker1),null);
			TypeFaceSettings.INSTANCE.setTypefaceBold((TextView)screenView.findViewById(R.id.title_video),null);
			TypeFaceSettings.INSTANCE.setTypeface((TextView)screenView.findViewById(R.id.title_video1),null);
			TypeFaceSettings.INSTANCE.setTypefaceBold((TextView)screenView.findViewById(R.id.title_playlist),null);
			TypeFaceSettings.INSTANCE.setTypeface((TextView)screenView.findViewById(R.id.title_playlist1),null);
		} 
				
		// Every adapter starts with no rows; each is filled later by its load method when the
		// matching broadcast arrives.
		adapterCategories = new ListAdapterCategories();
		listViewCategories.setAdapter(adapterCategories);
		
		adapterSpeakers = new ListAdapterSpeakers();
		listViewSpeakers.setAdapter(adapterSpeakers);

		adapterVideos = new ListAdapterVideos();
		listViewVideos.setAdapter(adapterVideos);	
		
		adapterPlaylist = new ListAdapterPlaylist();
		listViewPlaylist.setAdapter(adapterPlaylist);
		
		// The empty texts are fixed here once; setListviewEmptyView* only toggles whether the
		// empty layout or the list is shown.
		emptyTextBoxSpeakers.setText(R.string.no_speakers_available);
		emptyTextBoxCategories.setText(R.string.no_categories_available);
		emptyTextBoxVideos.setText(R.string.no_videos_available);
		emptyTextBoxPlaylist.setText(R.string.no_playlist_available);
		
		
		// Tapping an empty section retries its fetch. The speaker, category and video retries pass
		// true and show a blocking progress dialog, which ResultReceiver cancels when the reply
		// arrives.
		emptyViewLayoutSpeakers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchDatafromServerSpeakers(true, false);
			}
		});
		
		emptyViewLayoutCategories.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchDatafromServerCategories(true, false);
			}
		});
		
		emptyViewLayoutVideos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchDatafromServerVideos(true, false);
			}
		});
		
		// The playlist retry rebuilds the local success broadcast with the get action, so
		// loadDataPlaylist re-reads the stored tracks.
		emptyViewLayoutPlaylist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchDatafromServerPlaylist(false, false,false);
			}
		});
		
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps items from an earlier inflation or from the host activity from
		// appearing twice in the menu.
		menu.clear();
		inflater.inflate(R.menu.campaign_list_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Both items from campaign_list_menu stay hidden on this screen; the menu must hold at
		// least two items, or getItem(1) throws.
		menu.getItem(FILTER_MENU_OPTION).setVisible(false);
		menu.getItem(DETAILS_MENU_OPTION).setVisible(false);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Called by ResultReceiver for both playlist actions. The response is not used as data here;
	 * it only decides whether the empty check runs, and the tracks always come from
	 * ContentProviderManager.
	 */
	void loadDataPlaylist(VMSCParsedResponse resultMetaData) {

		TracksListData listData = null; 		
		// Passes -1 as the id argument, and the whole result replaces the adapter contents through
		// setListData.
		listData = ContentProviderManager.getPlaylistTracks(context, -1);
		onrefreshComplete(resultMetaData);
		
		adapterPlaylist.setListData(listData);
		adapterPlaylist.notifyDataSetChanged();
		progressBarPlaylist.setVisibility(View.GONE);
		// With a response, the list shows only if the adapter has at least one row, so zero stored
		// tracks shows the empty layout; with no response the list is shown as if data were
		// present.
		if(resultMetaData != null) {
			setListviewEmptyViewPlaylist((adapterPlaylist.getCount() > 0));
		} else {
			setListviewEmptyViewPlaylist(true);
		}
	}
	
	/** Playlist tracks are stored locally; a synthetic success response is broadcast to the receiver. */
	void fetchDatafromServerPlaylist(final boolean updatePlaylist, boolean showProgressBar, boolean isFromPullToRefresh) {
		
		// The blocking dialog is shown only when asked; ResultReceiver cancels it on either
		// playlist action.
		if (showProgressBar)
			UIUtil.showProgressDialog(context, "", "", true, null);
		emptyViewLayoutPlaylist.setVisibility(View.GONE);			
		progressBarPlaylist.setVisibility(View.VISIBLE);
		// The reference id is a linked chain of strings: the request name comes first and the next
		// ReferenceId continues the chain, ending with null.
		ReferenceId refId = new ReferenceId("id.getplaylistmusictracks", new ReferenceId("calledfrompulltorefresh", null));
				
		// The response is built locally with SUCCESS and NO_ERROR, so the receiver always takes
		// its success branch for it and never shows an error dialog for the playlist.
		VMSCParsedResponse resultMetaData=new VMSCParsedResponse();
		resultMetaData.setReqId(refId);
		resultMetaData.setResponseCode(VMSCResponseStatus.SUCCESS);
		resultMetaData.setErrorCode(NetworkStatus.NO_ERROR);
		
		// updatePlaylist only selects the broadcast action; ResultReceiver handles
		// "filter.updateplaylisttracks" and "filter.getplaylisttracks" the same way, by calling
		// loadDataPlaylist.
		Intent broadcastIntent = (updatePlaylist) ? new Intent("filter.updateplaylisttracks") : new Intent ("filter.getplaylisttracks");
		Bundle bundle=new Bundle();
		resultMetaData.setBcSource("VMSCRequestManager");
		bundle.putParcelable("resultMetaData", resultMetaData);
		broadcastIntent.putExtras(bundle);
		UtilityFuncsKt.sendLocalBroadcast(context,broadcastIntent);
	}
	
	/**
	 * Shows the speakers progress view, then asks Util to send "/GetSpeakersByCategoryId"; the
	 * reply is expected as a "filter.getmusicspeakershome" broadcast, which the receiver passes to
	 * loadDataSpeakers.
	 */
	void fetchDatafromServerSpeakers(boolean showProgressBar, boolean isFromPullToRefresh){
		if (showProgressBar)
		UIUtil.showProgressDialog(context, "", "", true, null);
		emptyViewLayoutSpeakers.setVisibility(View.GONE);			
		progressBarSpeakers.setVisibility(View.VISIBLE);
		String authId = PreferenceUtility.getUniqueContactID(context,
				"prefuniqueauthid");
		
		// The chain is "0", "categoryid", the auth id, "uniqueRegisteredId", then
		// "calledfrompulltorefresh" only when isFromPullToRefresh is true, otherwise a null entry.
		ReferenceId categoryId = new ReferenceId("0",new ReferenceId("categoryid", new ReferenceId(authId, new ReferenceId("uniqueRegisteredId", new ReferenceId(isFromPullToRefresh ? "calledfrompulltorefresh" : null,
				null)))));
		
		ReferenceId refId = new ReferenceId("id.getmusicspeakers",categoryId);
		Util.commonFunctionToCreateTEORequest(context, refId,"/GetSpeakersByCategoryId"
						, "filter.getmusicspeakershome", null, null);
	}
	
	/**
	 * Called only on a successful reply. The response data is cast to SpeakersListData, so a reply
	 * for this action must carry that type; setListData turns null data into an empty list.
	 */
	void loadDataSpeakers(VMSCParsedResponse resultMetaData) {

		SpeakersListData listData = null; 		
		listData = (SpeakersListData)resultMetaData.getData();
		onrefreshComplete(resultMetaData);
		
		adapterSpeakers.setListData(listData);
		adapterSpeakers.notifyDataSetChanged();
		progressBarSpeakers.setVisibility(View.GONE);
		// Shows the list when at least one speaker exists; an empty reply such as
		// SUCCESS_WITH_NO_RECORD shows the tappable empty layout instead.
		if(resultMetaData != null) {
			setListviewEmptyViewSpeakers((adapterSpeakers.getCount() > 0));
		} else {
			setListviewEmptyViewSpeakers(true);
		}
	}
	
	/**
	 * Requests "/GetVideoList" with the auth id and partner id read from preferences; the reply
	 * comes back as "filter.getmusicvideos" and goes to loadDataVideos.
	 */
	void fetchDatafromServerVideos(boolean showProgressBar, boolean isFromPullToRefresh){
		if (showProgressBar)
		UIUtil.showProgressDialog(context, "", "", true, null);
		emptyViewLayoutVideos.setVisibility(View.GONE);			
		progressBarVideos.setVisibility(View.VISIBLE);
		String authId = PreferenceUtility.getUniqueContactID(context,
				"prefuniqueauthid");
		String partnerIdData = PreferenceUtility.getPrefsForTOApp(context,
				"prefuniquepartnerid");
		// Chain order: request name, auth id, "uniqueRegisteredId", partner id, "partnerIdData",
		// then the optional pull-to-refresh name, ending with null.
		ReferenceId refId = new ReferenceId("id.getmusicvideos",
				new ReferenceId(authId,new ReferenceId("uniqueRegisteredId",
						new ReferenceId(partnerIdData, new ReferenceId("partnerIdData",
								new ReferenceId(isFromPullToRefresh ? "calledfrompulltorefresh" : null,
										null))))));
		Util.commonFunctionToCreateTEORequest(context, refId,
				"/GetVideoList",
				"filter.getmusicvideos", null, null);
	}


	
	/**
	 * Casts the reply data to TracksListData and copies its items into the video adapter; the
	 * adapter keeps its own lists, so the response object is not kept.
	 */
	void loadDataVideos(VMSCParsedResponse resultMetaData) {

		TracksListData listData = null; 		
		listData = (TracksListData)resultMetaData.getData();
		onrefreshComplete(resultMetaData);
		
		adapterVideos.setListData(listData);
		adapterVideos.notifyDataSetChanged();
		progressBarVideos.setVisibility(View.GONE);
		if(resultMetaData != null) {
			setListviewEmptyViewVideos((adapterVideos.getCount() > 0));
		} else {
			setListviewEmptyViewVideos(true);
		}
	}
	
	/**
	 * Requests "/GetCategoryForGoCore" with only the auth id; the reply arrives as
	 * "filter.getmusiccategories" and is loaded by loadDataCategories.
	 */
	void fetchDatafromServerCategories(boolean showProgressBar, boolean isFromPullToRefresh){
		if (showProgressBar)
		UIUtil.showProgressDialog(context, "", "", true, null);
		emptyViewLayoutCategories.setVisibility(View.GONE);			
		progressBarCategories.setVisibility(View.VISIBLE);
		String authId =PreferenceUtility.getUniqueContactID(context,
				"prefuniqueauthid");
		
		// Same chain shape as the video request but without the partner fields: name, auth id,
		// "uniqueRegisteredId", optional pull-to-refresh name.
		ReferenceId refId = new ReferenceId("id.getmusiccategories",new ReferenceId(authId,new ReferenceId("uniqueRegisteredId",
				new ReferenceId(isFromPullToRefresh ? "calledfrompulltorefresh" : null,
						null))));
		Util.commonFunctionToCreateTEORequest(context, refId,
				"/GetCategoryForGoCore",
				"filter.getmusiccategories", null, null);
	}

	/**
	 * Hands the CategoryDataList to the adapter, which keeps that object as its visible list and
	 * copies its items into the full list used by filter.
	 */
	void loadDataCategories(VMSCParsedResponse resultMetaData) {

		CategoryDataList listData = null; 		
		listData = (CategoryDataList)resultMetaData.getData();
		onrefreshComplete(resultMetaData);
		
		adapterCategories.setListData(listData);
		adapterCategories.notifyDataSetChanged();
		progressBarCategories.setVisibility(View.GONE);
		if(resultMetaData != null) {
			setListviewEmptyViewCategories((adapterCategories.getCount() > 0));
		} else {
			setListviewEmptyViewCategories(true);
		}
	}
	
	
	public String getThumbFilter() {
		return "filter.campaignthumdownload";
	}
	
	/**
	 * Re-notifying every adapter makes the visible rows bind again, so getView re-reads each
	 * thumbnail from the local thumb directory and uses a file saved since the last bind. The null
	 * checks cover a resume before initializeView has created the adapters.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adapterCategories != null){
			adapterCategories.notifyDataSetChanged();
		}
			
		if (adapterSpeakers != null){
			adapterSpeakers.notifyDataSetChanged();
		}
		
		if (adapterVideos != null){
			adapterVideos.notifyDataSetChanged();
		}
		
		if (adapterPlaylist != null){
			adapterPlaylist.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Holds two lists: listData is what the row views show, and totalDataList keeps every loaded
	 * category so that filter can rebuild listData from it.
	 */
	class ListAdapterCategories extends BaseAdapter {
		
		/**
		 * Starts non-null and is only ever cleared and refilled, never replaced, so setListData
		 * and filter can call getListData() on it without a check.
		 */
		private CategoryDataList totalDataList = new CategoryDataList();
		private CategoryDataList listData = null;

		public CategoryDataList getTotalListData() {
			if (totalDataList == null) {
				totalDataList = new CategoryDataList();
			}
			return totalDataList;
		}

		public CategoryDataList getListData() {
			if (listData == null) {
				listData = new CategoryDataList();
			}
			return listData;
		}
		/**
		 * A null argument becomes an empty list, so getCount returns 0. The passed object becomes
		 * listData itself, while totalDataList receives a copy of its items; a later filter call
		 * therefore changes the caller's list.
		 */
		public void setListData(CategoryDataList listData) {
			if (listData == null) {
				listData = new CategoryDataList();
			}
			this.listData = listData;
			// Copying rather than sharing keeps the full set intact when filter clears listData.
			totalDataList.getListData().clear();
			totalDataList.getListData().addAll(listData.getListData());
		}

		@Override
		public int getCount() {
			if(listData != null && listData.getListData() != null) {
				return listData.getListData().size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(listData != null && listData.getListData() != null) {
				return(listData.getListData().get(position));
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Viewholder {
			RelativeLayout mainLayout;
			TextView title;
			TextView desc;
			RoundedImageView thumbnail;
		}

		/**
		 * Row views are recycled: a new row is inflated only when convertView is null, and its
		 * Viewholder is stored as the tag, so later binds skip the findViewById calls.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rowView = convertView;
			Viewholder holder = null;
			if (rowView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				rowView = inflater.inflate(R.layout.music_home_row_item, null);
				holder = new Viewholder();
				holder.title = (TextView) rowView.findViewById(R.id.title);
				holder.desc = (TextView) rowView.findViewById(R.id.desc);
				holder.thumbnail = (RoundedImageView) rowView.findViewById(R.id.thumbnail);
				holder.mainLayout = (RelativeLayout) rowView.findViewById(R.id.item_layout);
				
				if (AppBasedFunctions.isToApplyCustomFont()) {
					TypeFaceSettings.INSTANCE.setTypefaceBold(holder.title, null);
					TypeFaceSettings.INSTANCE.setTypeface(holder.desc, null);
				}
				rowView.setTag(holder);
			} else {
				holder = (Viewholder) rowView.getTag();
			}
			// Text, image and click listener are set on every bind, because a recycled row may
			// still show the values and listener of another position.
			if (holder != null) {
				final CategoryData cItem = listData.getListData().get(position);
				if (cItem != null) {
					String title = null;
					// Picks the title getter for languageCode: 1 English, 2 Norwegian, 3 Swedish,
					// 4 Dutch, 5 German, 6 Spanish; any other code uses English.
					switch (languageCode) {
					case 1:
					    title = cItem.getTitle_english();
						break;
					case 2:
						title = cItem.getTitle_norwegian();
						break;
					case 3:
						title = cItem.getTitle_swedish();
						break;
					case 4:
						title = cItem.getTitle_dutch();
						break;
					case 5:
						title = cItem.getTitle_german();
						break;
					case 6:
						title = cItem.getTitle_spanish();
						break;
					default:
						title = cItem.getTitle_english();
						break;
					}

					// Falls back to the English title when the chosen one is null or only blanks;
					// for example, code 3 with a Swedish title of "  " trims to length 0 and shows
					// the English title.
					if (title == null || title.trim().length() <= 0)
						title = cItem.getTitle_english();
					
					holder.title.setText(title);
					holder.desc.setText("");
					
					// Looks up a locally saved bitmap first, and only hands the URL to imageLoader
					// when none is found. A blank thumbnail or any exception during the lookup
					// shows default_icon.
					String thmb = cItem.getThumbnail();
					if (thmb != null && thmb.trim().length() > 0) {
						try {
							// The file name is the decimal String.hashCode() of the thumbnail URL
							// followed by the "$#$id.img.thumb" suffix, read from the thumb
							// directory; the same key is built in all four adapters.
							Bitmap bt = BMPUtil.getBitmapFromPath(context, String.valueOf(thmb.hashCode())
									+ "$#$id.img.thumb", 2, FileDirHandlingUtil.getThumbDir(context));
							if(bt != null) {
								holder.thumbnail.setImageBitmap(bt);
							} else {
							imageLoader.DisplayImage(thmb, holder.thumbnail);
							}
						} catch (Exception e) {
							holder.thumbnail.setImageResource(R.drawable.default_icon);
						}
					} else {
						holder.thumbnail
								.setImageResource(R.drawable.default_icon);
					}
					// cItem is final and captured by the listener, so each tap opens the category
					// bound on the latest bind of this row, with whichViewforstore 22 and the id
					// passed as a string.
					holder.mainLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LaunchFromStoreDetailActivity.class );
							intent.putExtra("whichViewforstore", 22);
							intent.putExtra("categoryid", "" + cItem.getCatId());
							context.startActivity(intent);

						}
					});
					
				}
			}
			return rowView;
		}
		
		/**
		 * Rebuilds the visible list from totalDataList: an empty query restores every category,
		 * otherwise only those whose English title contains the query. The match ignores case
		 * under the default locale, so "az" matches "Jazz".
		 */
		public void filter(String charText) {
		    String charTextLowerCase = charText.toLowerCase(Locale.getDefault());
		    try {
				// listData is cleared in place before refilling; if an error occurs partway, it is
				// logged and the list keeps whatever was added so far.
				listData.getListData().clear();
				if (charTextLowerCase.length() == 0) {																			
					listData.getListData().addAll(totalDataList.getListData());
				} else {
					for (CategoryData sd : totalDataList.getListData()) {
						// Matches only the English title, even when the rows show another
						// language.
						if (sd.getTitle_english().toLowerCase(Locale.getDefault()).contains(charTextLowerCase))
							listData.getListData().add(sd);
					}
				}
			} catch (Exception e) {
				LogUploader.addLog(TAG,e.getMessage());
			}
		    notifyDataSetChanged();
			// The empty layout appears when the filter leaves no rows and the list returns once
			// any row matches.
			setListviewEmptyViewCategories((adapterCategories.getCount() > 0));	
		}
	}
	
	/**
	 * Same two-list shape as the category adapter: listData is the shown list and totalDataList
	 * the full copy used by filter.
	 */
	class ListAdapterSpeakers extends BaseAdapter {
		
		private SpeakersListData totalDataList = new SpeakersListData();
		private SpeakersListData listData = null;

		public SpeakersListData getTotalListData() {
			if (totalDataList == null) {
				totalDataList = new SpeakersListData();
			}
			return totalDataList;
		}

		public SpeakersListData getListData() {
			if (listData == null) {
				listData = new SpeakersListData();
			}
			return listData;
		}
		/**
		 * Like the category adapter, it keeps the passed object as listData and copies its items
		 * into totalDataList.
		 */
		public void setListData(SpeakersListData listData) {
			if (listData == null) {
				listData = new SpeakersListData();
			}
			this.listData = listData;
			totalDataList.getList().clear();
			totalDataList.getList().addAll(listData.getList());
		}

		@Override
		public int getCount() {
			if(listData != null && listData.getList() != null) {
				return listData.getList().size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(listData != null && listData.getList() != null) {
				return(listData.getList().get(position));
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Viewholder {
			RelativeLayout mainLayout;
			TextView title;
			TextView desc;
			RoundedImageView thumbnail;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rowView = convertView;
			Viewholder holder = null;
			if (rowView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				rowView = inflater.inflate(R.layout.music_home_row_item, null);
				holder = new Viewholder();
				holder.title = (TextView) rowView.findViewById(R.id.title);
				holder.desc = (TextView) rowView.findViewById(R.id.desc);
				holder.thumbnail = (RoundedImageView) rowView.findViewById(R.id.thumbnail);
				holder.mainLayout = (RelativeLayout) rowView.findViewById(R.id.item_layout);
				
				if (AppBasedFunctions.isToApplyCustomFont()) {
					TypeFaceSettings.INSTANCE.setTypefaceBold(holder.title, null);
					TypeFaceSettings.INSTANCE.setTypeface(holder.desc, null);
				}
				rowView.setTag(holder);
			} else {
				holder = (Viewholder) rowView.getTag();
			}
			// Speaker rows show the name and description directly, with no language selection.
			if (holder != null) {
				final SpeakerItem cItem = listData.getList().get(
						position);
				if (cItem != null) {
					holder.title.setText(cItem.getSpeakerName());
					holder.desc.setText(cItem.getSpeakerDesc());
					
					String thmb = cItem.getSpeakerThumbnail();
					if (thmb != null && thmb.trim().length() > 0) {
						try {
							Bitmap bt = BMPUtil.getBitmapFromPath(context, String.valueOf(thmb.hashCode())
									+ "$#$id.img.thumb", 2,
									FileDirHandlingUtil.getThumbDir(context));
							if(bt != null) {
								holder.thumbnail.setImageBitmap(bt);
							} else {
							imageLoader.DisplayImage(thmb, holder.thumbnail);
							}
						} catch (Exception e) {
							holder.thumbnail.setImageResource(R.drawable.default_icon);
						}
					} else {
						holder.thumbnail
								.setImageResource(R.drawable.default_icon);
					}
					
					// Opens the store detail screen with whichViewforstore 23 and passes the
					// speaker's id, name, description and thumbnail URL, so that screen gets them
					// without another request.
					holder.mainLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LaunchFromStoreDetailActivity.class );
							intent.putExtra("whichViewforstore", 23);
							intent.putExtra("speakerid", "" + cItem.getSpeakerId());
							intent.putExtra("speakername", cItem.getSpeakerName());
							intent.putExtra("speakerdesc", cItem.getSpeakerDesc());
							intent.putExtra("speakerimage", cItem.getSpeakerThumbnail());
							context.startActivity(intent);

						}
					});
					
				}
			}
			return rowView;
		}
		
		/**
		 * Filters by speaker name, ignoring case under the default locale; an empty query restores
		 * the full list from totalDataList.
		 */
		public void filter(String charText) {
		    String charTextLowerCase = charText.toLowerCase(Locale.getDefault());
		    try {
				listData.getList().clear();
				if (charTextLowerCase.length() == 0) {																			
					listData.getList().addAll(totalDataList.getList());
				} else {
					for (SpeakerItem sd : totalDataList.getList()) {
						if (sd.getSpeakerName().toLowerCase(Locale.getDefault()).contains(charTextLowerCase))
							listData.getList().add(sd);
					}
				}
			} catch (Exception e) {
				LogUploader.addLog(TAG,e.getMessage());
			}
		    notifyDataSetChanged();
			setListviewEmptyViewSpeakers((adapterSpeakers.getCount() > 0));	
		}
	}
	
	
		/**
		 * The video adapter owns both its lists and never keeps the caller's object, so
		 * deleteTrack can remove items from both without touching any response data.
		 */
		class ListAdapterVideos extends BaseAdapter {
		
		TracksListData totalDataList = new TracksListData();
		TracksListData listData = new TracksListData();

		public TracksListData getTotalListData() {
			if (totalDataList == null) {
				totalDataList = new TracksListData();
			}
			return totalDataList;
		}

		public TracksListData getListData() {
			if (listData == null) {
				listData = new TracksListData();
			}
			return listData;
		}
		
		/**
		 * Copies the items into both owned lists; a null argument clears both, so getCount returns
		 * 0.
		 */
		public void setListData(TracksListData listData) {
			if (listData == null) {
				listData = new TracksListData();
			}
			// Both lists are cleared and refilled in place rather than replaced, so the objects
			// the adapter holds never change.
			this.listData.getList().clear();
			this.listData.getList().addAll(listData.getList());
			totalDataList.getList().clear();
			totalDataList.getList().addAll(listData.getList());
		}

				
		void deleteTrack(TrackItem track) {
			// track carries only the track id, built in the delete branch of ResultReceiver. A
			// result of -1 means the track is not in that list, and that list is left untouched.
			int idx = listData.indexOf(track);
			if(idx != -1) {
				try {
					listData.getList().remove(idx);
				} catch (Exception e) {
					LogUploader.addLog(TAG, e.getMessage());
				}
			}
			
			idx = totalDataList.indexOf(track);
			if(idx != -1) {
				try {
					totalDataList.getList().remove(idx);
				} catch (Exception e) {
					LogUploader.addLog(TAG, e.getMessage());
				}
			}
			
			// After removal, the view is refreshed and the empty layout is shown once the last
			// video is gone.
			adapterVideos.notifyDataSetChanged();
			setListviewEmptyViewVideos((adapterVideos.getCount() > 0));
		}
		
		@Override
		public int getCount() {
			if(listData != null && listData.getList() != null) {
				return listData.getList().size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(listData != null && listData.getList() != null) {
				return(listData.getList().get(position));
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Viewholder {
			RelativeLayout mainLayout;
			TextView title;
			TextView desc;
			RoundedImageView thumbnail;
			ImageView mDeleteTrack;
		}

		/**
		 * Uses the same row layout as the other lists, but also binds the delete icon, which is
		 * made visible when the row is first inflated.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rowView = convertView;
			Viewholder holder = null;
			if (rowView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				rowView = inflater.inflate(R.layout.music_home_row_item, null);
				
				holder = new Viewholder();
				holder.title = (TextView) rowView.findViewById(R.id.title);
				holder.desc = (TextView) rowView.findViewById(R.id.desc);
				holder.thumbnail = (RoundedImageView) rowView.findViewById(R.id.thumbnail);
				holder.mainLayout = (RelativeLayout) rowView.findViewById(R.id.item_layout);
				holder.mDeleteTrack = (ImageView) rowView.findViewById(R.id.delete_track_playlist);
				if (AppBasedFunctions.isToApplyCustomFont()) {
					TypeFaceSettings.INSTANCE.setTypefaceBold(holder.title, null);
					TypeFaceSettings.INSTANCE.setTypeface(holder.desc, null);
				}
				
				// Visibility is set only at inflation; this is enough because every row this
				// adapter recycles was inflated here.
				holder.mDeleteTrack.setVisibility(View.VISIBLE);
				rowView.setTag(holder);
				
			} else {
				holder = (Viewholder) rowView.getTag();
			}
			if (holder != null) {
				final TrackItem cItem = listData.getList().get(
						position);
				if (cItem != null) {
					holder.title.setText(cItem.getChapterName());
					holder.desc.setText(cItem.getCategoryName());
					
					String thmb = cItem.getThumbnail();
					if (thmb != null && thmb.trim().length() > 0) {
						try {
							Bitmap bt = BMPUtil.getBitmapFromPath(context, String.valueOf(thmb.hashCode())
									+ "$#$id.img.thumb", 2,
									FileDirHandlingUtil.getThumbDir(context));
							if(bt != null) {
								holder.thumbnail.setImageBitmap(bt);
							} else {
							imageLoader.DisplayImage(thmb, holder.thumbnail);
							}
						} catch (Exception e) {
							holder.thumbnail.setImageResource(R.drawable.default_icon);
						}
					} else {
						holder.thumbnail
								.setImageResource(R.drawable.default_icon);
					}
										
					// The delete tap asks for confirmation with isVideo true, so a confirmed
					// delete goes to the server rather than to local storage.
					holder.mDeleteTrack.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteConfirmation(true, cItem.getTrackId());
						}
					});
					
					// Plays the video by passing its track URL to VideoPlayActivity, with the
					// no-animation flag.
					holder.mainLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent instance = new Intent(context, VideoPlayActivity.class );
							instance.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							instance.putExtra("video_url", cItem.getTrackUrl());
							context.startActivity(instance);											
						}
					});
				}
			}
			return rowView;
		}
	}

		/**
		 * Same owned-copy list handling as the video adapter; it is filled only by
		 * loadDataPlaylist from locally stored tracks.
		 */
		class ListAdapterPlaylist extends BaseAdapter {
		
		TracksListData totalDataList = new TracksListData();
		TracksListData listData = new TracksListData();

		public TracksListData getTotalListData() {
			if (totalDataList == null) {
				totalDataList = new TracksListData();
			}
			return totalDataList;
		}

		public TracksListData getListData() {
			if (listData == null) {
				listData = new TracksListData();
			}
			return listData;
		}
		
		/**
		 * Both lists are refilled in place; a null argument leaves them empty.
		 */
		public void setListData(TracksListData listData) {
			if (listData == null) {
				listData = new TracksListData();
			}
			this.listData.getList().clear();
			this.listData.getList().addAll(listData.getList());
			totalDataList.getList().clear();
			totalDataList.getList().addAll(listData.getList());
		}
	
		@Override
		public int getCount() {
			if(listData != null && listData.getList() != null) {
				return listData.getList().size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(listData != null && listData.getList() != null) {
				return(listData.getList().get(position));
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Viewholder {
			RelativeLayout mainLayout;
			TextView title;
			TextView desc;
			RoundedImageView thumbnail;
			ImageView mDeleteTrack;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rowView = convertView;
			Viewholder holder = null;
			if (rowView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				rowView = inflater.inflate(R.layout.music_home_row_item, null);
				
				holder = new Viewholder();
				holder.title = (TextView) rowView.findViewById(R.id.title);
				holder.desc = (TextView) rowView.findViewById(R.id.desc);
				holder.thumbnail = (RoundedImageView) rowView.findViewById(R.id.thumbnail);
				holder.mainLayout = (RelativeLayout) rowView.findViewById(R.id.item_layout);
				holder.mDeleteTrack = (ImageView) rowView.findViewById(R.id.delete_track_playlist);
				if (AppBasedFunctions.isToApplyCustomFont()) {
					TypeFaceSettings.INSTANCE.setTypefaceBold(holder.title, null);
					TypeFaceSettings.INSTANCE.setTypeface(holder.desc, null);
				}
				
				holder.mDeleteTrack.setVisibility(View.VISIBLE);
				rowView.setTag(holder);
				
			} else {
				holder = (Viewholder) rowView.getTag();
			}
			// Playlist rows show speech name, speaker name and the speaker's thumbnail, unlike the
			// video rows, which use chapter and category.
			if (holder != null) {
				final TrackItem cItem = listData.getList().get(
						position);
				if (cItem != null) {
					holder.title.setText(cItem.getSpeechName());
					holder.desc.setText(cItem.getSpeakerName());
					
					String thmb = cItem.getSpeakerThumbnail();
					if (thmb != null && thmb.trim().length() > 0) {
						try {
							Bitmap bt = BMPUtil.getBitmapFromPath(context, String.valueOf(thmb.hashCode())
									+ "$#$id.img.thumb", 2,
									FileDirHandlingUtil.getThumbDir(context));
							if(bt != null) {
								holder.thumbnail.setImageBitmap(bt);
							} else {
							imageLoader.DisplayImage(thmb, holder.thumbnail);
							}
						} catch (Exception e) {
							holder.thumbnail.setImageResource(R.drawable.default_icon);
						}
					} else {
						holder.thumbnail
								.setImageResource(R.drawable.default_icon);
					}
					
					// Opens MusicTrackPlayActivity with the whole track item under "playtrackData"
					// and whichViewforstore 26.
					holder.mainLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, MusicTrackPlayActivity.class );
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("playtrackData", cItem);
							intent.putExtra("whichViewforstore", 26);
							context.startActivity(intent);
						}
					});
					
					// isVideo false sends the confirmed delete to local storage through
					// ContentProviderManager, followed by a playlist reload.
					holder.mDeleteTrack.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteConfirmation(false, cItem.getTrackId());
						}
					});
				}
			}
			return rowView;
		}
	}
	
	/**
	 * Unregisters the receiver created in registerDataReceiver and clears the field, so a later
	 * registerDataReceiver call would create a new one.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		UtilityFuncsKt.unregisterLocalBroadcast(context,mReceiver);
		mReceiver = null;
	}
	
	/**
	 * Called on every load and error path; for a non-null response it looks up
	 * "calledfrompulltorefresh" in the request's reference id.
	 */
	void onrefreshComplete(VMSCParsedResponse resultMetaData) {
		if(resultMetaData != null) {
			ReferenceIdUtil.isIdPresentInRefrenceId(resultMetaData.getReqId(), "calledfrompulltorefresh");
		}
	}
	
	/**
	 * Shows a one-button alert with the given text; any dialog held in the shared field is
	 * dismissed first, so two do not stack.
	 */
	void showInformation(String info) {
		LogUploader.addLog(TAG, "Campaigns Updated : " + info);
		// dismissDialog's return value replaces the field before the new alert is assigned to it.
		dialog = UIUtil.dismissDialog(dialog);

		dialog = UIUtil.showTeoAlertWindow(context);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView title = (TextView) dialog.findViewById(R.id.alert_title);
		title.setText(info);
		Button yesButton = (Button) dialog.findViewById(R.id.btn_yes);
		yesButton.setVisibility(View.GONE);
		Button noButton = (Button) dialog.findViewById(R.id.btn_no);
		noButton.setText(R.string.buttonOK);
		// The "no" button is relabelled OK and the "yes" button hidden, leaving one button that
		// closes the alert.
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Handles every action from registerDataReceiver. Most actions carry a "resultMetaData"
	 * parcelable, which is checked for success and then passed to the matching load or delete
	 * step.
	 */
	class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());
        	// Any exception in handling, such as a failed cast or parse, is caught below and only
        	// logged, so one bad broadcast does not crash the screen.
        	try {
	        	if (intent.getAction().equalsIgnoreCase(
						"filter.locationselection")) {
					
					
				} else if (intent.getAction().equalsIgnoreCase("filter.updatehomeplaylisttracks")) {
			    	fetchDatafromServerPlaylist(true,false,false);
				} else {				
		            // A broadcast without extras or without "resultMetaData" is ignored, and no
		            // branch below runs for it.
		            Bundle bundle = intent.getExtras();
					if (bundle != null) {
						VMSCParsedResponse resultMetaData = (VMSCParsedResponse) bundle.getParcelable("resultMetaData");
						
                        if(resultMetaData != null){
							if (intent.getAction().equalsIgnoreCase("filter.getmusicspeakershome")) {
								UIUtil.cancelProgressDialog(MusicHomeFragment.this.context);
								// A reply counts as success when the response code is SUCCESS or
								// SUCCESS_WITH_NO_RECORD and the error code is NO_ERROR; anything
								// else goes to Util.handleErrorDialogs. The same test is used in
								// every branch.
								if ((VMSCResponseStatus.SUCCESS == resultMetaData.getResponseCode() ||
										    VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == resultMetaData.getResponseCode()) &&
										        NetworkStatus.NO_ERROR == resultMetaData.getErrorCode()) {
									loadDataSpeakers(resultMetaData);
								} else {
									// On failure the list is not loaded, so the section keeps its
									// current contents and views.
									onrefreshComplete(resultMetaData);
									Util.handleErrorDialogs(MusicHomeFragment.this.context,resultMetaData);                                    			
								} 
							} else if (intent.getAction().equalsIgnoreCase("filter.getmusiccategories")) {
								UIUtil.cancelProgressDialog(MusicHomeFragment.this.context);
								if ((VMSCResponseStatus.SUCCESS == resultMetaData.getResponseCode() || 
										    VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == resultMetaData.getResponseCode()) &&
										        NetworkStatus.NO_ERROR == resultMetaData.getErrorCode())  {
									loadDataCategories(resultMetaData);
								} else {
									onrefreshComplete(resultMetaData);
									Util.handleErrorDialogs(MusicHomeFragment.this.context,resultMetaData);
								}
							  } else if (intent.getAction().equalsIgnoreCase("filter.getmusicvideos")) {
								UIUtil.cancelProgressDialog(MusicHomeFragment.this.context);
								if ((VMSCResponseStatus.SUCCESS == resultMetaData.getResponseCode() ||
										    VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == resultMetaData.getResponseCode()) && 
										        NetworkStatus.NO_ERROR == resultMetaData.getErrorCode())  {
									loadDataVideos(resultMetaData);
								} else {
									onrefreshComplete(resultMetaData);
									Util.handleErrorDialogs(MusicHomeFragment.this.context,resultMetaData);
								}
							  } else if (intent.getAction().equalsIgnoreCase("filter.getplaylisttracks")) {
								  UIUtil.cancelProgressDialog(MusicHomeFragment.this.context);
								  if ((VMSCResponseStatus.SUCCESS == resultMetaData.getResponseCode() || 
										  VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == resultMetaData.getResponseCode()) &&
								          NetworkStatus.NO_ERROR == resultMetaData.getErrorCode())  {
									  loadDataPlaylist(resultMetaData);
								  } else {
									  onrefreshComplete(resultMetaData);
									  Util.handleErrorDialogs(MusicHomeFragment.this.context,resultMetaData);
								  }
							  } else if (intent.getAction().equalsIgnoreCase("filter.updateplaylisttracks")) {
								  UIUtil.cancelProgressDialog(MusicHomeFragment.this.context);
								  if ((VMSCResponseStatus.SUCCESS == resultMetaData.getResponseCode() || 
										  VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == resultMetaData.getResponseCode()) &&
								          NetworkStatus.NO_ERROR == resultMetaData.getErrorCode())  {
									  loadDataPlaylist(resultMetaData);
								  } else {
									  onrefreshComplete(resultMetaData);
									  Util.handleErrorDialogs(MusicHomeFragment.this.context,resultMetaData);
								  }
							  } else if (intent.getAction().equalsIgnoreCase("filter.deletemusicvideos")) {
									UIUtil.cancelProgressDialog(MusicHomeFragment.this.context);
									if ((VMSCResponseStatus.SUCCESS == resultMetaData.getResponseCode() || 
											VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == resultMetaData.getResponseCode()) && 
											NetworkStatus.NO_ERROR == resultMetaData.getErrorCode())  {
										// The deleted video's id is read back from the
										// "videoIdData" part of the request's reference id, which
										// deleteConfirmation placed there; a value that is not a
										// number throws and ends up in the catch below.
										int videoId = Integer.parseInt(ReferenceIdUtil.getIdFromRef(resultMetaData.getReqId(), "videoIdData"));
										adapterVideos.deleteTrack(new TrackItem(videoId));
									} else {
										onrefreshComplete(resultMetaData);
										Util.handleErrorDialogs(MusicHomeFragment.this.context,resultMetaData);
									}
								  }
		        		} 
					  }
	        	}
        	} catch (Exception e) {
        		// Logs the exception itself rather than only its message.
        		LogUploader.addLog(TAG, e);
        	}
        }
    }
	
	
    /**
     * Registers for the seven actions this fragment answers; each fetch method's callback action
     * must be in this list, or its reply is never received.
     */
    public void registerDataReceiver() {
		if (mReceiver == null) {
			mReceiver = new ResultReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("filter.getmusicspeakershome");
			filter.addAction("filter.getmusiccategories");
			filter.addAction("filter.getmusicvideos");
			filter.addAction("filter.getplaylisttracks");
			filter.addAction("filter.updateplaylisttracks");
			filter.addAction("filter.updatehomeplaylisttracks");
			filter.addAction("filter.deletemusicvideos");
			UtilityFuncsKt.registerLocalBroadcast(context, mReceiver, filter);
		}
	}

	
	/**
	 * Shows exactly one of the list or its empty layout: true shows the list and hides the empty
	 * layout, false the reverse. The three methods below follow the same rule for their sections.
	 */
	void setListviewEmptyViewVideos(boolean isDataAvailable) {
		listViewVideos.setVisibility(isDataAvailable ? View.VISIBLE : View.GONE);
		emptyViewLayoutVideos.setVisibility(isDataAvailable ? View.GONE : View.VISIBLE);
	}
	
	void setListviewEmptyViewSpeakers(boolean isDataAvailable) {
		listViewSpeakers.setVisibility(isDataAvailable ? View.VISIBLE : View.GONE);
		emptyViewLayoutSpeakers.setVisibility(isDataAvailable ? View.GONE : View.VISIBLE);
	}
	
	void setListviewEmptyViewCategories(boolean isDataAvailable) {
		listViewCategories.setVisibility(isDataAvailable ? View.VISIBLE : View.GONE);
		emptyViewLayoutCategories.setVisibility(isDataAvailable ? View.GONE : View.VISIBLE);
	}
	
	void setListviewEmptyViewPlaylist(boolean isDataAvailable) {
		listViewPlaylist.setVisibility(isDataAvailable ? View.VISIBLE : View.GONE);
		emptyViewLayoutPlaylist.setVisibility(isDataAvailable ? View.GONE : View.VISIBLE);
	}
	/**
	 * Builds a new yes/no alert each time, held in a local variable rather than the shared dialog
	 * field. The title wording depends on isVideo.
	 */
	void deleteConfirmation(final boolean isVideo, final int trackId) {
		final Dialog dialog = UIUtil.showTeoAlertWindow(context);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		if(isVideo) {
			TextView title = (TextView) dialog.findViewById(R.id.alert_title);
			title.setText(R.string.confirmartion_for_delete_video);
		} else {
			TextView title = (TextView) dialog.findViewById(R.id.alert_title);
			title.setText(R.string.confirmartion_for_delete_audio);
		}
		Button yesButton = (Button) dialog.findViewById(R.id.btn_yes);
		yesButton.setText(R.string.yes);
		Button noButton = (Button) dialog.findViewById(R.id.btn_no);
		noButton.setText(R.string.no);
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dialog.dismiss();
			}
		});
		
		// The dialog is dismissed before the delete starts, and the progress dialog shown next is
		// cancelled by ResultReceiver when the delete or reload broadcast arrives.
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(isVideo) {
				UIUtil.showProgressDialog(context, "", "", true, null);
				String authId = PreferenceUtility.getUniqueContactID(context,
						"prefuniqueauthid");
				String partnerId = PreferenceUtility.getPrefsForTOApp(context,
						"prefuniquepartnerid");
				// Chain: request name, auth id, "uniqueRegisteredId", partner id, "partnerIdData",
				// the track id as text, then "videoIdData"; for track id 42 the text is "42",
				// which the delete branch of ResultReceiver reads back and parses.
				ReferenceId refId = new ReferenceId("id.deletemusicvideos", new ReferenceId(authId, new ReferenceId("uniqueRegisteredId",
						new ReferenceId(partnerId, new ReferenceId("partnerIdData", new ReferenceId("" + trackId, new ReferenceId("videoIdData", null)))))));
					Util.commonFunctionToCreateTEORequest(context, refId,
							"/DeleteVimeoVideoByPartnerId", "filter.deletemusicvideos", null, null);	
				} else {
					UIUtil.showProgressDialog(context, "", "", true, null);
					// The local delete runs first, so the reload that follows reads the stored
					// tracks without the removed one and broadcasts the update action, which
					// closes the progress dialog.
					ContentProviderManager.deletePlayListTrack(context,trackId);
					fetchDatafromServerPlaylist(true,false,false);
				}
			}
		});
		dialog.show();
	}
	
	
}
