package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One type row of the profile and inbox settings lists: a vehicle type, store, brand or service,
 * with its follow state and whether it is locked.
 */
public class VehicleTypeData implements Parcelable {

    private int typeId;
    private String typeText;
    private String description;
    private String contact;
    private String link;
    private int followStatus;
    private int isLockedStore;

    public VehicleTypeData() {
    }

    public VehicleTypeData(int typeId, String typeText) {
        this.typeId = typeId;
        this.typeText = typeText;
    }

    protected VehicleTypeData(Parcel in) {
        typeId = in.readInt();
        typeText = in.readString();
        description = in.readString();
        contact = in.readString();
        link = in.readString();
        followStatus = in.readInt();
        isLockedStore = in.readInt();
    }

    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public String getTypeText() { return typeText; }
    public void setTypeText(String typeText) { this.typeText = typeText; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public int getFollowStatus() { return followStatus; }
    public void setFollowStatus(int followStatus) { this.followStatus = followStatus; }
    public int getIsLockedStore() { return isLockedStore; }
    public void setIsLockedStore(int isLockedStore) { this.isLockedStore = isLockedStore; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeId);
        dest.writeString(typeText);
        dest.writeString(description);
        dest.writeString(contact);
        dest.writeString(link);
        dest.writeInt(followStatus);
        dest.writeInt(isLockedStore);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VehicleTypeData> CREATOR = new Creator<VehicleTypeData>() {
        public VehicleTypeData createFromParcel(Parcel in) {
            return new VehicleTypeData(in);
        }

        public VehicleTypeData[] newArray(int size) {
            return new VehicleTypeData[size];
        }
    };
}
