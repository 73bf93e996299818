package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One campaign (offer) of the inbox: title, description, link, sender, image and start date.
 */
public class CampaignItem implements Parcelable {

    private String cName;
    private String cDesc;
    private String cUrl;
    private String senderName;
    private String image;
    private String startDate;

    public CampaignItem() {
    }

    protected CampaignItem(Parcel in) {
        cName = in.readString();
        cDesc = in.readString();
        cUrl = in.readString();
        senderName = in.readString();
        image = in.readString();
        startDate = in.readString();
    }

    public String getCName() { return cName; }
    public void setCName(String cName) { this.cName = cName; }
    public String getCDesc() { return cDesc; }
    public void setCDesc(String cDesc) { this.cDesc = cDesc; }
    public String getCUrl() { return cUrl; }
    public void setCUrl(String cUrl) { this.cUrl = cUrl; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cName);
        dest.writeString(cDesc);
        dest.writeString(cUrl);
        dest.writeString(senderName);
        dest.writeString(image);
        dest.writeString(startDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CampaignItem> CREATOR = new Creator<CampaignItem>() {
        public CampaignItem createFromParcel(Parcel in) {
            return new CampaignItem(in);
        }

        public CampaignItem[] newArray(int size) {
            return new CampaignItem[size];
        }
    };
}
