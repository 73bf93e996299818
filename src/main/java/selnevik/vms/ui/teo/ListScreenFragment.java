package selnevik.vms.ui.teo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import targeteveryone.teo.R;

/**
 * Base of the plain list screens (stamp, loyalty and membership cards, employees, repair orders,
 * history, centres, beacons, videos, tracks): the shared list layout campaigns_list with its search
 * box, pull-to-refresh, empty and loading views, one music_row_item row per item (picture, title,
 * text), and a receiver for the screen's reply actions. A subclass says how to fetch its items,
 * what a row shows and what a tap does.
 */
public abstract class ListScreenFragment<T> extends BaseFragment {

    protected Context context = null;
    protected View screenView = null;
    protected PullToRefreshListView listView = null;
    protected EditText searchEditBox = null;
    protected TextView emptyTextBox = null;
    protected RelativeLayout emptyViewLayout = null;
    protected RelativeLayout progressViewLayout = null;
    protected RowAdapter mAdapter = null;

    /**
     * Every item of the last load, and the ones the search text lets through.
     */
    protected final List<T> totalData = new ArrayList<T>();
    protected final List<T> listData = new ArrayList<T>();

    private String TAG = ListScreenFragment.class.getSimpleName();
    private ResultReceiver receiver = null;

    /**
     * Starts loading the items. A reply to a request comes back through onBroadcast.
     */
    abstract void fetchData(boolean pullToRefresh);

    abstract String getRowTitle(T item);

    abstract String getRowDesc(T item);

    /**
     * The URL of the row's picture, or null for the default icon.
     */
    abstract String getRowImage(T item);

    abstract void onRowClick(T item);

    /**
     * The string shown when there is nothing to list.
     */
    abstract int getEmptyText();

    /**
     * The local broadcasts this screen listens to; onBroadcast gets them.
     */
    String[] getActions() {
        return new String[0];
    }

    void onBroadcast(Intent intent) {
    }

