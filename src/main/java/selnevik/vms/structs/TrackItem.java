/*
 * Describes one track or video as Gson parses it, plus its local download state, and carries all
 * seventeen fields across components as a Parcelable in one fixed order. equals and hashCode both
 * use trackId alone, so a list finds an item by its id and ignores every other field, which
 * TracksListData.indexOf relies on.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One audio track of a speech (a row of the OfflineAudio and AudioPlayList tables), or a video of
 * the music home screen (id, title, subtitle, thumbnail and video URL). A download keeps its
 * local file, status, progress (0-100) and sizes (kB) here. Two items are equal when their track
 * ids are.
 */
public class TrackItem implements Parcelable {

    /**
     * Starts at -1, so two items built with the no-argument constructor share id -1 and are equal
     * to each other.
     */
    @SerializedName("TrackId")
    private int trackId = -1;
    @SerializedName("TrackUrl")
    private String trackUrl = "";
    @SerializedName("ChapterName")
    private String chapterName = "";
    @SerializedName("CategoryName")
    private String categoryName = "";
    @SerializedName("SpeechName")
    private String speechName = "";
    @SerializedName("SpeakerName")
    private String speakerName = "";
    @SerializedName("SpeakerThumbnail")
    private String speakerThumbnail = "";
    @SerializedName("Thumbnail")
    private String thumbnail = "";
    /**
     * speechId and speakerId have no default and stay 0 when absent from the reply.
     */
    @SerializedName("SpeechId")
    private int speechId;
    @SerializedName("SpeakerId")
    private int speakerId;
    @SerializedName("CreatedDate")
    private String createdDate = "";
    /**
     * trackLength is kept as text, not a number, so nothing here does arithmetic on it.
     */
    @SerializedName("TrackLength")
    private String trackLength = "";
    /**
     * The downloaded file, "" until there is one.
     */
    private String filePath = "";
    /**
     * The download state of the OfflineAudio table.
     */
    private int status;
    /**
     * No setter here clamps progress to 0-100 or checks currentFileSize against totalFileSize.
     */
    private int progress;
    private int totalFileSize;
    private int currentFileSize;

    public TrackItem() {
    }

    /**
     * Builds a bare key: since equals looks only at trackId, new TrackItem(42) finds a fully
     * filled item with id 42 through a list's indexOf.
     */
    public TrackItem(int trackId) {
        this.trackId = trackId;
    }

    /**
     * Reads the fields back in writeToParcel's order; the int reads for trackId, speechId,
     * speakerId and the last four fields must keep their places.
     */
    protected TrackItem(Parcel in) {
        trackId = in.readInt();
        trackUrl = in.readString();
        chapterName = in.readString();
        categoryName = in.readString();
        speechName = in.readString();
        speakerName = in.readString();
        speakerThumbnail = in.readString();
        thumbnail = in.readString();
        speechId = in.readInt();
        speakerId = in.readInt();
        createdDate = in.readString();
        trackLength = in.readString();
        filePath = in.readString();
        status = in.readInt();
        progress = in.readInt();
        totalFileSize = in.readInt();
        currentFileSize = in.readInt();
    }

    public int getTrackId() { return trackId; }
    public void setTrackId(int trackId) { this.trackId = trackId; }
    public String getTrackUrl() { return trackUrl; }
    public void setTrackUrl(String trackUrl) { this.trackUrl = trackUrl; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getSpeechName() { return speechName; }
    public void setSpeechName(String speechName) { this.speechName = speechName; }
    public String getSpeakerName() { return speakerName; }
    public void setSpeakerName(String speakerName) { this.speakerName = speakerName; }
    public String getSpeakerThumbnail() { return speakerThumbnail; }
    public void setSpeakerThumbnail(String speakerThumbnail) { this.speakerThumbnail = speakerThumbnail; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public int getSpeechId() { return speechId; }
    public void setSpeechId(int speechId) { this.speechId = speechId; }
    public int getSpeakerId() { return speakerId; }
    public void setSpeakerId(int speakerId) { this.speakerId = speakerId; }
    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
    public String getTrackLength() { return trackLength; }
    public void setTrackLength(String trackLength) { this.trackLength = trackLength; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getTotalFileSize() { return totalFileSize; }
    public void setTotalFileSize(int totalFileSize) { this.totalFileSize = totalFileSize; }
    public int getCurrentFileSize() { return currentFileSize; }
    public void setCurrentFileSize(int currentFileSize) { this.currentFileSize = currentFileSize; }

    @Override
    public boolean equals(Object o) {
        // A null or non-TrackItem argument fails the instanceof test and gives false; a subclass
        // instance with the same id compares equal.
        return o instanceof TrackItem && ((TrackItem) o).trackId == trackId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, e.g. 42 for trackId 42, so equal items always hash alike, as
        // HashMap and HashSet require.
        return trackId;
    }

    /**
     * Writes the seventeen fields in the order the Parcel constructor reads them, with the
     * download state last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(trackId);
        dest.writeString(trackUrl);
        dest.writeString(chapterName);
        dest.writeString(categoryName);
        dest.writeString(speechName);
        dest.writeString(speakerName);
        dest.writeString(speakerThumbnail);
        dest.writeString(thumbnail);
        dest.writeInt(speechId);
        dest.writeInt(speakerId);
        dest.writeString(createdDate);
        dest.writeString(trackLength);
        dest.writeString(filePath);
        dest.writeInt(status);
        dest.writeInt(progress);
        dest.writeInt(totalFileSize);
        dest.writeInt(currentFileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild items from a Parcel, including inside typed lists.
     */
    public static final Creator<TrackItem> CREATOR = new Creator<TrackItem>() {
        public TrackItem createFromParcel(Parcel in) {
            return new TrackItem(in);
        }

        public TrackItem[] newArray(int size) {
            return new TrackItem[size];
        }
    };
}
