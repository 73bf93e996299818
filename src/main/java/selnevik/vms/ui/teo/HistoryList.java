package selnevik.vms.ui.teo;

import android.content.Intent;
import android.os.Bundle;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.structs.HistoryItem;
import selnevik.vms.structs.HistoryListData;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.util.CalendarUtil;
import selnevik.vms.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import targeteveryone.teo.R;

/**
 * The user's visit history (Digis, drawer module 29), from the server (/GetHistory, reply
 * filter.gethistory): the doors passed, each with its date ("yyyy-MM-dd HH:mm:ss"). The drawer
 * screen lists the months with their number of visits; a month opens its visits
 * (LaunchFromStoreDetailActivity view 19 with "MonthId" and "YearId", arguments plus
 * "HistoryDetails").
 */
public class HistoryList extends ListScreenFragment<HistoryItem> {

    int monthId = -1;
    String year = "";
    boolean historyDetails = false;
    /**
     * Visits per month ("yyyy-MM") in the month list.
     */
    final Map<String, Integer> visitsPerMonth = new HashMap<String, Integer>();

    @Override
    void readArguments(Bundle arguments) {
        monthId = arguments.getInt("MonthId", -1);
        year = arguments.getString("YearId", "");
        historyDetails = arguments.getBoolean("HistoryDetails", false);
        GAAnalytics.addPageViewToGA(context, historyDetails ? "History Details" : "History");
    }

    @Override
    void fetchData(boolean pullToRefresh) {
        Util.commonFunctionToCreateTEORequest(context, buildRequest("id.gethistory", pullToRefresh, "" + monthId, "MonthId", year, "YearId"),
                "/GetHistory", "filter.gethistory", null, null);
    }

    @Override
    String[] getActions() {
        return new String[]{"filter.gethistory"};
    }

    @Override
    void onBroadcast(Intent intent) {
        VMSCParsedResponse vpr = intent.getParcelableExtra("resultMetaData");
        HistoryListData history = (HistoryListData) vpr.getData();
        showReply(vpr, history == null ? null : historyDetails ? history.getListData() : months(history.getListData()));
    }

    /**
     * The first visit of each month, in the order the server sends them, counting the visits.
     */
    List<HistoryItem> months(List<HistoryItem> visits) {
        List<HistoryItem> months = new ArrayList<HistoryItem>();
        visitsPerMonth.clear();
        for (HistoryItem visit : visits) {
            String month = visit.getFullDate().substring(0, 7);
            Integer count = visitsPerMonth.get(month);
            if (count == null) {
                months.add(visit);
                count = 0;
            }
            visitsPerMonth.put(month, count + 1);
        }
        return months;
    }

    @Override
    String getRowTitle(HistoryItem item) {
        if (historyDetails) {
            return item.getDoorName();
        }
        return CalendarUtil.returnMonth(context, Integer.parseInt(item.getFullDate().substring(5, 7))) + " " + item.getFullDate().substring(0, 4);
    }

    @Override
    String getRowDesc(HistoryItem item) {
        return historyDetails ? item.getFullDate() : getString(R.string.visits) + " " + visitsPerMonth.get(item.getFullDate().substring(0, 7));
    }

    @Override
    String getRowImage(HistoryItem item) {
        return null;
    }

    @Override
    void onRowClick(HistoryItem item) {
        if (!historyDetails) {
            Intent intent = new Intent(context, LaunchFromStoreDetailActivity.class);
            intent.putExtra("whichViewforstore", 19);
            intent.putExtra("MonthId", Integer.parseInt(item.getFullDate().substring(5, 7)));
            intent.putExtra("YearId", item.getFullDate().substring(0, 4));
            startActivity(intent);
        }
    }

    @Override
    int getEmptyText() {
        return R.string.no_history;
    }
}
