/*
 * Holds one speech, either read by Gson from the server's JSON or rebuilt from a Parcel. With
 * getters only, its values are fixed once one of those two paths has filled them. writeToParcel
 * and the parcel constructor move the five values in the same order.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One speech of a speaker: its title, the month (1-12) and year it was published, and how many
 * tracks it has.
 */
public class MusicSpeechItem implements Parcelable {

    @SerializedName("SpeechId")
    private int speechId;
    @SerializedName("SpeechTitle")
    private String speechTitle = "";
    /**
     * publishMonth and publishYear are separate ints. A missing JSON key leaves either one at 0,
     * which falls outside the 1 to 12 month range.
     */
    @SerializedName("PublishMonth")
    private int publishMonth;
    @SerializedName("PublishYear")
    private int publishYear;
    /**
     * Only the count sent with the speech; the tracks themselves are not part of this object.
     */
    @SerializedName("TrackCount")
    private int trackCount;

    public MusicSpeechItem() {
    }

    protected MusicSpeechItem(Parcel in) {
        speechId = in.readInt();
        speechTitle = in.readString();
        publishMonth = in.readInt();
        publishYear = in.readInt();
        trackCount = in.readInt();
    }

    public int getSpeechId() { return speechId; }
    public String getSpeechTitle() { return speechTitle; }
    public int getPublishMonth() { return publishMonth; }
    public int getPublishYear() { return publishYear; }
    public int getTrackCount() { return trackCount; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(speechId);
        dest.writeString(speechTitle);
        dest.writeInt(publishMonth);
        dest.writeInt(publishYear);
        dest.writeInt(trackCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicSpeechItem> CREATOR = new Creator<MusicSpeechItem>() {
        public MusicSpeechItem createFromParcel(Parcel in) {
            return new MusicSpeechItem(in);
        }

        public MusicSpeechItem[] newArray(int size) {
            return new MusicSpeechItem[size];
        }
    };
}
