package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of maintenance and repair orders.
 */
public class MaintenanceRepairListData implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<MaintenanceRepairDataModel> listData = new ArrayList<>();

    public MaintenanceRepairListData() {
    }

    protected MaintenanceRepairListData(Parcel in) {
        in.readTypedList(listData, MaintenanceRepairDataModel.CREATOR);
    }

    public ArrayList<MaintenanceRepairDataModel> getListData() {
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

    public static final Creator<MaintenanceRepairListData> CREATOR = new Creator<MaintenanceRepairListData>() {
        public MaintenanceRepairListData createFromParcel(Parcel in) {
            return new MaintenanceRepairListData(in);
        }

        public MaintenanceRepairListData[] newArray(int size) {
            return new MaintenanceRepairListData[size];
        }
    };
}
