/*
 * Maps one stamp between the server's JSON and a Parcel, so it can travel inside a StampCardItem's
 * stamp list; the Parcel constructor reads the five fields in the order writeToParcel writes them.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One stamp of a stamp card (a row of the Stamps table): its unique id, its card and store, its
 * text and whether it has been scanned (1).
 */
public class StampItem implements Parcelable {

    /**
     * The texts start as "" and the ints as 0, so a stamp whose JSON lacks these keys reads as
     * unscanned with empty text.
     */
    @SerializedName("UnqId")
    private String unqId = "";
    @SerializedName("CardId")
    private int cardId;
    @SerializedName("StoreId")
    private int storeId;
    @SerializedName("Text")
    private String text = "";
    /**
     * An int flag, not a boolean; setIsScanned(1) marks the stamp scanned.
     */
    @SerializedName("IsScanned")
    private int isScanned;

    public StampItem() {
    }

    /**
     * Two strings and three ints interleave here; reading one in the wrong place shifts every
     * later value.
     */
    protected StampItem(Parcel in) {
        unqId = in.readString();
        cardId = in.readInt();
        storeId = in.readInt();
        text = in.readString();
        isScanned = in.readInt();
    }

    public String getUnqId() { return unqId; }
    public void setUnqId(String unqId) { this.unqId = unqId; }
    public int getCardId() { return cardId; }
    public void setCardId(int cardId) { this.cardId = cardId; }
    public int getStoreId() { return storeId; }
    public void setStoreId(int storeId) { this.storeId = storeId; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getIsScanned() { return isScanned; }
    public void setIsScanned(int isScanned) { this.isScanned = isScanned; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unqId);
        dest.writeInt(cardId);
        dest.writeInt(storeId);
        dest.writeString(text);
        dest.writeInt(isScanned);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StampItem> CREATOR = new Creator<StampItem>() {
        public StampItem createFromParcel(Parcel in) {
            return new StampItem(in);
        }

        public StampItem[] newArray(int size) {
            return new StampItem[size];
        }
    };
}
