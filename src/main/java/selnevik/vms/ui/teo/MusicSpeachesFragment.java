/*
 * Shows one speaker's header (name, description, round thumbnail) above a pull-to-refresh list of
 * that speaker's speeches, loaded from the server and searchable by title. onCreateView reads the
 * speaker arguments, registers a local broadcast receiver for "filter.getmusicspeaches", builds
 * the views and then either shows the permission window or fetches at once. fetchDatafromServer
 * sends the request tagged with a chained ReferenceId; the reply returns through ResultReceiver,
 * which passes successful responses to loadData and the ListAdapter. The adapter keeps a full copy
 * of the items and a visible subset that the search box rewrites. The receiver lives from
 * onCreateView until onDestroy.
 */
package selnevik.vms.ui.teo;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import selnevik.vms.structs.MusicSpeechItem;
import selnevik.vms.structs.MusicSpeechesListData;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.BMPUtil;
import selnevik.vms.util.CalendarUtil;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.PermissionManager;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.text.Normalizer;
import java.util.Locale;

import targeteveryone.teo.R;

public class MusicSpeachesFragment extends BaseFragment {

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
     * Filled from the fragment arguments in onCreateView; speakerID and categoryID go into every
     * request, and speakerImage is also passed on to the player screen.
     */
    String speakerID = "";
    String speakerName = "";
    String speakerDesc = "";
    String speakerImage = "";
    String categoryID = "";

    private String TAG = MusicSpeachesFragment.class.getSimpleName();
    /**
     * Null means no receiver is registered; registerDataReceiver checks this and onDestroy resets
     * it after unregistering.
     */
    private ResultReceiver mReceiver = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getActivity();
        imageLoader=new ImageLoader(context);
        //getting the speaker details :-
        Bundle bundle=this.getArguments();
        // The arguments bundle is used without a null check, so the fragment must be created with
        // arguments; missing ids default to "0".
        speakerID=bundle.getString("speakerid","0");
        speakerName=bundle.getString("speakername",getString(R.string.unknown));
        speakerDesc=bundle.getString("speakerdesc","");
        speakerImage=bundle.getString("speakerimage","");
        categoryID=bundle.getString("categoryid","0");


        // The receiver is registered before any fetch starts, so a quick reply is not broadcast
        // before anyone listens for it.
        screenView = inflater.inflate(R.layout.campaigns_list, null);
        registerDataReceiver();

        GAAnalytics.addPageViewToGA(context,"Speeches");


        // Only the Digis app build gets a white list background; other builds keep the layout's
        // own.
        if (AppBasedFunctions.isDigisApp())
            ((RelativeLayout) screenView.findViewById(R.id.list_layout)).setBackgroundColor(Color.WHITE);

