package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of stores, in the order the server sends them (section headers included).
 */
public class StoresDataList implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<StoreItem> listData = new ArrayList<>();

    public StoresDataList() {
    }

    protected StoresDataList(Parcel in) {
        in.readTypedList(listData, StoreItem.CREATOR);
    }

    public ArrayList<StoreItem> getListData() {
        return listData;
    }

    /**
     * The position of the store with the same id as item, or -1.
     */
    public int indexOf(StoreItem item) {
        return listData.indexOf(item);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(listData);
    }

    @Override
    public int describeContents() {
        return 0;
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
