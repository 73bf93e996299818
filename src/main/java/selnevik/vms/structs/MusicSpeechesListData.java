/*
 * Keeps a speaker's MusicSpeechItem entries in a ParcelableList so they can go through a Parcel,
 * where they are rebuilt with MusicSpeechItem.CREATOR.
 */
package selnevik.vms.structs;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * The speeches of a speaker.
 */
public class MusicSpeechesListData extends ParcelableList<MusicSpeechItem> {

    public MusicSpeechesListData() {
    }

    protected MusicSpeechesListData(Parcel in) {
        super(in, MusicSpeechItem.CREATOR);
    }

    /**
     * Returns the same list as getListData(), under a second name, and adds nothing of its own.
     */
    public ArrayList<MusicSpeechItem> getList() {
        return getListData();
    }

    public static final Creator<MusicSpeechesListData> CREATOR = new Creator<MusicSpeechesListData>() {
        public MusicSpeechesListData createFromParcel(Parcel in) {
            return new MusicSpeechesListData(in);
        }

        public MusicSpeechesListData[] newArray(int size) {
            return new MusicSpeechesListData[size];
        }
    };
}
