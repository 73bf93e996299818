/*
 * Holds three show/hide flags from a Gson-parsed reply and carries them across components as a
 * Parcelable, each written as an int in a fixed order.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Which parts of a store the screens may show: its distance, its place on the map and its
 * address. All are shown unless the server says otherwise.
 */
public class StoreVisibleData implements Parcelable {

    /**
     * The true defaults hold when the reply lacks the key, since Gson builds the object through
     * the no-argument constructor and keeps what it set.
     */
    @SerializedName("ShowDistance")
    private boolean distance = true;
    @SerializedName("ShowLocation")
    private boolean location = true;
    @SerializedName("ShowAddress")
    private boolean address = true;

    public StoreVisibleData() {
    }

    protected StoreVisibleData(Parcel in) {
        // Only the exact value 1 reads as true; writeToParcel writes 1 or 0 for distance, location
        // and address, in this order.
        distance = in.readInt() == 1;
        location = in.readInt() == 1;
        address = in.readInt() == 1;
    }

    public boolean isDistance() { return distance; }
    public boolean isLocation() { return location; }
    public boolean isAddress() { return address; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(distance ? 1 : 0);
        dest.writeInt(location ? 1 : 0);
        dest.writeInt(address ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoreVisibleData> CREATOR = new Creator<StoreVisibleData>() {
        public StoreVisibleData createFromParcel(Parcel in) {
            return new StoreVisibleData(in);
        }

        public StoreVisibleData[] newArray(int size) {
            return new StoreVisibleData[size];
        }
    };
}
