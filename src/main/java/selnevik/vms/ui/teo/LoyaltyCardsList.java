package selnevik.vms.ui.teo;

import android.content.Intent;
import android.os.Bundle;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.structs.LoyaltyCardItem;
import selnevik.vms.structs.LoyaltyCardsListData;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.util.UtilityFuncsKt;
import selnevik.vms.util.Util;

import targeteveryone.teo.R;

/**
 * The user's loyalty cards (drawer module 4; a store's cards with "fromstoredetails" and
 * "storeid"), from the server (/GetLoyaltyCards, reply filter.teogetloyaltycards): the cards added by
 * hand and the cards of stores, with the store and, for a store's card, the state of the
 * application. A tap on an own card opens it for editing in AddCustomLoyaltyCard; a store's card
 * opens in LoyaltyCardMoreDetailedViewActivity. The home screen's menu adds a card
 * (action_filter) or opens the cards on offer (action_detail_mode). The list is read again when a
 * card was added, edited or applied for.
 */
public class LoyaltyCardsList extends ListScreenFragment<LoyaltyCardItem> {

    boolean fromStoreDetail = false;
    int storeId = -1;
    int isStoreFollowing = 0;

    @Override
    void readArguments(Bundle arguments) {
        fromStoreDetail = arguments.getBoolean("fromstoredetails", false);
        storeId = arguments.getInt("storeid", -1);
        isStoreFollowing = arguments.getInt("isStoreFollowing", 0);
        GAAnalytics.addPageViewToGA(context, getPageName());
    }

    String getPageName() {
        return "Loyalty Cards";
    }

    String getReplyAction() {
        return "filter.teogetloyaltycards";
    }

    /**
     * The end point of the lists the device does not keep; null for the user's own cards, which
     * the app's card fetch keeps.
     */
    String getEndPoint() {
        return null;
    }

    /**
     * Only the user's own list in the drawer has the home screen's options menu.
     */
    boolean offersMenu() {
        return !fromStoreDetail && getEndPoint() == null;
    }

    @Override
    void initializeView() {
        super.initializeView();
        if (offersMenu()) {
            // The home screen's options menu offers adding a card and the cards on offer.
            Intent intent = new Intent("filter.showmenuoptions");
            intent.putExtra("showoptionsicon", true);
            UtilityFuncsKt.sendLocalBroadcast(context, intent);
        }
    }

    @Override
    void fetchData(boolean pullToRefresh) {
        if (getEndPoint() == null) {
            Util.fetchTODataFromServer(context, false, pullToRefresh, -1, fromStoreDetail, storeId, 3);
        } else {
            Util.commonFunctionToCreateTEORequest(context, buildRequest(getReplyAction().replace("filter.", "id."), pullToRefresh,
                    "" + storeId, "storeidmetadata"), getEndPoint(), getReplyAction(), null, null);
        }
    }

    @Override
    String[] getActions() {
        return new String[]{getReplyAction(), "filter.showmenuwindow", "filter.addlccustomcard", "filter.updatelccustomcard",
                "filter.loyaltycardssignup"};
    }

    @Override
    void onBroadcast(Intent intent) {
        String action = intent.getAction();
        if ("filter.showmenuwindow".equalsIgnoreCase(action)) {
            if (!offersMenu()) {
                return;
            }
            int menuId = intent.getIntExtra("menuclickedid", -1);
            if (menuId == R.id.action_filter) {
                startActivity(new Intent(context, AddCustomLoyaltyCard.class));
            } else if (menuId == R.id.action_detail_mode) {
                Intent moreCards = new Intent(context, LaunchFromStoreDetailActivity.class);
                moreCards.putExtra("whichViewforstore", 5);
                moreCards.putExtra("fromstoredetails", false);
                moreCards.putExtra("storeid", -1);
                startActivity(moreCards);
            }
            return;
        }
        VMSCParsedResponse vpr = intent.getParcelableExtra("resultMetaData");
        if (getReplyAction().equalsIgnoreCase(action)) {
            // The user's own cards are taken once stored, as the provider's copy.
            if (getEndPoint() == null && !Util.isVPRFromProvider(vpr)) {
                return;
            }
            LoyaltyCardsListData cards = (LoyaltyCardsListData) vpr.getData();
            showReply(vpr, cards == null ? null : cards.getListData());
        } else if (isSuccess(vpr)) {
            // A card was added, edited or applied for.
            fetchData(false);
        }
    }

    @Override
    String getRowTitle(LoyaltyCardItem item) {
        return item.getTitle();
    }

    @Override
    String getRowDesc(LoyaltyCardItem item) {
        return item.getType_custom_or_server() == 1 && item.getStatus().trim().length() > 0
                ? item.getStoreName() + "  " + item.getStatus() : item.getStoreName();
    }

    @Override
    String getRowImage(LoyaltyCardItem item) {
        return item.getImageUrl();
    }

    @Override
    void onRowClick(LoyaltyCardItem item) {
        if (item.getType_custom_or_server() == 0) {
            Intent intent = new Intent(context, AddCustomLoyaltyCard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("loyaltycardlistItem", item);
            intent.putExtra("lc_card_editmode", true);
            startActivity(intent);
        } else {
            openCardDetail(item);
        }
    }

    void openCardDetail(LoyaltyCardItem item) {
        Intent intent = new Intent(context, LoyaltyCardMoreDetailedViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("fromstoredetails", fromStoreDetail);
        intent.putExtra("storeid", storeId);
        intent.putExtra("isStoreFollowing", isStoreFollowing);
        intent.putExtra("loyaltycardlistItem", item);
        startActivity(intent);
    }

    @Override
    int getEmptyText() {
        return R.string.no_loyalty_cards;
    }
}
