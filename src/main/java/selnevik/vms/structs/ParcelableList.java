package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list that the server sends as "ListData", parcelable with its items. Each list type gives its
 * own CREATOR, which Android looks up on the class itself.
 */
public abstract class ParcelableList<T extends Parcelable> implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<T> listData = new ArrayList<>();

    protected ParcelableList() {
    }

    protected ParcelableList(Parcel in, Creator<T> itemCreator) {
        in.readTypedList(listData, itemCreator);
    }

    public ArrayList<T> getListData() {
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
}
