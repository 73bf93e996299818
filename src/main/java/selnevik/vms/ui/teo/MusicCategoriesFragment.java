/*
 * Shows a searchable, pull-to-refresh list of music categories loaded from a server. onCreateView
 * registers a local broadcast receiver for the "filter.getmusiccategories" action, builds the
 * views and then sends a request tagged with that action. When a reply arrives, the receiver
 * passes a successful parsed response to loadData, which fills the adapter and switches between
 * the list and the empty view. The adapter keeps a full copy of the categories and a visible
 * subset that the search box narrows by accent-insensitive matching on the English title. Tapping
 * a row opens a store detail screen for that category.
 */
package selnevik.vms.ui.teo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.hdodenhof.circleimageview.CircleImageView;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.log.LogUploader;
import selnevik.vms.staggeredview.ImageLoader;
import selnevik.vms.structs.CategoryData;
import selnevik.vms.structs.CategoryDataList;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.BMPUtil;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

import targeteveryone.teo.R;

public class MusicCategoriesFragment extends BaseFragment {

	View screenView = null;
	Dialog dialog = null;
	EditText searchEditBox = null;

	TextView emptyTextBox = null;
	PullToRefreshListView listView = null;
	RelativeLayout emptyViewLayout = null;

	Context context = null;
	ListAdapter adapter = null;
	public ImageLoader imageLoader;

