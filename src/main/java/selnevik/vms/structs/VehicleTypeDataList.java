/*
 * A list of VehicleTypeData rows that can travel in a Parcel: rows go in one at a time through
 * addType and come back through getList, and CREATOR rebuilds the list when it is read from a
 * Parcel.
 */
package selnevik.vms.structs;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * A list of VehicleTypeData rows.
 */
public class VehicleTypeDataList extends ParcelableList<VehicleTypeData> {

    public VehicleTypeDataList() {
    }

    protected VehicleTypeDataList(Parcel in) {
        // The parcel is passed on with VehicleTypeData.CREATOR, so the parent reads the rows with
        // the row type's own creator.
        super(in, VehicleTypeData.CREATOR);
    }

    public ArrayList<VehicleTypeData> getList() {
        return getListData();
    }

    public void addType(VehicleTypeData type) {
        getListData().add(type);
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
