package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An extra link of a store: the text of its row and the URL it opens.
 */
public class StoreUrl implements Parcelable {

    @SerializedName("Label")
    private String label = "";
    @SerializedName("Value")
    private String value = "";

    public StoreUrl() {
    }

    protected StoreUrl(Parcel in) {
        label = in.readString();
        value = in.readString();
    }

    /**
     * The label, or defaultLabel when the label is blank.
     */
    public String getLabel(String defaultLabel) {
        return label.trim().length() > 0 ? label : defaultLabel;
    }

    public String getValue() { return value; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoreUrl> CREATOR = new Creator<StoreUrl>() {
        public StoreUrl createFromParcel(Parcel in) {
            return new StoreUrl(in);
        }

        public StoreUrl[] newArray(int size) {
            return new StoreUrl[size];
        }
    };
}
