package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of speakers.
 */
public class SpeakersListData implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<SpeakerItem> listData = new ArrayList<>();

    public SpeakersListData() {
    }

    protected SpeakersListData(Parcel in) {
        in.readTypedList(listData, SpeakerItem.CREATOR);
    }

    public ArrayList<SpeakerItem> getList() {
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

    public static final Creator<SpeakersListData> CREATOR = new Creator<SpeakersListData>() {
        public SpeakersListData createFromParcel(Parcel in) {
            return new SpeakersListData(in);
        }

        public SpeakersListData[] newArray(int size) {
            return new SpeakersListData[size];
        }
    };
}
