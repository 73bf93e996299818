/*
 * Maps one stamp card between the server's JSON, through the gson names on its fields, and a
 * Parcel, so a card and all its stamps can be handed between screens. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, ending with the stamps list, and
 * CREATOR is the entry Android uses to rebuild a card.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A stamp card, as the server sends it and as a row of the StampCards table holds it: its store
 * (name, category, position), title, description, image, QR code, category, stamp type and kms,
 * with its stamps (the Stamps table).
 */
public class StampCardItem implements Parcelable {

    /**
     * Stays 0 until read or set; each StampItem in the stamps list also carries a card id of its
     * own.
     */
    @SerializedName("CardId")
    private int cardId;
    @SerializedName("StoreId")
    private int storeId;
    @SerializedName("StoreName")
    private String storeName = "";
    @SerializedName("StoreCatId")
    private String storeCatId = "";
    /**
     * The store's position comes as two texts, not numbers, and starts as ""; whoever draws it on
     * a map must parse them.
     */
    @SerializedName("StoreLat")
    private String storeLat = "";
    @SerializedName("StoreLong")
    private String storeLong = "";
    @SerializedName("CardTitle")
    private String cardTitle = "";
    @SerializedName("CardDesc")
    private String cardDesc = "";
    @SerializedName("CardImage")
    private String cardImage = "";
    @SerializedName("CardQrCode")
    private String cardQrCode = "";
    @SerializedName("CardCatId")
    private String cardCatId = "";
    /**
     * Action status and stamp type are plain ints whose values the server chooses; both stay 0
     * when the JSON lacks them.
     */
    @SerializedName("ActionStatus")
    private int actionStatus;
    @SerializedName("StampType")
    private int stampType;
    /**
     * Kms is text too, "" when absent.
     */
    @SerializedName("Kms")
    private String kms = "";
    /**
     * Starts empty rather than null, so a card without a "Stamps" key still gives an empty list.
     */
    @SerializedName("Stamps")
    private ArrayList<StampItem> stamps = new ArrayList<>();

    public StampCardItem() {
    }

    /**
     * Field order here must match writeToParcel one for one: a Parcel holds no names, so a swap
     * would put one value into another field or misread everything after it.
     */
    protected StampCardItem(Parcel in) {
        cardId = in.readInt();
        storeId = in.readInt();
        storeName = in.readString();
        storeCatId = in.readString();
        storeLat = in.readString();
        storeLong = in.readString();
        cardTitle = in.readString();
        cardDesc = in.readString();
        cardImage = in.readString();
        cardQrCode = in.readString();
        cardCatId = in.readString();
        actionStatus = in.readInt();
        stampType = in.readInt();
        kms = in.readString();
        // Fills the list created at the field with StampItems rebuilt by StampItem.CREATOR from
        // the count and items that writeTypedList wrote.
        in.readTypedList(stamps, StampItem.CREATOR);
    }

    public int getCardId() { return cardId; }
    public void setCardId(int cardId) { this.cardId = cardId; }
    public int getStoreId() { return storeId; }
    public void setStoreId(int storeId) { this.storeId = storeId; }
    public String getStoreName() { return storeName; }
    public void setStoreName(String storeName) { this.storeName = storeName; }
    public String getStoreCatId() { return storeCatId; }
    public void setStoreCatId(String storeCatId) { this.storeCatId = storeCatId; }
    public String getStoreLat() { return storeLat; }
    public void setStoreLat(String storeLat) { this.storeLat = storeLat; }
    public String getStoreLong() { return storeLong; }
    public void setStoreLong(String storeLong) { this.storeLong = storeLong; }
    public String getCardTitle() { return cardTitle; }
    public void setCardTitle(String cardTitle) { this.cardTitle = cardTitle; }
    public String getCardDesc() { return cardDesc; }
    public void setCardDesc(String cardDesc) { this.cardDesc = cardDesc; }
    public String getCardImage() { return cardImage; }
    public void setCardImage(String cardImage) { this.cardImage = cardImage; }
    public String getCardQrCode() { return cardQrCode; }
    public void setCardQrCode(String cardQrCode) { this.cardQrCode = cardQrCode; }
    public String getCardCatId() { return cardCatId; }
    public void setCardCatId(String cardCatId) { this.cardCatId = cardCatId; }
    public int getActionStatus() { return actionStatus; }
    public void setActionStatus(int actionStatus) { this.actionStatus = actionStatus; }
    public int getStampType() { return stampType; }
    public void setStampType(int stampType) { this.stampType = stampType; }
    public String getKms() { return kms; }
    public void setKms(String kms) { this.kms = kms; }
    /**
     * Returns the live list with no setter beside it, so callers add or remove stamps through it.
     */
    public ArrayList<StampItem> getStamps() { return stamps; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardId);
        dest.writeInt(storeId);
        dest.writeString(storeName);
        dest.writeString(storeCatId);
        dest.writeString(storeLat);
        dest.writeString(storeLong);
        dest.writeString(cardTitle);
        dest.writeString(cardDesc);
        dest.writeString(cardImage);
        dest.writeString(cardQrCode);
        dest.writeString(cardCatId);
        dest.writeInt(actionStatus);
        dest.writeInt(stampType);
        dest.writeString(kms);
        // Writes the count of stamps, then each stamp through its own writeToParcel.
        dest.writeTypedList(stamps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StampCardItem> CREATOR = new Creator<StampCardItem>() {
        public StampCardItem createFromParcel(Parcel in) {
            return new StampCardItem(in);
        }

        public StampCardItem[] newArray(int size) {
            return new StampCardItem[size];
        }
    };
}
