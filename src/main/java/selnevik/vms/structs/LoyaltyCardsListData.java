package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of loyalty cards: the user's own (custom and server cards), the cards offered or the
 * membership cards.
 */
public class LoyaltyCardsListData implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<LoyaltyCardItem> listData = new ArrayList<>();

    public LoyaltyCardsListData() {
    }

    protected LoyaltyCardsListData(Parcel in) {
        in.readTypedList(listData, LoyaltyCardItem.CREATOR);
    }

    public ArrayList<LoyaltyCardItem> getListData() {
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

    public static final Creator<LoyaltyCardsListData> CREATOR = new Creator<LoyaltyCardsListData>() {
        public LoyaltyCardsListData createFromParcel(Parcel in) {
            return new LoyaltyCardsListData(in);
        }

        public LoyaltyCardsListData[] newArray(int size) {
            return new LoyaltyCardsListData[size];
        }
    };
}
