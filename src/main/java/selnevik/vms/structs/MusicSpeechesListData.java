package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The speeches of a speaker.
 */
public class MusicSpeechesListData implements Parcelable {

    @SerializedName("ListData")
    private ArrayList<MusicSpeechItem> listData = new ArrayList<>();

    public MusicSpeechesListData() {
    }

    protected MusicSpeechesListData(Parcel in) {
        in.readTypedList(listData, MusicSpeechItem.CREATOR);
    }

    public ArrayList<MusicSpeechItem> getList() {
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

    public static final Creator<MusicSpeechesListData> CREATOR = new Creator<MusicSpeechesListData>() {
        public MusicSpeechesListData createFromParcel(Parcel in) {
            return new MusicSpeechesListData(in);
        }

        public MusicSpeechesListData[] newArray(int size) {
            return new MusicSpeechesListData[size];
        }
    };
}
