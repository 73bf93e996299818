/*
 * Keeps MaintenanceRepairDataModel orders in a ParcelableList so a whole list of orders can go
 * through a Parcel. The parcel constructor passes the order's CREATOR, which ParcelableList uses
 * to rebuild each entry.
 */
package selnevik.vms.structs;

import android.os.Parcel;

/**
 * A list of maintenance and repair orders.
 */
public class MaintenanceRepairListData extends ParcelableList<MaintenanceRepairDataModel> {

    public MaintenanceRepairListData() {
    }

    protected MaintenanceRepairListData(Parcel in) {
        super(in, MaintenanceRepairDataModel.CREATOR);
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