    /**
     * False for lists that are only read from the device, which have nothing to pull.
     */
    boolean isRefreshable() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        screenView = inflater.inflate(R.layout.campaigns_list, null);
        readArguments(getArguments() == null ? new Bundle() : getArguments());
        initializeView();
        registerDataReceiver();
        fetchData(false);
        return screenView;
    }

    /**
     * Reads the screen's arguments, before its view is set up.
     */
    void readArguments(Bundle arguments) {
    }

    void initializeView() {
        searchEditBox = (EditText) screenView.findViewById(R.id.search_textview);
        emptyTextBox = (TextView) screenView.findViewById(R.id.empty_textbox);
        listView = (PullToRefreshListView) screenView.findViewById(R.id.list);
        emptyViewLayout = (RelativeLayout) screenView.findViewById(R.id.empty_view);
        progressViewLayout = (RelativeLayout) screenView.findViewById(R.id.loading_progressview);

        if (AppBasedFunctions.isToApplyCustomFont()) {
            TypeFaceSettings.INSTANCE.setTypeface(searchEditBox, null);
            TypeFaceSettings.INSTANCE.setTypefaceBold(emptyTextBox, null);
        }
        screenView.findViewById(R.id.search_layout).setVisibility(AppBasedFunctions.isSearchOnListAllowed() ? View.VISIBLE : View.GONE);
        emptyTextBox.setText(getEmptyText());

        mAdapter = new RowAdapter();
        listView.setAdapter(mAdapter);
        listView.setScrollingWhileRefreshingEnabled(true);

        if (isRefreshable()) {
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatDateTime(context, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                    fetchData(true);
                }
            });
        } else {
            listView.setMode(Mode.DISABLED);
        }

        // Tapping the empty view loads again.
        emptyViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                fetchData(false);
            }
        });

        searchEditBox.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });
        showLoading();
    }

    void showLoading() {
        emptyViewLayout.setVisibility(View.GONE);
        progressViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The request chain of a list request: the request id, the value/label pairs given, the user's
     * contact id, and the pull-to-refresh marker when pulled.
     */
    ReferenceId buildRequest(String requestId, boolean pullToRefresh, String... valuesAndLabels) {
        ReferenceId chain = new ReferenceId(pullToRefresh ? "calledfrompulltorefresh" : null, null);
        chain = new ReferenceId(PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid"),
                new ReferenceId("uniqueRegisteredId", chain));
        for (int i = valuesAndLabels.length - 2; i >= 0; i -= 2) {
            chain = new ReferenceId(valuesAndLabels[i], new ReferenceId(valuesAndLabels[i + 1], chain));
        }
        return new ReferenceId(requestId, chain);
    }

    /**
     * Shows a list reply: its items on success (an empty list for no record), else the error
     * dialog. The pull spinner stops when the reply answers a pull.
     */
    void showReply(VMSCParsedResponse vpr, List<? extends T> items) {
        progressViewLayout.setVisibility(View.GONE);
        UIUtil.cancelProgressDialog(context);
        if (ReferenceIdUtil.isIdPresentInRefrenceId(vpr.getReqId(), "calledfrompulltorefresh")) {
            listView.onRefreshComplete();
        }
        if (isSuccess(vpr)) {
            setItems(items);
        } else {
            Util.handleErrorDialogs(context, vpr);
            setListviewEmptyView(mAdapter.getCount() > 0);
        }
    }

    /**
     * True for a reply the server answered, with or without records.
     */
    static boolean isSuccess(VMSCParsedResponse vpr) {
        return (VMSCResponseStatus.SUCCESS == vpr.getResponseCode() || VMSCResponseStatus.SUCCESS_WITH_NO_RECORD == vpr.getResponseCode())
                && NetworkStatus.NO_ERROR == vpr.getErrorCode();
    }

    /**
     * Replaces the items, keeping the search text applied.
     */
    void setItems(List<? extends T> items) {
        progressViewLayout.setVisibility(View.GONE);
        totalData.clear();
        if (items != null) {
            totalData.addAll(items);
        }
        filter(searchEditBox.getText().toString());
    }

    /**
     * Keeps the items whose title contains the text, ignoring case and accents.
     */
    void filter(String text) {
        String query = normalize(text);
        listData.clear();
        for (T item : totalData) {
            if (query.length() == 0 || normalize(getRowTitle(item)).contains(query)) {
                listData.add(item);
            }
        }
        mAdapter.notifyDataSetChanged();
        setListviewEmptyView(mAdapter.getCount() > 0);
    }

    static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return Normalizer.normalize(text.trim(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .toLowerCase(Locale.getDefault());
    }

    /**
     * show true shows the list and hides the empty view; false the reverse.
     */
    void setListviewEmptyView(boolean show) {
        listView.setVisibility(show ? View.VISIBLE : View.GONE);
        emptyViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void registerDataReceiver() {
        if (receiver == null && getActions().length > 0) {
            receiver = new ResultReceiver();
            IntentFilter filter = new IntentFilter();
            for (String action : getActions()) {
                filter.addAction(action);
            }
            UtilityFuncsKt.registerLocalBroadcast(context, receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            UtilityFuncsKt.unregisterLocalBroadcast(context, receiver);
            receiver = null;
        }
    }

    class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.music_row_item, null);
                convertView.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                if (AppBasedFunctions.isToApplyCustomFont()) {
                    TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) convertView.findViewById(R.id.title), null);
                    TypeFaceSettings.INSTANCE.setTypeface((TextView) convertView.findViewById(R.id.desc), null);
                }
            }
            final T item = listData.get(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(getRowTitle(item));
            ((TextView) convertView.findViewById(R.id.desc)).setText(getRowDesc(item));
            UtilityFuncsKt.loadImageViaPicasso(context, getRowImage(item), (ImageView) convertView.findViewById(R.id.thumbnail),
                    R.drawable.default_icon);
            bindRow(convertView, item);
            convertView.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(item);
                }
            });
            return convertView;
        }
    }

    /**
     * Lets a screen show more on a row than title, text and picture.
     */
    void bindRow(View row, T item) {
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());
            try {
                onBroadcast(intent);
            } catch (Exception e) {
                // A broadcast that cannot be handled is logged and skipped.
                LogUploader.addLog(TAG, e.getMessage());
            }
        }
    }
}
