package selnevik.vms.ui.teo;

import android.content.Intent;
import android.os.Bundle;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.structs.BeaconsListData;
import selnevik.vms.structs.StringClass;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * The doors near the user or all doors (LaunchFromStoreDetailActivity view 10): the beacons it
 * is opened with ("beaconsData", "nearorallbeacons"), each with its name and picture. A pull
 * asks the beacons page for a fresh list (filter.sendBeaconsListfromLaunch), which comes back as
 * filter.updatebeaconslist; so do the lists the screen's refresh button asks for. A tap shows the
 * door's offer in LaunchFromStoreDetailActivity view 15 (BeaconsAdScreen).
 */
public class BeaconsList extends ListScreenFragment<StringClass> {

    BeaconsListData beaconsData = null;
    int nearOrAll = 1;

    @Override
    void readArguments(Bundle arguments) {
        beaconsData = arguments.getParcelable("beaconsData");
        nearOrAll = arguments.getInt("nearorallbeacons", 1);
        GAAnalytics.addPageViewToGA(context, nearOrAll == 2 ? "All Beacons" : "Near Beacons");
    }

    @Override
    void fetchData(boolean pullToRefresh) {
        if (pullToRefresh) {
            Intent intent = new Intent("filter.sendBeaconsListfromLaunch");
            intent.putExtra("nearorallbeacons", nearOrAll);
            UtilityFuncsKt.sendLocalBroadcast(context, intent);
        } else {
            setItems(beaconsData == null ? null : beaconsData.getListData());
        }
    }

    @Override
    String[] getActions() {
        return new String[]{"filter.updatebeaconslist"};
    }

    @Override
    void onBroadcast(Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle.getInt("nearorallbeacons", 1) == nearOrAll) {
            UIUtil.cancelProgressDialog(context);
            listView.onRefreshComplete();
            beaconsData = bundle.getParcelable("beaconsData");
            setItems(beaconsData.getListData());
        }
    }

    @Override
    String getRowTitle(StringClass item) {
        return item.getText();
    }

    @Override
    String getRowDesc(StringClass item) {
        return "";
    }

    @Override
    String getRowImage(StringClass item) {
        return item.getImage();
    }

    @Override
    void onRowClick(StringClass item) {
        Intent intent = new Intent(context, LaunchFromStoreDetailActivity.class);
        intent.putExtra("whichViewforstore", 15);
        intent.putExtra("adsData", item);
        startActivity(intent);
    }

    @Override
    int getEmptyText() {
        return R.string.no_beacons_available;
    }
}
