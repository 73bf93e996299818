/*
 * Holds one opening-hours entry read from JSON and passed in Parcels; it has getters only, so an
 * entry is fixed once gson or the Parcel constructor fills it, and CREATOR rebuilds it for
 * Android.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One typed opening-hours entry of a store, shown as "label | from ~ to". Type 1 is a days entry,
 * type 2 an hours entry.
 */
public class StoreHours implements Parcelable {

    @SerializedName("Label")
    private String label = "";
    /**
     * From and to are kept as the server's text, not parsed times, and start as "".
     */
    @SerializedName("From")
    private String from = "";
    @SerializedName("To")
    private String to = "";
    /**
     * Stays 0 when the JSON lacks it, which is neither of the two known types.
     */
    @SerializedName("Type")
    private int type;

    public StoreHours() {
    }

    /**
     * Reads in the same order writeToParcel writes; the two must change together.
     */
    protected StoreHours(Parcel in) {
        label = in.readString();
        from = in.readString();
        to = in.readString();
        type = in.readInt();
    }

    public String getLabel() { return label; }
    public String getFrom() { return from; }
    public String getTo() { return to; }
    public int getType() { return type; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoreHours> CREATOR = new Creator<StoreHours>() {
        public StoreHours createFromParcel(Parcel in) {
            return new StoreHours(in);
        }

        public StoreHours[] newArray(int size) {
            return new StoreHours[size];
        }
    };
}
