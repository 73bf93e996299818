/*
 * Maps a store, or a section header of a store list, between the server's JSON, through gson names
 * on its fields, and a Parcel, so it can pass from a list to the detail page. The favourite flag
 * carries no JSON name and starts as 2; setters exist only for the id, title, follow, favourite
 * and action values. The detail page can ask the three availability checks which sections have
 * anything to show, and the default-taking getters fall back to a caller's text when the server
 * sends a blank one.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a store list, and the store that the detail page shows: a store (item type 2) or a
 * section header (item type 1, id -1) of the list. Texts are never null; two items are equal when
 * their store ids are, so a list finds a store by a probe that carries only the id.
 */
public class StoreItem implements Parcelable {

    /**
     * -1 until read or set, the id a section header keeps; equals and hashCode use this field
     * alone.
     */
    @SerializedName("StoreId")
    private int storeId = -1;
    /**
     * 1 section header, 2 store.
     */
    @SerializedName("ItemType")
    private int itemType = 2;
    /**
     * Each text starts as "", so a key missing from the JSON leaves "" and the blank checks below
     * can call trim on it.
     */
    @SerializedName("Title")
    private String title = "";
    @SerializedName("Description")
    private String desc = "";
    @SerializedName("City")
    private String city = "";
    /**
     * Image URLs, comma separated.
     */
    @SerializedName("ImageUrl")
    private String imageUrl = "";
    /**
     * Distance from the device in km, as text; "" when the server did not work it out.
     */
    @SerializedName("Distance")
    private String distance = "";
    /**
     * Position comes as two texts, not numbers; a map caller must parse them.
     */
    @SerializedName("Latitude")
    private String lattitude = "";
    @SerializedName("Longitude")
    private String longitude = "";
    /**
     * 1 when the user follows the store.
     */
    @SerializedName("IsFollowing")
    private int isFollowing;
    /**
     * 1 favourite, 2 not a favourite (kept on the device, StoreFav table).
     */
    private int isStoreFav = 2;
    /**
     * Store flags are ints from the server, 0 when the JSON lacks them.
     */
    @SerializedName("IsSuperStore")
    private int isSuperStore;
    @SerializedName("HasSubStores")
    private int hasSubStores;
    @SerializedName("IsDefaultStore")
    private int isDefaultStore;
    @SerializedName("ActionStatus")
    private int actionStatus;
    /**
     * Nested objects and lists start non-null, so a store without these keys still has empty ones
     * to read.
     */
    @SerializedName("VisibleData")
    private StoreVisibleData storeVisibleData = new StoreVisibleData();
    @SerializedName("Address")
    private String address = "";
    /**
     * The address that the map app is asked for.
     */
    @SerializedName("LocAddress")
    private String locAddress = "";
    @SerializedName("Phone")
    private String phone = "";
    @SerializedName("ContactPerson")
    private String contactperson = "";
    @SerializedName("ContactPersonNumber")
    private String contactPersonNumber = "";
    @SerializedName("ContactPersonEmail")
    private String contactPersonEmail = "";
    @SerializedName("Website")
    private String website = "";
    @SerializedName("Facebook")
    private String fb = "";
    @SerializedName("Twitter")
    private String twitter = "";
    @SerializedName("LinkedIn")
    private String linkedLn = "";
    @SerializedName("Youtube")
    private String youtube = "";
    @SerializedName("Instagram")
    private String instagram = "";
    /**
     * isOpeningHoursAvailable calls into this object, so it must not be null.
     */
    @SerializedName("OpeningHours")
    private StoreOpeningHours openingHours = new StoreOpeningHours();
    @SerializedName("StoreHours")
    private ArrayList<StoreHours> storeHours = new ArrayList<>();
    @SerializedName("DaysDataLabel")
    private String daysDataLabel = "";
    @SerializedName("HoursDataLabel")
    private String hoursDataLabel = "";
    /**
     * Read only through getPartnerDataLabel, which applies the fallback.
     */
    @SerializedName("PartnerDataLabel")
    private String partnerDataLabel = "";
    /**
     * The Android package of the store's own app.
     */
    @SerializedName("MobileAppScheme")
    private String mobileAppScheme = "";
    @SerializedName("MobileAppSchemeName")
    private String mobileAppSchemeName = "";
    /**
     * The id of a linked store as text, "" when there is none.
     */
    @SerializedName("ExternalStoreId")
    private String externalStoreId = "";
    @SerializedName("ExternalStoreName")
    private String externalStoreName = "";
    @SerializedName("StoreUrls")
    private ArrayList<StoreUrl> storeUrls = new ArrayList<>();