        // Views must exist before the permission step, because fetchDatafromServer touches
        // emptyViewLayout.
        initializeView();
        permissionVerificationDialog();
        return screenView;
    }

    /**
     * If PermissionManager returns a window, the fetch waits for onRequestPermissionsResult; a
     * null window means no prompt is needed and the list loads immediately.
     */
    private void permissionVerificationDialog() {
        // Request code 10003 must match the one checked in onRequestPermissionsResult.
        Dialog dialog = PermissionManager.showTeoPermissionWindow(context, Manifest.permission.READ_PHONE_STATE, screenView, 10003);
        if (dialog != null)
        {
            dialog.show();
        }else
        {
            fetchDatafromServer(true,false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,  @NonNull int[] grantResults) {

        // Both outcomes of setPermissionResult fetch the list with the progress dialog, so a
        // refused permission does not stop the speeches from loading.
        if (requestCode == 10003)
        {
            if (PermissionManager.setPermissionResult(context, screenView, Manifest.permission.READ_PHONE_STATE, 10003))
            {
                fetchDatafromServer(true, false);
            }
            else
            {
                fetchDatafromServer(true, false);
            }
        }
    }


    void initializeView() {
        searchEditBox = screenView.findViewById(R.id.search_textview);
        emptyTextBox = screenView.findViewById(R.id.empty_textbox);
        listView = screenView.findViewById(R.id.list);
        emptyViewLayout = screenView.findViewById(R.id.empty_view);


        //speaker detail view :=
        thumbnail=screenView.findViewById(R.id.thumbnail);
        title=screenView.findViewById(R.id.title);
        desc=screenView.findViewById(R.id.desc);


        // Custom fonts also go to the pull-to-refresh header text, so its label matches the rest
        // of the screen.
        if (AppBasedFunctions.isToApplyCustomFont()) {
            listView.getLoadingLayoutProxy().setTextTypeface(TypeFaceSettings.INSTANCE.getTypeFace());
            TypeFaceSettings.INSTANCE.setTypeface(searchEditBox, null);
            TypeFaceSettings.INSTANCE.setTypefaceBold(emptyTextBox, null);
            TypeFaceSettings.INSTANCE.setTypefaceBold(title, null);
            TypeFaceSettings.INSTANCE.setTypeface(desc, null);


        }

        // The search bar appears only when the app allows searching lists; the adapter's filter
        // still runs if text is somehow present.
        screenView.findViewById(R.id.search_layout).setVisibility(AppBasedFunctions.isSearchOnListAllowed() ? View.VISIBLE : View.GONE);


        //showing this view for the speaker details :-

        screenView.findViewById(R.id.detail_layout).setVisibility(View.VISIBLE);
        // The speaker header sections stay hidden in the shared layout unless this screen turns
        // them on.
        screenView.findViewById(R.id.thumb_layout).setVisibility(View.VISIBLE);
        screenView.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);


        listView.setScrollingWhileRefreshingEnabled(true);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

        searchEditBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each edit re-filters the whole stored list; the text is lowercased here and again
            // inside filter.
            @Override
            public void afterTextChanged(Editable arg0) {
                String text = arg0.toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });
        emptyTextBox.setText(R.string.no_speaches_available);
        // A pull refresh skips the progress dialog and marks the request, so onrefreshComplete
        // knows to stop the pull spinner when the reply arrives.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                fetchDatafromServer(false, true);
            }
        });
        // Reaching the end only writes a log line; no further page is requested.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                LogUploader.addLog(TAG, "Reached Last item in listview");
            }
        });

        // Tapping the empty view retries the full fetch with the progress dialog.
        emptyViewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fetchDatafromServer(true, false);
            }
        });
        setData();
    }


    /**
     * Header views, assigned in initializeView and filled by setData.
     */
    CircleImageView thumbnail;
    TextView title;
    TextView desc;

    /**
     * Fills the header from the arguments; the thumbnail first comes from the local thumb cache,
     * then the ImageLoader, and falls back to the default icon when the URL is blank (e.g. "  "
     * trims to length 0) or loading throws.
     */
    void setData()
    {
        title.setText(speakerName);
        desc.setText(speakerDesc);

        String thumb=speakerImage;
        if(thumb!=null && thumb.trim().length() > 0) {
            try {
                // The cache file name is the URL's hashCode followed by a fixed suffix, so the
                // same URL always maps to the same cached file.
                Bitmap cachedBitmap = BMPUtil.getBitmapFromPath(context,String.valueOf(thumb.hashCode())+ "$#$id.img.thumb",2, FileDirHandlingUtil.getThumbDir(context));
                if (cachedBitmap != null)
                    thumbnail.setImageBitmap(cachedBitmap);
                else
                    imageLoader.DisplayImage(thumb, thumbnail);
            } catch (Exception e) {
                thumbnail.setImageResource(R.drawable.default_icon);
            }
        }
        else thumbnail.setImageResource(R.drawable.default_icon);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Hides the empty view before the request so a retry does not leave the retry prompt showing
     * while loading.
     */
    void fetchDatafromServer(boolean showProgress, boolean isFromPullToRefresh) {
        if (showProgress) UIUtil.showProgressDialog(context, "", "", true, null);
        emptyViewLayout.setVisibility(View.GONE);
        String authId = PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");


        // The chain starts with the action id and then gives each value before its key name
        // (speaker, category, registered id); its last link is the pull-to-refresh marker or null,
        // and onrefreshComplete later looks for that marker in the response's request id.
        ReferenceId refrenceId = new ReferenceId("id.getmusicspeaches", new ReferenceId(speakerID, new ReferenceId("speakerid", new ReferenceId(categoryID,new ReferenceId("categoryid",new ReferenceId(authId,new ReferenceId("uniqueRegisteredId", new ReferenceId(isFromPullToRefresh ? "calledfrompulltorefresh" : null, null))))))));
        // The filter name passed here must equal the action registered in registerDataReceiver, or
        // the reply never reaches ResultReceiver.
        Util.commonFunctionToCreateTEORequest(context, refrenceId, "/GetSpeechListBySpeakerId", "filter.getmusicspeaches", null, null);}

    /**
     * Called from the receiver only for successful replies; it stops the pull spinner, swaps in
     * the new items (reapplying any search text) and shows the empty view when nothing remains.
     */
    void loadData(VMSCParsedResponse vmscParsedResponse) {
        MusicSpeechesListData result = (MusicSpeechesListData) vmscParsedResponse.getData();
        onrefreshComplete(vmscParsedResponse);
        adapter.setListData(result);
        adapter.notifyDataSetChanged();
        // With zero items the list is hidden and the tap-to-retry layout shown.
        if (vmscParsedResponse != null)
            setListviewEmptyView(adapter.getCount() > 0 ? true : false);
        else setListviewEmptyView(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows when returning to the screen so bound text reflects current data.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, the field is cleared so a later registerDataReceiver call would
        // create a fresh receiver.
        UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
        mReceiver = null;

    }

    /**
     * Only a reply whose request id carries the pull-to-refresh marker ends the pull animation;
     * first loads use the progress dialog, which the receiver cancels.
     */
    void onrefreshComplete(VMSCParsedResponse result) {
        if (result != null) {
            if (ReferenceIdUtil.isIdPresentInRefrenceId(result.getReqId(), "calledfrompulltorefresh"))
                listView.onRefreshComplete();
        }
    }

    /**
     * Shows a single-button alert with the message; any earlier alert is dismissed first so only
     * one is open, the yes button is hidden and the no button becomes OK.
     */
    void showInformation(String message) {
        LogUploader.addLog(TAG, "Campaigns Updated : " + message);

        dialog = UIUtil.dismissDialog(dialog);
        dialog = UIUtil.showTeoAlertWindow(context);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView descTextView = dialog.findViewById(R.id.alert_title);
        descTextView.setText(message);
        Button btnyes = dialog.findViewById(R.id.btn_yes);
        btnyes.setVisibility(View.GONE);
        Button btnno = dialog.findViewById(R.id.btn_no);
        btnno.setText(R.string.buttonOK);
        btnno.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Guarded by the null check, so calling it twice registers only one receiver.
     */
    public void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("filter.getmusicspeaches");
            UtilityFuncsKt.registerLocalBroadcast(context, mReceiver, filter);
        }
    }

    class ResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());
            try {
                // Location selection broadcasts are dropped before reading extras.
                if (intent.getAction().equalsIgnoreCase("filter.locationselection"))
                    return;
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The parsed response travels under the "resultMetaData" key; a missing extra
                    // or null value is ignored.
                    VMSCParsedResponse result = (VMSCParsedResponse) extras.getParcelable("resultMetaData");
                    if (result != null) {
                        if (intent.getAction().equalsIgnoreCase("filter.getmusicspeaches")) {
                            // The progress dialog is cancelled before checking status, so it
                            // closes on both success and error.
                            UIUtil.cancelProgressDialog(MusicSpeachesFragment.this.context);
                            // A reply counts as usable only if its code is SUCCESS or
                            // SUCCESS_WITH_NO_RECORD and there was no network error; anything else
                            // stops the pull spinner and shows the shared error dialog.
                            if ((VMSCResponseStatus.SUCCESS == result.getResponseCode() || VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == result.getResponseCode()) && NetworkStatus.NO_ERROR == result.getErrorCode()) {
                                loadData(result);
                            } else {
                                onrefreshComplete(result);
                                Util.handleErrorDialogs(MusicSpeachesFragment.this.context, result);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while handling the reply is logged and the pull spinner stopped, so
                // the list does not stay stuck refreshing.
                LogUploader.addLog(TAG, e);
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * Exactly one of the list and the empty layout is visible after each call.
     */
    void setListviewEmptyView(boolean showlistview) {
        listView.setVisibility(showlistview ? View.VISIBLE : View.GONE);
        emptyViewLayout.setVisibility(showlistview ? View.GONE : View.VISIBLE);
    }

    public String getThumbFilter() {
        return "filter.campaignthumdownload";
    }

    /**
     * Keeps two lists: totalDataList holds every received item, and listData holds what is
     * displayed, which filter rebuilds from totalDataList.
     */
    class ListAdapter extends BaseAdapter {
        private MusicSpeechesListData totalDataList = new MusicSpeechesListData();
        private MusicSpeechesListData listData = null;

        /**
         * Both getters create an empty list on demand so callers never get null.
         */
        public MusicSpeechesListData getTotalListData() {
            if (totalDataList == null) totalDataList = new MusicSpeechesListData();
            return totalDataList;
        }

        public MusicSpeechesListData getListData() {
            if (listData == null) listData = new MusicSpeechesListData();
            return listData;
        }

        /**
         * The given object becomes the displayed list, while its items are copied into
         * totalDataList; filtering then edits the displayed list in place without losing the full
         * set. Example: 10 items arrive while the search box holds "ave"; if 3 titles match,
         * getCount returns 3.
         */
        public void setListData(MusicSpeechesListData listData) {
            if (listData == null) listData = new MusicSpeechesListData();
            this.listData = listData;

            totalDataList.getList().clear();
            totalDataList.getList().addAll(listData.getList());
            if (searchEditBox.getText().toString().length() > 0)
                filter(searchEditBox.getText().toString());

        }

        @Override
        public int getCount() {
            // Returns 0 before any data is set, so the list renders empty rather than failing.
            return listData != null && listData.getList() != null ? listData.getList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return listData != null && listData.getList() != null ? listData.getList().get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views and their fixed visibilities are set up once per inflated row; text and the
         * click handler are bound again on every call so recycled rows show the right item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            class Viewholder {
                RelativeLayout mainLayout;
                CircleImageView thumbnail;
                TextView title, desc, desc1, desc2, count;
            }

            Viewholder viewholder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.music_row_item, null);
                viewholder = new Viewholder();
                viewholder.title = convertView.findViewById(R.id.title);
                viewholder.desc = convertView.findViewById(R.id.desc);

                viewholder.desc1 = convertView.findViewById(R.id.desc1);
                viewholder.desc2 = convertView.findViewById(R.id.desc2);
                viewholder.count = convertView.findViewById(R.id.count);

                viewholder.thumbnail = convertView.findViewById(R.id.thumbnail);
                viewholder.mainLayout = convertView.findViewById(R.id.item_layout);
                if (AppBasedFunctions.isToApplyCustomFont()) {

                    TypeFaceSettings.INSTANCE.setTypefaceBold(viewholder.title, null);
                    TypeFaceSettings.INSTANCE.setTypeface(viewholder.desc, null);
                    TypeFaceSettings.INSTANCE.setTypeface(viewholder.desc1, null);
                    TypeFaceSettings.INSTANCE.setTypeface(viewholder.desc2, null);
                    TypeFaceSettings.INSTANCE.setTypeface(viewholder.count, null);

                }
                // Rows show the track count, the publish line and the arrow, while the plain
                // description and per-row thumbnail stay hidden.
                viewholder.count.setVisibility(View.VISIBLE);
                viewholder.desc.setVisibility(View.GONE);
                viewholder.desc1.setVisibility(View.VISIBLE);
                viewholder.desc2.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.desc_layout).setVisibility(View.VISIBLE);
                viewholder.thumbnail.setVisibility(View.GONE);
                convertView.setTag(viewholder);
            } else {
                viewholder = (Viewholder) convertView.getTag();
            }
            if (viewholder != null) {
                // Reads the displayed list, so positions refer to the filtered results.
                final MusicSpeechItem cItem = (listData.getList().get(position));
                if (cItem != null) {
                    viewholder.title.setText(cItem.getSpeechTitle());

                    viewholder.desc1.setText(getString(R.string.published_in));
                    // The second line is the month text from CalendarUtil, a space, then the year.
                    viewholder.desc2.setText(CalendarUtil.returnMonth(context, cItem.getPublishMonth()) + " " + cItem.getPublishYear());

                    viewholder.count.setText("" + cItem.getTrackCount());

                    // The listener is replaced on each bind and captures this position's item, so
                    // a recycled row opens the speech it currently shows.
                    viewholder.mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            Intent songIntent = new Intent(context, MusicTrackPlayActivity.class);
                            songIntent.putExtra("whichViewforstore", 24);
                            // The speech id is sent as a string, together with the title and the
                            // speaker image, so the player can show the same artwork.
                            songIntent.putExtra("speechid", ""+cItem.getSpeechId());
                            songIntent.putExtra("speechname", cItem.getSpeechTitle());
                            songIntent.putExtra("speakerimage", speakerImage);
                            context.startActivity(songIntent);
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Rebuilds the displayed list from the full one. Empty text restores everything; otherwise
         * both query and titles are NFD-normalized, stripped of combining accents and lowercased
         * before a substring test, e.g. query "éte" becomes "ete" and matches "Fête", which
         * becomes "fete".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            try {
                listData.getList().clear();
                if (charText.length() == 0) {
                    listData.getList().addAll(totalDataList.getList());
                } else {
                    String text = charText;
                    //for do search both with accent or without accent charactors
                    text = Normalizer.normalize(text, Normalizer.Form.NFD);
                    text = text.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

                    for (MusicSpeechItem wp : totalDataList.getList()) {
                        try {
                            if (Normalizer.normalize(wp.getSpeechTitle(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase(Locale.getDefault()).contains(text)) {
                                listData.getList().add(wp);

                            }
                        } catch (Exception ex) {
                            LogUploader.addLog(TAG, ex.getMessage());
                        }

                    }
                }
            } catch (Exception ex) {
                LogUploader.addLog(TAG, ex.getMessage());
            }
            // The list is redrawn and the empty view toggled even if filtering threw part way, so
            // the screen reflects whatever was collected.
            notifyDataSetChanged();
            setListviewEmptyView(adapter.getCount() > 0 ? true : false);
        }
    }
}
