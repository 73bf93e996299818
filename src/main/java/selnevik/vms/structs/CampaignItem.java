/*
 * Holds one campaign as Gson fills it from a server reply under the annotated keys, as the getters
 * and setters edit it, and as a Parcelable carries it between components. writeToParcel and the
 * Parcel constructor move all 25 fields in one fixed order, so the two must change together.
 * equals and hashCode use only the numeric id, so list lookups and hash collections treat two
 * copies with the same id as one item. containsSelectedCatInthis matches the comma-separated
 * category ids against a filter.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One campaign (offer) of the inbox: title, description, link, sender, image and start date, as
 * the server sends it and as a row of the Campaigns tables holds it. Two items are equal when
 * their ids are, so a list finds a campaign by a probe that carries only the id.
 */
public class CampaignItem implements Parcelable {

    /**
     * This numeric id is the key for equals and hashCode. The campaignId string below is a
     * separate value and plays no part in them.
     */
    @SerializedName("ItemId")
    private int id;
    @SerializedName("CampaignId")
    private String campaignId = "";
    @SerializedName("Name")
    private String cName = "";
    @SerializedName("Description")
    private String cDesc = "";
    @SerializedName("Url")
    private String cUrl = "";
    @SerializedName("RawUrl")
    private String cRawUrl = "";
    @SerializedName("SenderName")
    private String senderName = "";
    @SerializedName("Image")
    private String image = "";
    @SerializedName("SendDate")
    private String sendDate = "";
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("StartDate")
    private String startDate = "";
    @SerializedName("EndDate")
    private String endDate = "";
    @SerializedName("FbLikes")
    private int fbLikes;
    @SerializedName("FbShares")
    private int fbShares;
    @SerializedName("TwShares")
    private int twShares;
    @SerializedName("IsLiked")
    private int isLiked;
    @SerializedName("ActionStatus")
    private int actionStatus;
    @SerializedName("StoreId")
    private int storeId;
    /**
     * The campaign's category ids, comma separated.
     */
    @SerializedName("CategoryIds")
    private String categoryIds = "";
    @SerializedName("IsStoreFollow")
    private int isStoreFollow;
    @SerializedName("FbPostId")
    private String fbPostId = "";
    /**
     * 1 when the server has the campaign as read.
     */
    @SerializedName("ReadStatus")
    private int readStatus;
    @SerializedName("SaveStatus")
    private int saveStatus;
    @SerializedName("CampaignType")
    private int campaignType;
    /**
     * 1 shows the share button.
     */
    @SerializedName("ShareEnabled")
    private int isShareEnabled;
    /**
     * 1 when the campaign was opened on this device (CampaignStatus table).
     */
    private int readStatusFromLocal;

    /**
     * Gson builds items through this no-arg constructor, so the "" defaults of the string fields
     * survive for keys a reply leaves out.
     */
    public CampaignItem() {
    }

