/*
 * Holds one speaker record (id, name, description, thumbnail, category id and speech count) and
 * moves it through a Parcel. writeToParcel and readFromParcel handle the fields in the same fixed
 * order, which is id, name, description, thumbnail, category id and speech count, so both must
 * change together. Equality and hashing look only at the speaker id. Two items with the same id
 * therefore count as one in hash-based collections, even when their names or counts differ.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeakerItem implements Parcelable{

    private String TAG = SpeakerItem.class.getSimpleName();

    /**
     * -1 until set. Because equals compares only ids, two items that were never given an id are
     * equal to each other.
     */
    private int speakerId = -1;
    private String speakerName = null;
    private String speakerDesc = null;
    private String speakerThumbnail = null;
    /**
     * Both counters default to 0 when the no-argument constructor is used.
     */
    private int categoryId = 0;
    private int speechCount = 0;

    public SpeakerItem(){
        speakerId = -1;
        speakerName = null;
        speakerDesc = null;
        speakerThumbnail = null;
        categoryId = 0;
        speechCount = 0;
    }

    public SpeakerItem(Parcel parcel){
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel) {

        // Must read in exactly the order writeToParcel writes: three ints and three strings,
        // interleaved as int, string, string, string, int, int.
        speakerId = parcel.readInt();
        speakerName = parcel.readString();
        speakerDesc = parcel.readString();
        speakerThumbnail = parcel.readString();
        categoryId = parcel.readInt();
        speechCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // Any field added here must also be read at the matching position in readFromParcel.
        parcel.writeInt(speakerId);
        parcel.writeString(speakerName);
        parcel.writeString(speakerDesc);
        parcel.writeString(speakerThumbnail);
        parcel.writeInt(categoryId);
        parcel.writeInt(speechCount);
    }

    public static final Parcelable.Creator<SpeakerItem> CREATOR = new Parcelable.Creator<SpeakerItem>(){

        @Override
        public SpeakerItem createFromParcel(Parcel source) {

            // Starts from the default values and then overwrites every field from the parcel.
            SpeakerItem speakerItem = new SpeakerItem();
            speakerItem.readFromParcel(source);

            return speakerItem;
        }

        @Override
        public SpeakerItem[] newArray(int size) {
            return new SpeakerItem[size];
        }
    };

    public int getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(int speakerId) {
        this.speakerId = speakerId;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    public String getSpeakerDesc() {
        return speakerDesc;
    }

    public void setSpeakerDesc(String speakerDesc) {
        this.speakerDesc = speakerDesc;
    }

    public String getSpeakerThumbnail() {
        return speakerThumbnail;
    }

    public void setSpeakerThumbnail(String speakerThumbnail) {
        this.speakerThumbnail = speakerThumbnail;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getSpeechCount() {
        return speechCount;
    }

    public void setSpeechCount(int speechCount) {
        this.speechCount = speechCount;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares speaker ids
        return speakerId;
    }

    /**
     * True only when the other object is a SpeakerItem with the same id. Example: two items with
     * id 7 and different names are equal and collapse to one entry in a HashSet.
     */
    @Override
    public boolean equals(Object o) {

        boolean isEqual = false;

        try{
            // instanceof is false for null, so equals(null) returns false without a cast.
            if(o instanceof SpeakerItem)
                isEqual = getSpeakerId() == ((SpeakerItem) o).getSpeakerId();
        }
        catch (Exception exception){
            // Any exception during the comparison is treated as not equal.
            isEqual = false;
        }

        return isEqual;
    }
}
