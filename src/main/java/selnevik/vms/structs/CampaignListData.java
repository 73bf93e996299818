package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of campaigns.
 */
public class CampaignListData implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<CampaignItem> listData = new ArrayList<>();

    public CampaignListData() {
    }

    protected CampaignListData(Parcel in) {
        in.readTypedList(listData, CampaignItem.CREATOR);
    }

    public ArrayList<CampaignItem> getListData() {
        return listData;
    }

    /**
     * The position of the campaign with the same id as item, or -1.
     */
    public int indexOf(Object item) {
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

    public static final Creator<CampaignListData> CREATOR = new Creator<CampaignListData>() {
        public CampaignListData createFromParcel(Parcel in) {
            return new CampaignListData(in);
        }

        public CampaignListData[] newArray(int size) {
            return new CampaignListData[size];
        }
    };
}
