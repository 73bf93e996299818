package selnevik.vms.structs;

import android.os.Parcel;

/**
 * A list of stores, in the order the server sends them (section headers included).
 */
public class StoresDataList extends ParcelableList<StoreItem> {

    public StoresDataList() {
    }

    protected StoresDataList(Parcel in) {
        super(in, StoreItem.CREATOR);
    }

    /**
     * The position of the store with the same id as item, or -1.
     */
    public int indexOf(StoreItem item) {
        return getListData().indexOf(item);
    }

    public static final Creator<StoresDataList> CREATOR = new Creator<StoresDataList>() {
        public StoresDataList createFromParcel(Parcel in) {
            return new StoresDataList(in);
        }

        public StoresDataList[] newArray(int size) {
            return new StoresDataList[size];
        }
    };
}
