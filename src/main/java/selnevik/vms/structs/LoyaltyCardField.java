package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One field of a loyalty card (first or last name, membership id, card type, start or expiry date,
 * barcode): the label it is shown with, its value ("" when not set; dates as d/M/yyyy) and whether
 * it is in use (1).
 */
public class LoyaltyCardField implements Parcelable {

    @SerializedName("Rename")
    private String rename = "";
    @SerializedName("Value")
    private String value = "";
    @SerializedName("IsActive")
    private int isActive;

    public LoyaltyCardField() {
    }

    protected LoyaltyCardField(Parcel in) {
        rename = in.readString();
        value = in.readString();
        isActive = in.readInt();
    }

    public String getRename() { return rename; }
    public void setRename(String rename) { this.rename = rename; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public int getIsActive() { return isActive; }
    public void setIsActive(int isActive) { this.isActive = isActive; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rename);
        dest.writeString(value);
        dest.writeInt(isActive);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoyaltyCardField> CREATOR = new Creator<LoyaltyCardField>() {
        public LoyaltyCardField createFromParcel(Parcel in) {
            return new LoyaltyCardField(in);
        }

        public LoyaltyCardField[] newArray(int size) {
            return new LoyaltyCardField[size];
        }
    };
}
