/*
 * Carries one loyalty card between the server's JSON, the card screens and Parcels. Gson fills it
 * through the @SerializedName keys, and writeToParcel and the parcel constructor copy the same
 * twenty-one values in the same order. Scalar and text fields have setters, but the seven card
 * fields are reachable only through their getters, so callers edit a field's label, value and
 * active flag on the returned LoyaltyCardField itself. String fields start as "" and card fields
 * as empty LoyaltyCardField objects, so a card built with the no-argument constructor has no null
 * parts.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A loyalty card, as the server sends it and as a row of the LoyaltyCards and LoyaltyMoreCards
 * tables holds it: the store, the card's title, description, image and support contacts, whether
 * the user made it (type_custom_or_server 0) or the store offers it (1), its fields (names,
 * membership id, type, dates, barcode; never null) and, for an offered card, the sign-up status
 * ("Pending", "Approved" or "Unavailable").
 */
public class LoyaltyCardItem implements Parcelable {

    @SerializedName("StoreId")
    private int storeId;
    @SerializedName("StoreName")
    private String storeName = "";
    @SerializedName("CardId")
    private int cardId;
    @SerializedName("Title")
    private String title = "";
    @SerializedName("Description")
    private String desc = "";
    @SerializedName("ImageUrl")
    private String imageUrl = "";
    @SerializedName("StoreCatId")
    private String storeCatId = "";
    @SerializedName("SupportNumber")
    private String supportNumber = "";
    @SerializedName("SupportUrl")
    private String supportUrl = "";
    @SerializedName("LoyaltyCardType")
    private String loyaltyCardType = "";
    /**
     * The JSON key is "TypeServerOrCustom", even though the field name lists the words the other
     * way round. Gson matches on the key, so renaming the field changes nothing in the JSON.
     */
    @SerializedName("TypeServerOrCustom")
    private int type_custom_or_server;
    /**
     * Each card field gets its own LoyaltyCardField here, so no two fields share one instance, and
     * editing the first name leaves the last name untouched.
     */
    @SerializedName("FirstName")
    private LoyaltyCardField firstName = new LoyaltyCardField();
    @SerializedName("LastName")
    private LoyaltyCardField lastName = new LoyaltyCardField();
    @SerializedName("MembershipId")
    private LoyaltyCardField membershipID = new LoyaltyCardField();
    @SerializedName("CardType")
    private LoyaltyCardField type = new LoyaltyCardField();
    @SerializedName("StartDate")
    private LoyaltyCardField startDate = new LoyaltyCardField();
    @SerializedName("EndDate")
    private LoyaltyCardField endDate = new LoyaltyCardField();
    @SerializedName("Barcode")
    private LoyaltyCardField barcode = new LoyaltyCardField();
    @SerializedName("Status")
    private String status = "";
    @SerializedName("ActionStatus")
    private int actionStatus;
    /**
     * Kept exactly as the server's text; nothing in this class parses it into a date.
     */
    @SerializedName("ActionDateTime")
    private String actionDateTime = "";

    public LoyaltyCardItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: ten store and card values, the
     * custom-or-server int, the seven card fields, then status, actionStatus and actionDateTime.
     * Any mismatch shifts every later value into the wrong field.
     */
    protected LoyaltyCardItem(Parcel in) {
        storeId = in.readInt();
        storeName = in.readString();
        cardId = in.readInt();
        title = in.readString();
        desc = in.readString();
        imageUrl = in.readString();
        storeCatId = in.readString();
        supportNumber = in.readString();
        supportUrl = in.readString();
        loyaltyCardType = in.readString();
        type_custom_or_server = in.readInt();
        // readParcelable needs a class loader that can find LoyaltyCardField. Passing that class's
        // own loader lets the class name stored in the parcel be resolved when the card is
        // rebuilt.
        firstName = in.readParcelable(LoyaltyCardField.class.getClassLoader());
        lastName = in.readParcelable(LoyaltyCardField.class.getClassLoader());
        membershipID = in.readParcelable(LoyaltyCardField.class.getClassLoader());
        type = in.readParcelable(LoyaltyCardField.class.getClassLoader());
        startDate = in.readParcelable(LoyaltyCardField.class.getClassLoader());
        endDate = in.readParcelable(LoyaltyCardField.class.getClassLoader());
        barcode = in.readParcelable(LoyaltyCardField.class.getClassLoader());
        status = in.readString();
        actionStatus = in.readInt();
        actionDateTime = in.readString();
    }

