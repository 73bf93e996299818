/*
 * Holds CategoryData entries in a ParcelableList so a list of categories can go through a Parcel.
 * The parcel constructor hands CategoryData.CREATOR to ParcelableList, which uses it to rebuild
 * each entry.
 */
package selnevik.vms.structs;

import android.os.Parcel;

/**
 * A list of categories.
 */
public class CategoryDataList extends ParcelableList<CategoryData> {

    public CategoryDataList() {
    }

    protected CategoryDataList(Parcel in) {
        super(in, CategoryData.CREATOR);
    }

    public static final Creator<CategoryDataList> CREATOR = new Creator<CategoryDataList>() {
        public CategoryDataList createFromParcel(Parcel in) {
            return new CategoryDataList(in);
        }

        public CategoryDataList[] newArray(int size) {
            return new CategoryDataList[size];
        }
    };
}
