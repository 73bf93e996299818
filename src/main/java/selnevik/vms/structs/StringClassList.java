package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of StringClass entries (countries, states, cities, stores to pick from). A new list has
 * no entries yet (getListData() is null) and is not a done request; one read from a reply is,
 * even when it is empty.
 */
public class StringClassList implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<StringClass> listData = null;

    public StringClassList() {
    }

    protected StringClassList(Parcel in) {
        if (in.readInt() == 1) {
            listData = in.createTypedArrayList(StringClass.CREATOR);
        }
    }

    public ArrayList<StringClass> getListData() {
        return listData;
    }

    /**
     * True once the list holds a reply.
     */
    public boolean isRequestDone() {
        return listData != null;
    }

    /**
     * Drops the entries, so the list has to be fetched again.
     */
    public void clearAll() {
        listData = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(listData != null ? 1 : 0);
        if (listData != null) {
            dest.writeTypedList(listData);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StringClassList> CREATOR = new Creator<StringClassList>() {
        public StringClassList createFromParcel(Parcel in) {
            return new StringClassList(in);
        }

        public StringClassList[] newArray(int size) {
            return new StringClassList[size];
        }
    };
}