    public StoreItem() {
    }

    /**
     * Reads every field in the order writeToParcel writes it; a Parcel keeps no names, so adding a
     * field means adding it at the same place in both.
     */
    protected StoreItem(Parcel in) {
        storeId = in.readInt();
        itemType = in.readInt();
        title = in.readString();
        desc = in.readString();
        city = in.readString();
        imageUrl = in.readString();
        distance = in.readString();
        lattitude = in.readString();
        longitude = in.readString();
        isFollowing = in.readInt();
        isStoreFav = in.readInt();
        isSuperStore = in.readInt();
        hasSubStores = in.readInt();
        isDefaultStore = in.readInt();
        actionStatus = in.readInt();
        // Nested parcelables are read with their own class loader, matching writeParcelable, which
        // stores the class name before the content.
        storeVisibleData = in.readParcelable(StoreVisibleData.class.getClassLoader());
        address = in.readString();
        locAddress = in.readString();
        phone = in.readString();
        contactperson = in.readString();
        contactPersonNumber = in.readString();
        contactPersonEmail = in.readString();
        website = in.readString();
        fb = in.readString();
        twitter = in.readString();
        linkedLn = in.readString();
        youtube = in.readString();
        instagram = in.readString();
        openingHours = in.readParcelable(StoreOpeningHours.class.getClassLoader());
        // Fills the lists created at the fields through each item type's CREATOR.
        in.readTypedList(storeHours, StoreHours.CREATOR);
        daysDataLabel = in.readString();
        hoursDataLabel = in.readString();
        partnerDataLabel = in.readString();
        mobileAppScheme = in.readString();
        mobileAppSchemeName = in.readString();
        externalStoreId = in.readString();
        externalStoreName = in.readString();
        in.readTypedList(storeUrls, StoreUrl.CREATOR);
    }

