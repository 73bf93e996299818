/*
 * Keeps EmployeeItem entries in a ParcelableList so the employees can go through a Parcel and be
 * rebuilt with EmployeeItem.CREATOR.
 */
package selnevik.vms.structs;

import android.os.Parcel;

/**
 * The employees of a store, as HttpHandler parses them from the server's XML.
 */
public class EmployeeListData extends ParcelableList<EmployeeItem> {

    public EmployeeListData() {
    }

    protected EmployeeListData(Parcel in) {
        super(in, EmployeeItem.CREATOR);
    }

    /**
     * Appends to the end of the list getListData() returns. An item already in the list is added
     * again rather than replaced.
     */
    public void addItem(EmployeeItem item) {
        getListData().add(item);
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
