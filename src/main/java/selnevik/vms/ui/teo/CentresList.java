/*
 * Supplies the centre-specific parts of ListScreenFragment: the request to send, the reply action
 * to listen for, how a reply becomes rows, how a row is shown and what a tap opens. The request
 * and its reply use the same action string, "filter.getcentres", which getActions returns.
 */
package selnevik.vms.ui.teo;

import android.content.Intent;
import android.os.Bundle;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.structs.StoreItem;
import selnevik.vms.structs.StoresDataList;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.util.Util;

import targeteveryone.teo.R;

/**
 * The shopping centres (Digis, drawer module 30), from the server (/GetCentres, reply
 * filter.getcentres): each centre with its picture, name and city. A tap lists the centre's stores
 * in SubStoreListActivity.
 */
public class CentresList extends ListScreenFragment<StoreItem> {

    @Override
    void readArguments(Bundle arguments) {
        // The arguments are not read; only the page view is recorded.
        GAAnalytics.addPageViewToGA(context, "Centres");
    }

    @Override
    void fetchData(boolean pullToRefresh) {
        // pullToRefresh is passed into buildRequest. The reply does not come back here; it arrives
        // later as a broadcast.
        Util.commonFunctionToCreateTEORequest(context, buildRequest("id.getcentres", pullToRefresh), "/GetCentres",
                "filter.getcentres", null, null);
    }

    @Override
    String[] getActions() {
        return new String[]{"filter.getcentres"};
    }

    @Override
    void onBroadcast(Intent intent) {
        VMSCParsedResponse vpr = intent.getParcelableExtra("resultMetaData");
        StoresDataList centres = (StoresDataList) vpr.getData();
        // A reply without data passes a null list to showReply.
        showReply(vpr, centres == null ? null : centres.getListData());
    }

    @Override
    String getRowTitle(StoreItem item) {
        return item.getTitle();
    }

    @Override
    String getRowDesc(StoreItem item) {
        return item.getCity();
    }

    /**
     * For example "a.jpg?x=1&amp;y=2, b.jpg" gives "a.jpg?x=1&y=2". An empty URL gives "", because
     * splitting "" yields one empty piece.
     */
    @Override
    String getRowImage(StoreItem item) {
        // The first of the centre's pictures.
        return item.getImageUrl().replace("&amp;", "&").split(",")[0].trim();
    }

    @Override
    void onRowClick(StoreItem item) {
        Intent intent = new Intent(context, SubStoreListActivity.class);
        // The store list is opened for the tapped centre's id and title, always as store view 3.
        intent.putExtra("substorelist", true);
        intent.putExtra("storeid", item.getStoreId());
        intent.putExtra("storename", item.getTitle());
        intent.putExtra("whichStoreView", 3);
        startActivity(intent);
    }

    @Override
    int getEmptyText() {
        return R.string.no_centres_available;
    }
}