    /**
     * Reads ints and strings in the same order writeToParcel writes them. A Parcel carries no
     * field names, so reading out of order hands later fields the wrong values.
     */
    protected CampaignItem(Parcel in) {
        id = in.readInt();
        campaignId = in.readString();
        cName = in.readString();
        cDesc = in.readString();
        cUrl = in.readString();
        cRawUrl = in.readString();
        senderName = in.readString();
        image = in.readString();
        sendDate = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        fbLikes = in.readInt();
        fbShares = in.readInt();
        twShares = in.readInt();
        isLiked = in.readInt();
        actionStatus = in.readInt();
        storeId = in.readInt();
        categoryIds = in.readString();
        isStoreFollow = in.readInt();
        fbPostId = in.readString();
        readStatus = in.readInt();
        saveStatus = in.readInt();
        campaignType = in.readInt();
        isShareEnabled = in.readInt();
        readStatusFromLocal = in.readInt();
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCampaignId() { return campaignId; }
    public void setCampaignId(String campaignId) { this.campaignId = campaignId; }
    /**
     * Each upper-case and lower-case accessor pair, such as getCName and getcName, reads and
     * writes the same field. A change through one spelling is seen through the other.
     */
    public String getCName() { return cName; }
    public void setCName(String cName) { this.cName = cName; }
    public String getcName() { return cName; }
    public void setcName(String cName) { this.cName = cName; }
    public String getCDesc() { return cDesc; }
    public void setCDesc(String cDesc) { this.cDesc = cDesc; }
    public String getcDesc() { return cDesc; }
    public void setcDesc(String cDesc) { this.cDesc = cDesc; }
    public String getCUrl() { return cUrl; }
    public void setCUrl(String cUrl) { this.cUrl = cUrl; }
    public String getcUrl() { return cUrl; }
    public void setcUrl(String cUrl) { this.cUrl = cUrl; }
    public String getcRawUrl() { return cRawUrl; }
    public void setcRawUrl(String cRawUrl) { this.cRawUrl = cRawUrl; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getSendDate() { return sendDate; }
    public void setSendDate(String sendDate) { this.sendDate = sendDate; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public int getFbLikes() { return fbLikes; }
    public void setFbLikes(int fbLikes) { this.fbLikes = fbLikes; }
    public int getFbShares() { return fbShares; }
    public void setFbShares(int fbShares) { this.fbShares = fbShares; }
    public int getTwShares() { return twShares; }
    public void setTwShares(int twShares) { this.twShares = twShares; }
    public int getIsLiked() { return isLiked; }
    public void setIsLiked(int isLiked) { this.isLiked = isLiked; }
    public int getActionStatus() { return actionStatus; }
    public void setActionStatus(int actionStatus) { this.actionStatus = actionStatus; }
    public int getStoreId() { return storeId; }
    public void setStoreId(int storeId) { this.storeId = storeId; }
    public String getCategoryIds() { return categoryIds; }
    public void setCategoryIds(String categoryIds) { this.categoryIds = categoryIds; }
    public int getIsStoreFollow() { return isStoreFollow; }
    public void setIsStoreFollow(int isStoreFollow) { this.isStoreFollow = isStoreFollow; }
    public String getFbPostId() { return fbPostId; }
    public void setFbPostId(String fbPostId) { this.fbPostId = fbPostId; }
    public int getReadStatus() { return readStatus; }
    public void setReadStatus(int readStatus) { this.readStatus = readStatus; }
    public int getSaveStatus() { return saveStatus; }
    public void setSaveStatus(int saveStatus) { this.saveStatus = saveStatus; }
    public int getCampaignType() { return campaignType; }
    public void setCampaignType(int campaignType) { this.campaignType = campaignType; }
    public int getIsShareEnabled() { return isShareEnabled; }
    public void setIsShareEnabled(int isShareEnabled) { this.isShareEnabled = isShareEnabled; }
    public int getReadStatusFromLocal() { return readStatusFromLocal; }
    public void setReadStatusFromLocal(int readStatusFromLocal) { this.readStatusFromLocal = readStatusFromLocal; }

    /**
     * True when one of the campaign's category ids is among the selected ids.
     */
    public boolean containsSelectedCatInthis(String[] selectedCatIds) {
        // Splits the stored ids on commas and tries each piece against every selected id,
        // comparing both sides trimmed. Example: categoryIds "4, 9" with selected {" 9"} splits
        // into "4" and " 9"; trimmed, "9" equals "9", so the result is true.
        for (String categoryId : categoryIds.split(",")) {
            for (String selectedId : selectedCatIds) {
                // Pieces that are blank after trimming are skipped. "4,,9" yields an empty middle
                // piece and an empty categoryIds yields one empty piece, and neither can match, so
                // an empty categoryIds always returns false.
                if (categoryId.trim().length() > 0 && categoryId.trim().equals(selectedId.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Only the ids are compared, and every other field is ignored, so a stale copy equals a
        // fresh one with the same id. An object of any other class is never equal.
        return o instanceof CampaignItem && ((CampaignItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so equal items get equal hashes. Changing the id with setId while
        // the item sits in a HashSet, or serves as a HashMap key, leaves it in the wrong bucket.
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout: id comes first and readStatusFromLocal last,
        // matching the reads in the Parcel constructor one for one.
        dest.writeInt(id);
        dest.writeString(campaignId);
        dest.writeString(cName);
        dest.writeString(cDesc);
        dest.writeString(cUrl);
        dest.writeString(cRawUrl);
        dest.writeString(senderName);
        dest.writeString(image);
        dest.writeString(sendDate);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeInt(fbLikes);
        dest.writeInt(fbShares);
        dest.writeInt(twShares);
        dest.writeInt(isLiked);
        dest.writeInt(actionStatus);
        dest.writeInt(storeId);
        dest.writeString(categoryIds);
        dest.writeInt(isStoreFollow);
        dest.writeString(fbPostId);
        dest.writeInt(readStatus);
        dest.writeInt(saveStatus);
        dest.writeInt(campaignType);
        dest.writeInt(isShareEnabled);
        dest.writeInt(readStatusFromLocal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding items from a Parcel.
     * newArray builds the typed array used for parcelled arrays.
     */
    public static final Creator<CampaignItem> CREATOR = new Creator<CampaignItem>() {
        public CampaignItem createFromParcel(Parcel in) {
            return new CampaignItem(in);
        }

        public CampaignItem[] newArray(int size) {
            return new CampaignItem[size];
        }
    };
}
