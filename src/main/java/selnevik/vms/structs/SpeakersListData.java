/*
 * Holds the speakers list the server sends under "ListData" and makes it parcelable; the Parcel
 * constructor gives SpeakerItem.CREATOR to the base class to rebuild each item.
 */
package selnevik.vms.structs;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * A list of speakers.
 */
public class SpeakersListData extends ParcelableList<SpeakerItem> {

    public SpeakersListData() {
    }

    protected SpeakersListData(Parcel in) {
        super(in, SpeakerItem.CREATOR);
    }

    /**
     * Returns the same list as getListData, not a copy.
     */
    public ArrayList<SpeakerItem> getList() {
        return getListData();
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
