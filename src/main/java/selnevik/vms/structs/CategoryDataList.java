package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of categories.
 */
public class CategoryDataList implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<CategoryData> listData = new ArrayList<>();

    public CategoryDataList() {
    }

    protected CategoryDataList(Parcel in) {
        in.readTypedList(listData, CategoryData.CREATOR);
    }

    public ArrayList<CategoryData> getListData() {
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

    public static final Creator<CategoryDataList> CREATOR = new Creator<CategoryDataList>() {
        public CategoryDataList createFromParcel(Parcel in) {
            return new CategoryDataList(in);
        }

        public CategoryDataList[] newArray(int size) {
            return new CategoryDataList[size];
        }
    };
}
