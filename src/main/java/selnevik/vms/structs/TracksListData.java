package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of tracks (or of videos).
 */
public class TracksListData implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<TrackItem> listData = new ArrayList<>();

    public TracksListData() {
    }

    protected TracksListData(Parcel in) {
        in.readTypedList(listData, TrackItem.CREATOR);
    }

    public ArrayList<TrackItem> getList() {
        return listData;
    }

    public void addItem(TrackItem item) {
        listData.add(item);
    }

    /**
     * The position of the track with the same id as item, or -1.
     */
    public int indexOf(TrackItem item) {
        return listData.indexOf(item);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(listData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TracksListData> CREATOR = new Creator<TracksListData>() {
        public TracksListData createFromParcel(Parcel in) {
            return new TracksListData(in);
        }

        public TracksListData[] newArray(int size) {
            return new TracksListData[size];
        }
    };
}
