package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of VehicleTypeData rows.
 */
public class VehicleTypeDataList implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<VehicleTypeData> list = new ArrayList<>();

    public VehicleTypeDataList() {
    }

    protected VehicleTypeDataList(Parcel in) {
        in.readTypedList(list, VehicleTypeData.CREATOR);
    }

    public ArrayList<VehicleTypeData> getList() {
        return list;
    }

    public void addType(VehicleTypeData type) {
        list.add(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VehicleTypeDataList> CREATOR = new Creator<VehicleTypeDataList>() {
        public VehicleTypeDataList createFromParcel(Parcel in) {
            return new VehicleTypeDataList(in);
        }

        public VehicleTypeDataList[] newArray(int size) {
            return new VehicleTypeDataList[size];
        }
    };
}
