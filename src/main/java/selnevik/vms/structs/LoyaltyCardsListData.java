package selnevik.vms.structs;

import android.os.Parcel;

/**
 * A list of loyalty cards: the user's own (custom and server cards), the cards offered or the
 * membership cards.
 */
public class LoyaltyCardsListData extends ParcelableList<LoyaltyCardItem> {

    public LoyaltyCardsListData() {
    }

    protected LoyaltyCardsListData(Parcel in) {
        super(in, LoyaltyCardItem.CREATOR);
    }

    public static final Creator<LoyaltyCardsListData> CREATOR = new Creator<LoyaltyCardsListData>() {
        public LoyaltyCardsListData createFromParcel(Parcel in) {
            return new LoyaltyCardsListData(in);
        }

        public LoyaltyCardsListData[] newArray(int size) {
            return new LoyaltyCardsListData[size];
        }
    };
}
