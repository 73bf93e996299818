/*
 * Gives the stamp card list a concrete parcelable type: the base class keeps the "ListData" items
 * and writes them, the Parcel constructor rebuilds each with StampCardItem.CREATOR, and CREATOR
 * lets Android find it.
 */
package selnevik.vms.structs;

import android.os.Parcel;

/**
 * The user's stamp cards, as the server lists them.
 */
public class StampCardsListData extends ParcelableList<StampCardItem> {

    public StampCardsListData() {
    }

    protected StampCardsListData(Parcel in) {
        super(in, StampCardItem.CREATOR);
    }

    public static final Creator<StampCardsListData> CREATOR = new Creator<StampCardsListData>() {
        public StampCardsListData createFromParcel(Parcel in) {
            return new StampCardsListData(in);
        }

        public StampCardsListData[] newArray(int size) {
            return new StampCardsListData[size];
        }
    };
}