    public int getStoreId() { return storeId; }
    public void setStoreId(int storeId) { this.storeId = storeId; }
    public String getStoreName() { return storeName; }
    public void setStoreName(String storeName) { this.storeName = storeName; }
    public int getCardId() { return cardId; }
    public void setCardId(int cardId) { this.cardId = cardId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getStoreCatId() { return storeCatId; }
    public void setStoreCatId(String storeCatId) { this.storeCatId = storeCatId; }
    public String getSupportNumber() { return supportNumber; }
    public void setSupportNumber(String supportNumber) { this.supportNumber = supportNumber; }
    public String getSupportUrl() { return supportUrl; }
    public void setSupportUrl(String supportUrl) { this.supportUrl = supportUrl; }
    public String getLoyaltyCardType() { return loyaltyCardType; }
    public void setLoyaltyCardType(String loyaltyCardType) { this.loyaltyCardType = loyaltyCardType; }
    public int getType_custom_or_server() { return type_custom_or_server; }
    public void setType_custom_or_server(int type_custom_or_server) { this.type_custom_or_server = type_custom_or_server; }
    /**
     * There is no setter for the card fields. This returns the object the card holds, so calling
     * setValue or setIsActive on it changes the card directly.
     */
    public LoyaltyCardField getFirstName() { return firstName; }
    public LoyaltyCardField getLastName() { return lastName; }
    public LoyaltyCardField getMembershipID() { return membershipID; }
    public LoyaltyCardField getType() { return type; }
    public LoyaltyCardField getStartDate() { return startDate; }
    public LoyaltyCardField getEndDate() { return endDate; }
    public LoyaltyCardField getBarcode() { return barcode; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getActionStatus() { return actionStatus; }
    public void setActionStatus(int actionStatus) { this.actionStatus = actionStatus; }
    public String getActionDateTime() { return actionDateTime; }
    public void setActionDateTime(String actionDateTime) { this.actionDateTime = actionDateTime; }

    /**
     * Writes each card field with writeParcelable, which stores the class name ahead of the
     * field's own data so the reader can recreate it with the matching CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(storeId);
        dest.writeString(storeName);
        dest.writeInt(cardId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(imageUrl);
        dest.writeString(storeCatId);
        dest.writeString(supportNumber);
        dest.writeString(supportUrl);
        dest.writeString(loyaltyCardType);
        dest.writeInt(type_custom_or_server);
        dest.writeParcelable(firstName, flags);
        dest.writeParcelable(lastName, flags);
        dest.writeParcelable(membershipID, flags);
        dest.writeParcelable(type, flags);
        dest.writeParcelable(startDate, flags);
        dest.writeParcelable(endDate, flags);
        dest.writeParcelable(barcode, flags);
        dest.writeString(status);
        dest.writeInt(actionStatus);
        dest.writeString(actionDateTime);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild a card from a Parcel. List classes such as LoyaltyCardsListData
     * also pass it on when unparcelling their entries.
     */
    public static final Creator<LoyaltyCardItem> CREATOR = new Creator<LoyaltyCardItem>() {
        public LoyaltyCardItem createFromParcel(Parcel in) {
            return new LoyaltyCardItem(in);
        }

        public LoyaltyCardItem[] newArray(int size) {
            return new LoyaltyCardItem[size];
        }
    };
}
