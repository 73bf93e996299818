/*
 * Holds one settings-list row that Gson fills by SerializedName keys and that moves between
 * components as a Parcelable, with nine fields in a fixed order. Unlike StoreOpeningHours or
 * TOProfile, its texts have no "" default, so they are null until a key or a setter fills them.
 * The two-argument constructor sets only typeId and typeText, leaving the texts null and the ints
 * 0.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One type row of the profile and inbox settings lists: a vehicle type, store, brand or service,
 * with its follow state and whether it is locked. moduleType says which list the row belongs to:
 * 1 stores, 2 brands, 3 services.
 */
public class VehicleTypeData implements Parcelable {

    @SerializedName("TypeId")
    private int typeId;
    /**
     * Null when the key is missing; Parcel's writeString and readString carry null through, but a
     * caller that trims or compares the text must check for null first.
     */
    @SerializedName("TypeText")
    private String typeText;
    @SerializedName("Description")
    private String description;
    @SerializedName("Contact")
    private String contact;
    @SerializedName("Link")
    private String link;
    @SerializedName("ImageUrl")
    private String imageUrl;
    /**
     * followStatus and isLockedStore are ints that read 0 when absent; no code here gives their
     * values a meaning.
     */
    @SerializedName("FollowStatus")
    private int followStatus;
    @SerializedName("IsLockedStore")
    private int isLockedStore;
    /**
     * Stays 0 when the key is absent or when the two-argument constructor is used, which matches
     * none of the list kinds 1 to 3.
     */
    @SerializedName("ModuleType")
    private int moduleType;

    public VehicleTypeData() {
    }

    public VehicleTypeData(int typeId, String typeText) {
        this.typeId = typeId;
        this.typeText = typeText;
    }

    /**
     * Reads in writeToParcel's order: typeId, five texts, then the three ints followStatus,
     * isLockedStore and moduleType.
     */
    protected VehicleTypeData(Parcel in) {
        typeId = in.readInt();
        typeText = in.readString();
        description = in.readString();
        contact = in.readString();
        link = in.readString();
        imageUrl = in.readString();
        followStatus = in.readInt();
        isLockedStore = in.readInt();
        moduleType = in.readInt();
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
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getFollowStatus() { return followStatus; }
    public void setFollowStatus(int followStatus) { this.followStatus = followStatus; }
    public int getIsLockedStore() { return isLockedStore; }
    public void setIsLockedStore(int isLockedStore) { this.isLockedStore = isLockedStore; }
    public int getModuleType() { return moduleType; }
    public void setModuleType(int moduleType) { this.moduleType = moduleType; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeId);
        dest.writeString(typeText);
        dest.writeString(description);
        dest.writeString(contact);
        dest.writeString(link);
        dest.writeString(imageUrl);
        dest.writeInt(followStatus);
        dest.writeInt(isLockedStore);
        dest.writeInt(moduleType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR lets Android rebuild a row from a Parcel and make typed arrays of rows.
     */
    public static final Creator<VehicleTypeData> CREATOR = new Creator<VehicleTypeData>() {
        public VehicleTypeData createFromParcel(Parcel in) {
            return new VehicleTypeData(in);
        }

        public VehicleTypeData[] newArray(int size) {
            return new VehicleTypeData[size];
        }
    };
}
