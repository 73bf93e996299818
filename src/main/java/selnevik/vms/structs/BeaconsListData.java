package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The beacons (doors) near the user or all of them, as the server lists them; the beacon screen
 * (view 10 of LaunchFromStoreDetailActivity) is opened with it in its bundle as "beaconsData".
 */
public class BeaconsListData implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<StringClass> listData = new ArrayList<>();

    public BeaconsListData() {
    }

    protected BeaconsListData(Parcel in) {
        in.readTypedList(listData, StringClass.CREATOR);
    }

    public ArrayList<StringClass> getListData() {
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

    public static final Creator<BeaconsListData> CREATOR = new Creator<BeaconsListData>() {
        public BeaconsListData createFromParcel(Parcel in) {
            return new BeaconsListData(in);
        }

        public BeaconsListData[] newArray(int size) {
            return new BeaconsListData[size];
        }
    };
}
