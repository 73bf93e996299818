package selnevik.vms.structs;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * A list of tracks (or of videos).
 */
public class TracksListData extends ParcelableList<TrackItem> {

    public TracksListData() {
    }

    protected TracksListData(Parcel in) {
        super(in, TrackItem.CREATOR);
    }

    public ArrayList<TrackItem> getList() {
        return getListData();
    }

    public void addItem(TrackItem item) {
        getListData().add(item);
    }

    /**
     * The position of the track with the same id as item, or -1.
     */
    public int indexOf(TrackItem item) {
        return getListData().indexOf(item);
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
