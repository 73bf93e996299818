package selnevik.vms.ui.teo;

import selnevik.vms.structs.LoyaltyCardItem;

import targeteveryone.teo.R;

/**
 * The user's membership cards (drawer module 5), from the server (/GetMembershipCards, reply
 * filter.getmembershipcards): each card with its store and membership number. A tap opens the card
 * in LoyaltyCardMoreDetailedViewActivity.
 */
public class MembershipCardsList extends LoyaltyCardsList {

    @Override
    String getPageName() {
        return "Membership Cards";
    }

    @Override
    String getEndPoint() {
        return "/GetMembershipCards";
    }

    @Override
    String getReplyAction() {
        return "filter.getmembershipcards";
    }

    @Override
    String getRowDesc(LoyaltyCardItem item) {
        return item.getStoreName() + "  " + item.getMembershipID().getValue();
    }

    @Override
    void onRowClick(LoyaltyCardItem item) {
        openCardDetail(item);
    }

    @Override
    int getEmptyText() {
        return R.string.no_membership_cards;
    }
}