    public int getStoreId() { return storeId; }
    public void setStoreId(int storeId) { this.storeId = storeId; }
    /**
     * No setter for item type: whether an item is a header or a store comes only from the JSON, a
     * Parcel or the default 2.
     */
    public int getItemType() { return itemType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public String getCity() { return city; }
    public String getImageUrl() { return imageUrl; }
    public String getDistance() { return distance; }
    public String getLattitude() { return lattitude; }
    public String getLongitude() { return longitude; }
    public int getIsFollowing() { return isFollowing; }
    public void setIsFollowing(int isFollowing) { this.isFollowing = isFollowing; }
    public int getIsStoreFav() { return isStoreFav; }
    public void setIsStoreFav(int isStoreFav) { this.isStoreFav = isStoreFav; }
    public int getIsSuperStore() { return isSuperStore; }
    public int getHasSubStores() { return hasSubStores; }
    public int getIsDefaultStore() { return isDefaultStore; }
    public int getActionStatus() { return actionStatus; }
    public void setActionStatus(int actionStatus) { this.actionStatus = actionStatus; }
    public StoreVisibleData getStoreVisibleData() { return storeVisibleData; }
    public String getAddress() { return address; }
    public String getLocAddress() { return locAddress; }
    public String getPhone() { return phone; }
    public String getContactperson() { return contactperson; }
    public String getContactPersonNumber() { return contactPersonNumber; }
    public String getContactPersonEmail() { return contactPersonEmail; }
    public String getWebsite() { return website; }
    public String getFb() { return fb; }
    public String getTwitter() { return twitter; }
    public String getLinkedLn() { return linkedLn; }
    public String getYoutube() { return youtube; }
    public String getInstagram() { return instagram; }
    public StoreOpeningHours getOpeningHours() { return openingHours; }
    /**
     * Returns the live list typed as List; changes through it change the store.
     */
    public List<StoreHours> getStoreHours() { return storeHours; }
    public String getDaysDataLabel() { return daysDataLabel; }
    public String getHoursDataLabel() { return hoursDataLabel; }
    public String getMobileAppScheme() { return mobileAppScheme; }
    public String getExternalStoreId() { return externalStoreId; }
    public List<StoreUrl> getStoreUrls() { return storeUrls; }

    /**
     * The label of the partner section, or defaultLabel when it is blank.
     */
    public String getPartnerDataLabel(String defaultLabel) {
        // A label of only spaces counts as blank: "  " gives defaultLabel, while " Partners " is
        // not blank and comes back untrimmed.
        return partnerDataLabel.trim().length() > 0 ? partnerDataLabel : defaultLabel;
    }

    /**
     * The name of the store's app, or defaultName when it is blank.
     */
    public String getMobileAppSchemeName(String defaultName) {
        return mobileAppSchemeName.trim().length() > 0 ? mobileAppSchemeName : defaultName;
    }

    /**
     * The name of the linked store, or defaultName when it is blank.
     */
    public String getExternalStoreName(String defaultName) {
        return externalStoreName.trim().length() > 0 ? externalStoreName : defaultName;
    }

    /**
     * True when the store has an address, a phone, a contact person, a website or a contact number
     * or e-mail.
     */
    public boolean isPersonInfoAvailable() {
        // Stops at the first text that is not blank; with all six "" or spaces it returns false.
        // Each text must be non-null, since trim is called on it.
        for (String text : new String[]{address, phone, contactperson, contactPersonNumber, contactPersonEmail, website}) {
            if (text.trim().length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the store has a Facebook, Twitter, LinkedIn, YouTube or Instagram link.
     */
    public boolean isSocialMediaAvailable() {
        // Same test over the five social links.
        for (String text : new String[]{fb, twitter, linkedLn, youtube, instagram}) {
            if (text.trim().length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the store has opening hours of either kind.
     */
    public boolean isOpeningHoursAvailable() {
        // Checks the typed hours list first and asks openingHours only when that list is empty.
        return storeHours.size() > 0 || openingHours.isAnyAvailable();
    }

    @Override
    public boolean equals(Object o) {
        // Compares storeId alone, so a probe made with new StoreItem() and setStoreId(42) finds
        // the store with id 42 through indexOf or contains, and any two section headers with id -1
        // are equal.
        return o instanceof StoreItem && ((StoreItem) o).storeId == storeId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so items equal by id hash the same, as HashMap and HashSet
        // require.
        return storeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor; keep both in step.
        dest.writeInt(storeId);
        dest.writeInt(itemType);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(city);
        dest.writeString(imageUrl);
        dest.writeString(distance);
        dest.writeString(lattitude);
        dest.writeString(longitude);
        dest.writeInt(isFollowing);
        dest.writeInt(isStoreFav);
        dest.writeInt(isSuperStore);
        dest.writeInt(hasSubStores);
        dest.writeInt(isDefaultStore);
        dest.writeInt(actionStatus);
        // Passes flags on so the nested object writes with the same flags.
        dest.writeParcelable(storeVisibleData, flags);
        dest.writeString(address);
        dest.writeString(locAddress);
        dest.writeString(phone);
        dest.writeString(contactperson);
        dest.writeString(contactPersonNumber);
        dest.writeString(contactPersonEmail);
        dest.writeString(website);
        dest.writeString(fb);
        dest.writeString(twitter);
        dest.writeString(linkedLn);
        dest.writeString(youtube);
        dest.writeString(instagram);
        dest.writeParcelable(openingHours, flags);
        // writeTypedList writes each list's count before its items, which readTypedList reads
        // back.
        dest.writeTypedList(storeHours);
        dest.writeString(daysDataLabel);
        dest.writeString(hoursDataLabel);
        dest.writeString(partnerDataLabel);
        dest.writeString(mobileAppScheme);
        dest.writeString(mobileAppSchemeName);
        dest.writeString(externalStoreId);
        dest.writeString(externalStoreName);
        dest.writeTypedList(storeUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild a StoreItem from a Parcel.
     */
    public static final Creator<StoreItem> CREATOR = new Creator<StoreItem>() {
        public StoreItem createFromParcel(Parcel in) {
            return new StoreItem(in);
        }

        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }
    };
}
