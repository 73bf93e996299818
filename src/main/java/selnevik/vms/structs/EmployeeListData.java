package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The employees of a store, as HttpHandler parses them from the server's XML.
 */
public class EmployeeListData implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<EmployeeItem> listData = new ArrayList<>();

    public EmployeeListData() {
    }

    protected EmployeeListData(Parcel in) {
        in.readTypedList(listData, EmployeeItem.CREATOR);
    }

    public ArrayList<EmployeeItem> getListData() {
        return listData;
    }

    public void addItem(EmployeeItem item) {
        listData.add(item);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(listData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmployeeListData> CREATOR = new Creator<EmployeeListData>() {
        public EmployeeListData createFromParcel(Parcel in) {
            return new EmployeeListData(in);
        }

        public EmployeeListData[] newArray(int size) {
            return new EmployeeListData[size];
        }
    };
}
