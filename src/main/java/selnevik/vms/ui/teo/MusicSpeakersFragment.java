/*
 * Shows a pull-to-refresh list of speakers for one category, fetched from a server, with a search
 * box that narrows the list by speaker name without a new request. onCreateView registers a local
 * broadcast receiver for the "filter.getmusicspeakers" action, builds the views, then starts a
 * request tagged with that same action. The answer arrives as a broadcast that ResultReceiver
 * turns into either loadData or an error dialog. loadData hands the speakers to ListAdapter, which
 * keeps a full copy and a shown subset so the search can refilter locally. Tapping a row opens a
 * detail activity for that speaker, and tapping the empty view retries the fetch.
 */
package selnevik.vms.ui.teo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.SpeakerItem;
import selnevik.vms.structs.SpeakersListData;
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

import targeteveryone.teo.R;

public class MusicSpeakersFragment extends BaseFragment {

    View screenView = null;
    /**
     * Alert built by showInformation; kept so that the next alert can dismiss this one first.
     */
    Dialog dialog = null;
    EditText searchEditBox = null;
    TextView emptyTextBox = null;
    PullToRefreshListView listView = null;
    RelativeLayout emptyViewLayout = null;
    Context context = null;
    /**
     * Created in initializeView; loadData and the search watcher both push data through it, so it
     * must exist before any response arrives.
     */
    ListAdapter adapter = null;
    public ImageLoader imageLoader;
    /**
     * Category sent with each request; read from the "categoryid" argument.
     */
    String categoryID = "";
    private String TAG = MusicSpeakersFragment.class.getSimpleName();
    /**
     * Non-null only between registerDataReceiver and onDestroy.
     */
    private ResultReceiver mReceiver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        imageLoader = new ImageLoader(context);
        // getArguments() must return a Bundle here or this line throws; a missing categoryid falls
        // back to "0".
        categoryID = getArguments().getString("categoryid", "0");
        setHasOptionsMenu(true);
        screenView = inflater.inflate(R.layout.campaigns_list, null);
        // Registered before the first fetch so the broadcast carrying the response is not sent
        // while nothing is listening for it.
        registerDataReceiver();
        GAAnalytics.addPageViewToGA(context, "Speakers");
        if (AppBasedFunctions.isDigisApp()) {
            ((RelativeLayout) screenView.findViewById(R.id.list_layout)).setBackgroundColor(Color.WHITE);
        }
        // Must run before fetchDatafromServer, which hides emptyViewLayout and so needs it already
        // found.
        initializeView();
        // First load shows a blocking progress dialog and is not marked as a pull refresh, so
        // onrefreshComplete leaves the pull header alone.
        fetchDatafromServer(true, false);
        return screenView;
    }

    void initializeView() {
        searchEditBox = (EditText) screenView.findViewById(R.id.search_textview);
        emptyTextBox = (TextView) screenView.findViewById(R.id.empty_textbox);
        listView = (PullToRefreshListView) screenView.findViewById(R.id.list);
        emptyViewLayout = (RelativeLayout) screenView.findViewById(R.id.empty_view);
        if (AppBasedFunctions.isToApplyCustomFont()) {
            listView.getLoadingLayoutProxy().setTextTypeface(TypeFaceSettings.INSTANCE.getTypeFace());
            TypeFaceSettings.INSTANCE.setTypeface(searchEditBox, null);
            TypeFaceSettings.INSTANCE.setTypefaceBold(emptyTextBox, null);
        }
        // Search bar is hidden when the app does not allow searching lists; the watcher below is
        // still attached.
        screenView.findViewById(R.id.search_layout).setVisibility(AppBasedFunctions.isSearchOnListAllowed() ? View.VISIBLE : View.GONE);
        // Lets the user scroll the current rows while a pull refresh waits for its response.
        listView.setScrollingWhileRefreshingEnabled(true);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

        searchEditBox.addTextChangedListener(new TextWatcher() {

            // Each edit refilters from the adapter's full copy, so deleting characters widens the
            // result again and an empty box restores every speaker.
            public void afterTextChanged(Editable s) {
                String text = s.toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // callback method not used here
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // callback method not used here
            }
        });
        emptyTextBox.setText(R.string.no_speakers_available);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Stamps the pull header with the current date and time; the refetch skips the
                // progress dialog and marks the request as a pull refresh, so the header is closed
                // when the answer comes back.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                fetchDatafromServer(false, true);
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only logged; reaching the end of the list does not request more rows.
                LogUploader.addLog(TAG, "Reached Last item in listview");
            }
        });
        emptyViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the empty view, again with the blocking progress dialog.
                fetchDatafromServer(true, false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sends the request and returns at once; the result comes back later as a
     * "filter.getmusicspeakers" broadcast.
     */
    void fetchDatafromServer(boolean showProgress, boolean refreshpull) {
        if (showProgress) {
            UIUtil.showProgressDialog(context, "", "", true, null);
        }
        // Empty view stays hidden while loading; setListviewEmptyView shows it again once an
        // answer is loaded.
        emptyViewLayout.setVisibility(View.GONE);
        String authID = PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");
        // Request id is a nested chain of values: the operation name, the category id and its key,
        // the stored auth id and its key, and last either the "calledfrompulltorefresh" marker or
        // null. onrefreshComplete searches the response's request id for that marker.
        ReferenceId reqId = new ReferenceId("id.getmusicspeakers",
                new ReferenceId(categoryID,
                        new ReferenceId("categoryid",
                                new ReferenceId(authID, new ReferenceId("uniqueRegisteredId",
                                        new ReferenceId(refreshpull ? "calledfrompulltorefresh" : null, null))))));
        // The action passed here must match the one added in registerDataReceiver, or the response
        // broadcast is never handled.
        Util.commonFunctionToCreateTEORequest(context, reqId, "/GetSpeakersByCategoryId", "filter.getmusicspeakers", null, null);
    }

    /**
     * Called for successful responses, including ones with no records: it ends a pull refresh,
     * swaps in the data and then chooses list or empty view from the adapter count, which already
     * reflects any search text.
     */
    void loadData(VMSCParsedResponse responseObj) {
        SpeakersListData speakersListData = (SpeakersListData) responseObj.getData();
        onrefreshComplete(responseObj);
        adapter.setListData(speakersListData);
        adapter.notifyDataSetChanged();
        if (responseObj != null) {
            // With a search active, a count of 0 means no name matched, so the empty view appears
            // even though the category has speakers.
            setListviewEmptyView(adapter.getCount() > 0);
        } else {
            setListviewEmptyView(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, so the receiver lives for the whole fragment; clearing the
        // field lets registerDataReceiver create a fresh one later.
        UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
        mReceiver = null;
    }

    void onrefreshComplete(VMSCParsedResponse resultDatObj) {
        // For a first load or retry the marker is absent, so the list's refresh state is left
        // untouched.
        if (resultDatObj != null && ReferenceIdUtil.isIdPresentInRefrenceId(resultDatObj.getReqId(), "calledfrompulltorefresh")) {
            listView.onRefreshComplete();
        }
    }

    void showInformation(String message) {
        LogUploader.addLog(TAG, "Campaigns Updated : " + message);
        // Any alert still held in dialog is dismissed first, so repeated messages do not stack up.
        dialog = UIUtil.dismissDialog(dialog);
        dialog = UIUtil.showTeoAlertWindow(context);
        // The yes button is hidden below, leaving a single OK button that only dismisses the
        // alert.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.alert_title)).setText(message);
        ((Button) dialog.findViewById(R.id.btn_yes)).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.btn_no)).setText(R.string.buttonOK);
        ((Button) dialog.findViewById(R.id.btn_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void registerDataReceiver() {
        // Guard keeps repeated calls from registering a second receiver for the same action.
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("filter.getmusicspeakers");
            UtilityFuncsKt.registerLocalBroadcast(context, mReceiver, mFilter);
        }
    }

    void setListviewEmptyView(boolean listviewenabled) {
        // Exactly one of the list and the empty view is visible; true shows the list.
        listView.setVisibility(listviewenabled ? View.VISIBLE : View.GONE);
        emptyViewLayout.setVisibility(!listviewenabled ? View.VISIBLE : View.GONE);
    }


    /**
     * Any exception while reading a broadcast is logged and swallowed, so a malformed response
     * does not crash the fragment.
     */
    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());
            try {
                // Broadcasts with the "filter.locationselection" action are ignored; of the rest
                // only "filter.getmusicspeakers" is acted on, and only when the extras carry a
                // parsed response under "resultMetaData".
                if (!intent.getAction().equalsIgnoreCase("filter.locationselection")) {

                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        VMSCParsedResponse resultObj = extras.getParcelable("resultMetaData");
                        if (resultObj != null) {
                            if (intent.getAction().equalsIgnoreCase("filter.getmusicspeakers")) {
                                // Cancelled on every speakers response, success or not, so the
                                // first load and retries never leave the progress dialog showing.
                                UIUtil.cancelProgressDialog(MusicSpeakersFragment.this.context);
                                // Success needs a SUCCESS or SUCCESS_WITH_NO_RECORD response code
                                // together with NO_ERROR; a no-record reply still goes through
                                // loadData so the empty view can appear.
                                if (((VMSCResponseStatus.SUCCESS == resultObj.getResponseCode()) || (VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == resultObj.getResponseCode()))
                                    && (NetworkStatus.NO_ERROR == resultObj.getErrorCode())) {
                                    loadData(resultObj);
                                } else {
                                    // On failure a pull refresh header is still closed, and the
                                    // response is passed to the shared error-dialog helper.
                                    onrefreshComplete(resultObj);
                                    Util.handleErrorDialogs(MusicSpeakersFragment.this.context, resultObj);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LogUploader.addLog(TAG, ex);
            }
        }
    }

    /**
     * Returns a fixed action name; this class registers no receiver for it.
     */
    public String getThumbFilter() {
        return "filter.campaignthumdownload";
    }

    /**
     * totalDataList holds every speaker from the last response; listData holds the rows shown.
     * getCount, getItem and getView read listData, and filter rebuilds it from totalDataList.
     */
    class ListAdapter extends BaseAdapter {
        private SpeakersListData totalDataList = new SpeakersListData();
        private SpeakersListData listData = null;


        public SpeakersListData getTotalListData() {
            if (totalDataList == null) totalDataList = new SpeakersListData();
            return totalDataList;
        }

        public SpeakersListData getListData() {
            if (listData == null) listData = new SpeakersListData();
            return listData;
        }

        /**
         * listData takes the response object itself while totalDataList gets its own copy of the
         * items, so filter can clear listData's list without losing the full set.
         */
        public void setListData(SpeakersListData speakerListData) {
            if (speakerListData == null) speakerListData = new SpeakersListData();
            listData = speakerListData;
            totalDataList.getList().clear();
            totalDataList.getList().addAll(speakerListData.getList());
            // A search typed before the response arrived is reapplied, so new data never shows
            // unfiltered rows under a non-empty search box.
            if (searchEditBox.getText().toString().length() > 0)
                filter(searchEditBox.getText().toString());
        }

        @Override
        public int getCount() {
            // Zero before the first response, while listData is still null.
            int count = 0;
            if (listData != null && listData.getList() != null) {
                count = listData.getList().size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            if (listData != null && listData.getList() != null) {
                object = listData.getList().get(position);
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids change whenever filtering changes the rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder holder;
            // Recycled rows reuse the Viewholder kept in their tag, so view lookup and font setup
            // run once per row view, not once per bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.music_row_item, null);
                holder = new Viewholder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.thumbnail = (CircleImageView) convertView.findViewById(R.id.thumbnail);
                holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                if (AppBasedFunctions.isToApplyCustomFont()) {
                    TypeFaceSettings.INSTANCE.setTypefaceBold(holder.title, null);
                    TypeFaceSettings.INSTANCE.setTypeface(holder.desc, null);
                    TypeFaceSettings.INSTANCE.setTypeface(holder.count, null);
                }
                holder.count.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }
            if (holder != null) {
                // Every field is rebound on each call because a recycled row still holds the
                // previous speaker's text, image and click handler.
                final SpeakerItem speakerItem = listData.getList().get(position);
                if (speakerItem != null) {
                    holder.title.setText(speakerItem.getSpeakerName());
                    holder.desc.setText(speakerItem.getSpeakerDesc());
                    holder.count.setText("" + speakerItem.getSpeechCount());
                    String imageUrl = speakerItem.getSpeakerThumbnail();
                    if (imageUrl != null && imageUrl.trim().length() > 0) {
                        Bitmap bmp = null;
                        try {
                            // Looks first for a cached thumbnail whose file name is the URL's hash
                            // code plus a fixed suffix, in the thumbnail directory, so the same
                            // URL always maps to the same file; if none is found ImageLoader shows
                            // it, and an error falls back to default_icon.
                            bmp = BMPUtil.getBitmapFromPath(context, String.valueOf(imageUrl.hashCode()) + "$#$id.img.thumb", 2, FileDirHandlingUtil.getThumbDir(context));
                            if (bmp != null) {
                                holder.thumbnail.setImageBitmap(bmp);
                            } else {
                                imageLoader.DisplayImage(imageUrl, holder.thumbnail);
                            }
                        } catch (Exception ex) {
                            holder.thumbnail.setImageResource(R.drawable.default_icon);
                        }
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.default_icon);
                    }
                    // Listener captures this row's speakerItem and is replaced on every bind;
                    // speaker and category ids are sent as strings along with name, description
                    // and thumbnail URL.
                    holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, LaunchFromStoreDetailActivity.class);
                            intent.putExtra("whichViewforstore", 23);
                            intent.putExtra("speakerid", speakerItem.getSpeakerId() + "");
                            intent.putExtra("speakername", speakerItem.getSpeakerName());
                            intent.putExtra("speakerdesc", speakerItem.getSpeakerDesc());
                            intent.putExtra("speakerimage", speakerItem.getSpeakerThumbnail());
                            intent.putExtra("categoryid", speakerItem.getCategoryId() + "");
                            context.startActivity(intent);
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Lowercases again, so callers may pass mixed case; an empty query copies every speaker
         * back into listData.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            try {
                listData.getList().clear();
                if (charText.length() == 0) {
                    listData.getList().addAll(totalDataList.getList());
                } else {
                    // Normalizer is able to remove most all accent marks for
                    // this language.
                    // Some characters can't be split, such as "LATIN SMALL
                    // LETTER O WITH STROKE",
                    // but this handles many important cases. An example is
                    // "LATIN SMALL LETTER E WITH GRAVE" which is normalized to
                    // "e" followed by combining char "COMBINING GRAVE ACCENT",
                    // which is now accepted.
                    charText = Normalizer.normalize(charText, Normalizer.Form.NFD);
                    // Accents are stripped from query and names before the lowercase contains
                    // test. For example, "José" decomposes to "Jose" plus a combining acute
                    // accent, which is removed, giving "jose"; a query of "jos" or "JOSE" then
                    // matches it.
                    charText = charText.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                    for (SpeakerItem item : totalDataList.getList()) {
                        try {
                            String textVal = Normalizer.normalize(item.getSpeakerName(), Normalizer.Form.NFD);
                            textVal = textVal.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                            if (textVal.toLowerCase(Locale.getDefault()).contains(charText)) {
                                listData.getList().add(item);
                            }
                        } catch (Exception ex) {
                            // A speaker whose name cannot be normalized is logged and skipped; the
                            // other speakers are still checked.
                            LogUploader.addLog(TAG, ex.getMessage());
                        }
                    }
                }
            } catch (Exception ex) {
                LogUploader.addLog(TAG, ex.getMessage());
            }
            // Runs after either branch, even after a logged error, so the rows and the empty view
            // follow the current listData.
            notifyDataSetChanged();
            setListviewEmptyView(adapter.getCount() > 0);
        }

        /**
         * Cached child views of one row, stored in that row's tag.
         */
        class Viewholder {
            TextView title;
            TextView desc;
            TextView count;
            RelativeLayout mainLayout;
            CircleImageView thumbnail;
        }

    }

}
