package selnevik.vms.ui.teo;

import selnevik.vms.structs.LoyaltyCardItem;

import targeteveryone.teo.R;

/**
 * The loyalty cards on offer (LaunchFromStoreDetailActivity view 5: a store's cards from its
 * detail page, or all from the loyalty cards' menu), from the server (/GetMoreLoyaltyCards, reply
 * filter.getmoreloyaltycards). A tap opens the card in LoyaltyCardMoreDetailedViewActivity, where
 * the user applies for it.
 */
public class LoyaltyCardsMoreList extends LoyaltyCardsList {

    @Override
    String getPageName() {
        return "More Loyalty Cards";
    }

    @Override
    String getEndPoint() {
        return "/GetMoreLoyaltyCards";
    }

    @Override
    String getReplyAction() {
        return "filter.getmoreloyaltycards";
    }

    @Override
    void onRowClick(LoyaltyCardItem item) {
        openCardDetail(item);
    }

    @Override
    int getEmptyText() {
        return R.string.no_more_cards;
    }
}
