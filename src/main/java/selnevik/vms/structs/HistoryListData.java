/*
 * Keeps HistoryItem entries in a ParcelableList so the visit history can pass through a Parcel.
 * The parcel constructor rebuilds each entry with HistoryItem.CREATOR.
 */
package selnevik.vms.structs;

import android.os.Parcel;

/**
 * The user's visits (the doors passed), as the server lists them.
 */
public class HistoryListData extends ParcelableList<HistoryItem> {

    public HistoryListData() {
    }

    protected HistoryListData(Parcel in) {
        super(in, HistoryItem.CREATOR);
    }

    public static final Creator<HistoryListData> CREATOR = new Creator<HistoryListData>() {
        public HistoryListData createFromParcel(Parcel in) {
            return new HistoryListData(in);
        }

        public HistoryListData[] newArray(int size) {
            return new HistoryListData[size];
        }
    };
}
