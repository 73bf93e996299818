package selnevik.vms.structs;

import android.os.Parcel;

/**
 * The beacons (doors) near the user or all of them, as the server lists them; the beacon screen
 * (view 10 of LaunchFromStoreDetailActivity) is opened with it in its bundle as "beaconsData".
 */
public class BeaconsListData extends ParcelableList<StringClass> {

    public BeaconsListData() {
    }

    protected BeaconsListData(Parcel in) {
        super(in, StringClass.CREATOR);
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
