package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The user's stamp cards, as the server lists them.
 */
public class StampCardsListData implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<StampCardItem> listData = new ArrayList<>();

    public StampCardsListData() {
    }

    protected StampCardsListData(Parcel in) {
        in.readTypedList(listData, StampCardItem.CREATOR);
    }

    public ArrayList<StampCardItem> getListData() {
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

    public static final Creator<StampCardsListData> CREATOR = new Creator<StampCardsListData>() {
        public StampCardsListData createFromParcel(Parcel in) {
            return new StampCardsListData(in);
        }

        public StampCardsListData[] newArray(int size) {
            return new StampCardsListData[size];
        }
    };
}
