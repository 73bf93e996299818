package selnevik.vms.structs;

import android.os.Parcel;

/**
 * A list of campaigns.
 */
public class CampaignListData extends ParcelableList<CampaignItem> {

    public CampaignListData() {
    }

    protected CampaignListData(Parcel in) {
        super(in, CampaignItem.CREATOR);
    }

    /**
     * The position of the campaign with the same id as item, or -1.
     */
    public int indexOf(Object item) {
        return getListData().indexOf(item);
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
