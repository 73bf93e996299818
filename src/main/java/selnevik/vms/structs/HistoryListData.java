package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The user's visits (the doors passed), as the server lists them.
 */
public class HistoryListData implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<HistoryItem> listData = new ArrayList<>();

    public HistoryListData() {
    }

    protected HistoryListData(Parcel in) {
        in.readTypedList(listData, HistoryItem.CREATOR);
    }

    public ArrayList<HistoryItem> getListData() {
        return listData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(listData);
    }

    @Override
    public int describeContents() {
        return 0;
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