	/**
	 * Numeric language id chosen in onCreateView; getView's switch maps 1 to 6 to a title
	 * translation, and 1 (the default) selects English.
	 */
	int languageCode = 1;
	private String TAG = MusicCategoriesFragment.class.getSimpleName();
	/**
	 * Null until registerDataReceiver runs; onDestroy unregisters it and sets it back to null.
	 */
	private ResultReceiver mReceiver = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		imageLoader = new ImageLoader(context);
		getArguments();
		// The app's locale code is turned into the numeric id that getView uses to pick a title
		// translation.
		String code = PreferenceUtility.getAppLocalLanguage(context);
		languageCode = PreferenceUtility.getLangaugeIDBasedOnCode(code);
		setHasOptionsMenu(true);
		screenView = inflater.inflate(R.layout.campaigns_list, null);
		// The receiver is registered before the first request is sent, so the reply broadcast has
		// a listener.
		registerDataReceiver();
		GAAnalytics.addPageViewToGA(context, "Categories");
		if (AppBasedFunctions.isDigisApp()) {
			((RelativeLayout) screenView.findViewById(R.id.list_layout))
					.setBackgroundColor(Color.WHITE);
		}
		initializeView();
		// The first load shows a progress dialog and is not marked as a pull refresh.
		fetchDatafromServer(true, false);
		return screenView;
	}

	void initializeView() {
		searchEditBox = (EditText) screenView.findViewById(R.id.search_textview);
		emptyTextBox = (TextView) screenView
				.findViewById(R.id.empty_textbox);
		listView = (PullToRefreshListView) screenView.findViewById(R.id.list);
		emptyViewLayout = (RelativeLayout) screenView
				.findViewById(R.id.empty_view);
		if (AppBasedFunctions.isToApplyCustomFont()) {
			listView.getLoadingLayoutProxy().setTextTypeface(TypeFaceSettings.INSTANCE
					.getTypeFace());
			TypeFaceSettings.INSTANCE.setTypeface(searchEditBox, null);
			TypeFaceSettings.INSTANCE.setTypefaceBold(emptyTextBox, null);
		}
		screenView
				.findViewById(R.id.search_layout)
				.setVisibility(
						AppBasedFunctions.isSearchOnListAllowed() ? View.VISIBLE
								: View.GONE);
		listView.setScrollingWhileRefreshingEnabled(true);
		adapter = new ListAdapter();
		listView.setAdapter(adapter);

		searchEditBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString().toLowerCase(Locale.getDefault());
				adapter.filter(string);
			}
		});
		emptyTextBox.setText(R.string.no_categories_available);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// doRefresh is true here, so the request id carries the "calledfrompulltorefresh"
				// marker that onrefreshComplete checks before ending the pull animation.
				fetchDatafromServer(false, true);
			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				LogUploader.addLog(TAG, "Reached Last item in listview");
			}
		});

		// Tapping the empty view retries the load with the progress dialog.
		emptyViewLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fetchDatafromServer(true, false);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the account values from the "account_data" preferences, where missing keys become
	 * empty strings, and sends the category request; the answer comes back only through the
	 * receiver.
	 */
	void fetchDatafromServer(boolean showDialog, boolean doRefresh) {
		if (showDialog)
			UIUtil.showProgressDialog(context, "", "", true, null);
		emptyViewLayout.setVisibility(View.GONE);
		SharedPreferences prefs = context.getSharedPreferences("account_data",
				Context.MODE_PRIVATE);
		String uid = prefs.getString("prefuniqueauthid", "");
		String mid = prefs.getString("prefmsisdn", "");
		String iso = prefs.getString("prefIsocountrycode", "");
		// Builds a nested chain in which each account value is followed by its label; the
		// innermost link holds the pull-refresh marker only when doRefresh is true, and null
		// otherwise.
		ReferenceId refObj = new ReferenceId(mid, new ReferenceId("msisdn",
				new ReferenceId(iso, new ReferenceId("isocountrycode",
						new ReferenceId(uid, new ReferenceId(
								"uniqueRegisteredId", new ReferenceId(
										doRefresh ? "calledfrompulltorefresh"
												: null, null)))))));
		refObj = new ReferenceId("id.getmusiccategories", refObj);
		// The reply is broadcast with the action "filter.getmusiccategories", which is the only
		// action that registerDataReceiver listens for.
		Util.commonFunctionToCreateTEORequest(context, refObj,
				"/GetCategoryForGoCore", "filter.getmusiccategories", null,
				null);
	}

	/**
	 * Called only for responses whose codes mean success.
	 */
	void loadData(VMSCParsedResponse vmscParsedResponse) {
		CategoryDataList data = (CategoryDataList) vmscParsedResponse.getData();
		// Ends the pull animation before the list is refilled.
		onrefreshComplete(vmscParsedResponse);
		// A null list becomes empty, and any text already in the search box is applied again to
		// the new data.
		adapter.setListData(data);
		adapter.notifyDataSetChanged();
		// The list stays visible when it has at least one row; otherwise the empty view replaces
		// it.
		if (vmscParsedResponse != null)
			setListviewEmptyView((adapter.getCount() > 0) ? true : false);
		else
			setListviewEmptyView(true);
	};

	@Override
	public void onResume() {
		super.onResume();
		// adapter is still null if the view was never created; otherwise the rows are redrawn when
		// the fragment returns.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the field back to null lets registerDataReceiver register a fresh receiver
		// later.
		UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
		mReceiver = null;
	}

	/**
	 * Only requests sent from a pull refresh carry the marker, so a first load or a retry does not
	 * call onRefreshComplete.
	 */
	void onrefreshComplete(VMSCParsedResponse vmscParsedResponse) {
		if (vmscParsedResponse != null
				&& ReferenceIdUtil.isIdPresentInRefrenceId(
						vmscParsedResponse.getReqId(),
						"calledfrompulltorefresh")) {
			listView.onRefreshComplete();
		}
	}

	void showInformation(String title) {
		LogUploader.addLog(TAG, "Campaigns Updated : " + title);
		// Any alert still on screen is dismissed before the new one is built, so only one alert
		// shows at a time.
		dialog = UIUtil.dismissDialog(dialog);
		dialog = UIUtil.showTeoAlertWindow(context);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		((TextView) dialog.findViewById(R.id.alert_title)).setText(title);
		((Button) dialog.findViewById(R.id.btn_yes)).setVisibility(View.GONE);
		((Button) dialog.findViewById(R.id.btn_no)).setText(R.string.buttonOK);
		((Button) dialog.findViewById(R.id.btn_no))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public void registerDataReceiver() {
		// The null check stops the same fragment from registering a second receiver.
		if (mReceiver == null) {
			mReceiver = new ResultReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("filter.getmusiccategories");
			UtilityFuncsKt.registerLocalBroadcast(context, mReceiver,
					intentFilter);
		}
	}

	/**
	 * true shows the list and hides the empty view; false does the reverse.
	 */
	void setListviewEmptyView(boolean show) {
		listView.setVisibility(show ? View.VISIBLE : View.GONE);
		emptyViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	public String getThumbFilter() {
		return "filter.campaignthumdownload";
	}

	/**
	 * Holds two lists: totalDataList is a private copy of every category, and listData is what the
	 * rows show. Filtering clears and refills listData from totalDataList, so the copy must stay
	 * separate.
	 */
	class ListAdapter extends BaseAdapter {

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
		 * Keeps the passed list as the visible one and copies its items into totalDataList. For
		 * example, 5 categories arrive, the search text "ja" is reapplied, and only the matching
		 * items remain in listData, while all 5 stay in totalDataList.
		 */
		public void setListData(CategoryDataList list) {
			if (list == null) {
				list = new CategoryDataList();
			}

			this.listData = list;

			totalDataList.getListData().clear();
			totalDataList.getListData().addAll(list.getListData());
			if (searchEditBox.getText().toString().length() > 0) {
				filter(searchEditBox.getText().toString());
			}
		}

		@Override
		public int getCount() {
			if ((listData != null) && (listData.getListData() != null)) {
				return listData.getListData().size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if ((listData != null) && (listData.getListData() != null)) {
				return listData.getListData().get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Viewholder {
			CircleImageView thumbnail;
			TextView title, desc, count;
			RelativeLayout mainLayout;
		}

		/**
		 * Reuses recycled rows through a Viewholder stored in the row tag, and binds the category
		 * at the given position in the filtered list.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.music_row_item, null);
				holder = new Viewholder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				holder.thumbnail = (CircleImageView) convertView
						.findViewById(R.id.thumbnail);
				holder.mainLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_layout);
				if (AppBasedFunctions.isToApplyCustomFont()) {
					TypeFaceSettings.INSTANCE.setTypefaceBold(holder.title,
							null);
					TypeFaceSettings.INSTANCE.setTypeface(holder.desc, null);
					TypeFaceSettings.INSTANCE.setTypeface(holder.count, null);
				}
				convertView.findViewById(R.id.arrow).setVisibility(
						View.VISIBLE);
				convertView.setTag(holder);
			} else
				holder = (Viewholder) convertView.getTag();
			if (holder != null) {
				final CategoryData cItem = listData.getListData().get(position);
				if (cItem != null) {

					String text = null;

					// Pick the title for the app's language
					switch (languageCode) {

					case 1:
						text = cItem.getTitle_english();
						break;

					case 2:
						text = cItem.getTitle_norwegian();
						break;

					case 3:
						text = cItem.getTitle_swedish();
						break;

					case 4:
						text = cItem.getTitle_dutch();
						break;

					case 5:
						text = cItem.getTitle_german();
						break;

					case 6:
						text = cItem.getTitle_spanish();
						break;

					default:
						text = cItem.getTitle_english();
						break;

					}

					// A missing or blank translation also falls back to the English title.
					if ((text == null) || (text.trim().length() <= 0))
						text = cItem.getTitle_english();

					holder.title.setText(text);

					// The description is cleared on every bind, so a recycled row never keeps old
					// text.
					holder.desc.setText("");

					String url = cItem.getThumbnail();

					if ((url != null) && (url.trim().length() > 0)) {
						try {

							// The cached thumbnail file name comes from the URL's hashCode; for
							// example, a URL with hashCode 12345 is looked up as
							// "12345$#$id.img.thumb" in the thumb directory.
							Bitmap bitmap = BMPUtil
									.getBitmapFromPath(
											context,
											String.valueOf(url.hashCode())
													+ "$#$id.img.thumb",
											2,
											FileDirHandlingUtil
													.getThumbDir(context));
							if (bitmap != null) {
								holder.thumbnail.setImageBitmap(bitmap);
							} else {

								// When no cached bitmap is found, the image loader is given the
								// URL to fill the thumbnail.
								imageLoader.DisplayImage(url, holder.thumbnail);
							}
						} catch (Exception e) {
							// Any failure while reading the cached file shows the default icon.
							holder.thumbnail
									.setImageResource(R.drawable.default_icon);
						}
					} else
						holder.thumbnail.setImageResource(R.drawable.default_icon);
					// A new listener is set on each bind and captures this row's cItem, so a
					// recycled row opens the category it shows now.
					holder.mainLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent launchStoreActivity = new Intent(context,
									LaunchFromStoreDetailActivity.class);
							launchStoreActivity.putExtra("whichViewforstore", 22);
							// The category id is sent as a string by joining it with an empty
							// string.
							launchStoreActivity.putExtra("categoryid", cItem.getCatId()+"");
							context.startActivity(launchStoreActivity);


						}
					});
				}
			}
			return convertView;

		}

		/**
		 * An empty query restores every category. Otherwise the query and each English title are
		 * broken down with NFD and their combining marks are removed before a lowercase contains
		 * check. For example, the query "cafe" matches the title "Café Jazz", which becomes "cafe
		 * jazz". Only the English title is searched, even when rows show another language.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());

			try {
				listData.getListData().clear();
				if (charText.length() == 0) {
					listData.getListData().addAll(totalDataList.getListData());

				}

				else {

					String normalize = Normalizer.normalize(charText,
							Normalizer.Form.NFD);
					Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
					normalize = pattern.matcher(normalize).replaceAll("");

					for (CategoryData wp : totalDataList.getListData()) {
						try {

							String searchString = wp.getTitle_english();
							searchString = Normalizer.normalize(searchString,
									Normalizer.Form.NFD);
							pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
							searchString = pattern.matcher(searchString)
									.replaceAll("");
							if (searchString.toLowerCase(Locale.getDefault())
									.contains(normalize)) {
								listData.getListData().add(wp);
							}
						} catch (Exception e) {
							// A failure on one item, such as a null English title making normalize
							// throw, is logged and only that item is skipped.
							LogUploader.addLog(TAG, e.getMessage());

						}
					}

				}
			} catch (Exception e) {
				LogUploader.addLog(TAG, e.getMessage());

			}
			notifyDataSetChanged();
			// The empty view replaces the list when no category matches.
			setListviewEmptyView((adapter.getCount() > 0) ? true : false);
		}

	}

	class ResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());

			try {
				if (intent.getAction()
						.equalsIgnoreCase("filter.locationselection")) {

				} else {
					Bundle getBundle = intent.getExtras();
					if (getBundle != null) {
						VMSCParsedResponse vmscParsedResponse = (VMSCParsedResponse) getBundle
								.getParcelable("resultMetaData");
						if (vmscParsedResponse != null) {
							if (intent.getAction().equalsIgnoreCase(
									"filter.getmusiccategories")) {
								UIUtil.cancelProgressDialog(MusicCategoriesFragment.this.context);
								// A success needs both a SUCCESS or SUCCESS_WITH_NO_RECORD
								// response code and a NO_ERROR network code.
								if ((VMSCResponseStatus.SUCCESS == vmscParsedResponse
										.getResponseCode() || VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == vmscParsedResponse
										.getResponseCode())
										&& NetworkStatus.NO_ERROR == vmscParsedResponse
												.getErrorCode()) {
									loadData(vmscParsedResponse);
								}

								else {
									// The pull animation is ended on failure too, so the refresh
									// spinner does not keep running.
									onrefreshComplete(vmscParsedResponse);
									Util.handleErrorDialogs(MusicCategoriesFragment.this.context,
											vmscParsedResponse);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Exceptions are logged and not thrown again, so a bad broadcast cannot crash the
				// receiver.
				LogUploader.addLog(TAG, e);
			}

		}

	}

}
