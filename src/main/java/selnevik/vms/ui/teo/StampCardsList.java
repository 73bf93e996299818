package selnevik.vms.ui.teo;

import android.content.Intent;
import android.os.Bundle;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.structs.StampCardItem;
import selnevik.vms.structs.StampCardsListData;
import selnevik.vms.structs.StampItem;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;

import targeteveryone.teo.R;

/**
 * The stamp cards (drawer module 3; a store's cards from its detail page with "fromstoredetails"
 * and "storeid"), from the server (/GetStampCards, reply filter.teogetstampcards): each card with its
 * picture, title, store and the stamps collected. A tap opens the card in
 * StampCardDetailedViewActivity. A code scanned from the home screen's scan button
 * (filter.barcodesannedhome) stamps the card whose code it is; the list is read again after each
 * stamp or reset.
 */
public class StampCardsList extends ListScreenFragment<StampCardItem> {

    boolean fromStoreDetail = false;
    int storeId = -1;
    int isStoreFollowing = 0;

    @Override
    void readArguments(Bundle arguments) {
        fromStoreDetail = arguments.getBoolean("fromstoredetails", false);
        storeId = arguments.getInt("storeid", -1);
        isStoreFollowing = arguments.getInt("isStoreFollowing", 0);
        GAAnalytics.addPageViewToGA(context, "Stamp Cards");
    }

    @Override
    void fetchData(boolean pullToRefresh) {
        Util.fetchTODataFromServer(context, false, pullToRefresh, -1, fromStoreDetail, storeId, 2);
    }

    @Override
    String[] getActions() {
        return new String[]{"filter.teogetstampcards", "filter.barcodesannedhome", "filter.sendscanstamps", "filter.resetstamps"};
    }

    @Override
    void onBroadcast(Intent intent) {
        if ("filter.barcodesannedhome".equalsIgnoreCase(intent.getAction())) {
            String code = intent.getStringExtra("stampcardidmetadata");
            for (StampCardItem card : totalData) {
                if (code != null && code.trim().equals(card.getCardQrCode())) {
                    StampCardDetailView.sendScan(context, code.trim() + "," + card.getCardId());
                    return;
                }
            }
            UIUtil.showToast(context, R.string.wrong_code);
            return;
        }
        // Each reply is taken once stored, as the provider's copy.
        VMSCParsedResponse vpr = intent.getParcelableExtra("resultMetaData");
        if (!Util.isVPRFromProvider(vpr)) {
            return;
        }
        if ("filter.teogetstampcards".equalsIgnoreCase(intent.getAction())) {
            StampCardsListData cards = (StampCardsListData) vpr.getData();
            showReply(vpr, cards == null ? null : cards.getListData());
        } else {
            // A stamp or a reset was stored: the counts are read again.
            fetchData(false);
        }
    }

    @Override
    String getRowTitle(StampCardItem item) {
        return item.getCardTitle();
    }

    @Override
    String getRowDesc(StampCardItem item) {
        int scanned = 0;
        for (StampItem stamp : item.getStamps()) {
            scanned += stamp.getIsScanned() == 1 ? 1 : 0;
        }
        return item.getStoreName() + "  " + scanned + "/" + item.getStamps().size();
    }

    @Override
    String getRowImage(StampCardItem item) {
        return item.getCardImage();
    }

    @Override
    void onRowClick(StampCardItem item) {
        Intent intent = new Intent(context, StampCardDetailedViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("fromstoredetails", fromStoreDetail);
        intent.putExtra("storeid", storeId);
        intent.putExtra("isStoreFollowing", isStoreFollowing);
        intent.putExtra("stampcardlistItem", item);
        startActivity(intent);
    }

    @Override
    int getEmptyText() {
        return R.string.no_stamp_cards;
    }
}
