package selnevik.vms.ui.teo;

import android.content.Intent;
import android.os.Bundle;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.structs.MaintenanceRepairDataModel;
import selnevik.vms.structs.MaintenanceRepairListData;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.util.Util;

import targeteveryone.teo.R;

/**
 * The user's maintenance and repair orders (drawer module 22), from the server
 * (/GetServiceAndRepairOrderList, reply filter.getrepairorderlist): kind, order number, licence
 * plate and status of each; the list is read again when an order was sent. A tap opens the order
 * read-only in MaintenanceRepairDetailsActivity ("repairorderid").
 */
public class MaintenanceOrderList extends ListScreenFragment<MaintenanceRepairDataModel> {

    @Override
    void readArguments(Bundle arguments) {
        GAAnalytics.addPageViewToGA(context, "Maintenance Order List");
    }

    @Override
    void fetchData(boolean pullToRefresh) {
        Util.fetchTODataFromServer1(context, false, pullToRefresh, 7);
    }

    @Override
    String[] getActions() {
        return new String[]{"filter.getrepairorderlist"};
    }

    @Override
    void onBroadcast(Intent intent) {
        // The reply is taken once stored, as the provider's copy: a tapped order is read from there.
        VMSCParsedResponse vpr = intent.getParcelableExtra("resultMetaData");
        if (!Util.isVPRFromProvider(vpr)) {
            return;
        }
        MaintenanceRepairListData orders = (MaintenanceRepairListData) vpr.getData();
        showReply(vpr, orders == null ? null : orders.getListData());
    }

    @Override
    String getRowTitle(MaintenanceRepairDataModel item) {
        // The kinds as the order form names them: 1 and 3 normal, 2 and 5 damage, 4 repair.
        int type = item.getServiceOrderType();
        int label = (type == 2 || type == 5) ? R.string.repair_type_damage : type == 4 ? R.string.repair_type_repair : R.string.repair_type_normal;
        return getString(label) + " - " + getString(R.string.orderid) + " : " + item.getOrderID();
    }

    @Override
    String getRowDesc(MaintenanceRepairDataModel item) {
        return item.getStatus() == null ? item.getLicense() : item.getLicense() + "  " + item.getStatus();
    }

    @Override
    String getRowImage(MaintenanceRepairDataModel item) {
        return null;
    }

    @Override
    void onRowClick(MaintenanceRepairDataModel item) {
        Intent intent = new Intent(context, MaintenanceRepairDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("repairorderid", item.getOrderID());
        intent.putExtra("whichrepairmode", item.getServiceOrderType());
        startActivity(intent);
    }

    @Override
    int getEmptyText() {
        return R.string.no_repair_orders;
    }
}
