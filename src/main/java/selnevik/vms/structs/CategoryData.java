/*
 * Holds one category as Gson fills it from the annotated keys, plus two UI flags set through
 * setSelected and setSelectedStore. It passes between components as a Parcelable. writeToParcel
 * and the Parcel constructor move all thirteen fields in one order, turning each boolean into a 1
 * or 0 int and back again. Nothing here picks a title by language; callers choose which title
 * getter to use.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One category (a row of the CategoriesData table, or a music category): its title in each app
 * language (English, Norwegian, Swedish, Dutch, German, Spanish), its thumbnail, and whether the
 * user picked it for campaigns (selected) and for stores (selectedStore).
 */
public class CategoryData implements Parcelable {

    /**
     * This class defines no equals, so two copies with the same catId are still different objects
     * to indexOf or contains.
     */
    @SerializedName("CategoryId")
    private int catId;
    @SerializedName("Title_en")
    private String title_english = "";
    @SerializedName("Title_nb")
    private String title_norwegian = "";
    @SerializedName("Title_sv")
    private String title_swedish = "";
    @SerializedName("Title_nl")
    private String title_dutch = "";
    @SerializedName("Title_de")
    private String title_german = "";
    @SerializedName("Title_es")
    private String title_spanish = "";
    @SerializedName("Thumbnail")
    private String thumbnail = "";
    /**
     * isStoreAssociated, isMandatory and isFollowing stay ints as sent rather than booleans, so
     * callers test them against numbers.
     */
    @SerializedName("IsStoreAssociated")
    private int isStoreAssociated;
    @SerializedName("IsMandatory")
    private int isMandatory;
    @SerializedName("IsFollowing")
    private int isFollowing;
    /**
     * Both selection flags start false on a new object; the setters record the user's picks.
     */
    private boolean selected;
    private boolean selectedStore;

    /**
     * Gson builds instances through this no-arg constructor, so the "" title and thumbnail
     * defaults remain for keys a reply leaves out.
     */
    public CategoryData() {
    }

    /**
     * Mirrors the write order in writeToParcel. The last two ints become booleans again: 1 gives
     * true, while 0, or any other value, gives false.
     */
    protected CategoryData(Parcel in) {
        catId = in.readInt();
        title_english = in.readString();
        title_norwegian = in.readString();
        title_swedish = in.readString();
        title_dutch = in.readString();
        title_german = in.readString();
        title_spanish = in.readString();
        thumbnail = in.readString();
        isStoreAssociated = in.readInt();
        isMandatory = in.readInt();
        isFollowing = in.readInt();
        selected = in.readInt() == 1;
        selectedStore = in.readInt() == 1;
    }

    public int getCatId() { return catId; }
    public void setCatId(int catId) { this.catId = catId; }
    public String getTitle_english() { return title_english; }
    public void setTitle_english(String title_english) { this.title_english = title_english; }
    public String getTitle_norwegian() { return title_norwegian; }
    public void setTitle_norwegian(String title_norwegian) { this.title_norwegian = title_norwegian; }
    public String getTitle_swedish() { return title_swedish; }
    public void setTitle_swedish(String title_swedish) { this.title_swedish = title_swedish; }
    public String getTitle_dutch() { return title_dutch; }
    public void setTitle_dutch(String title_dutch) { this.title_dutch = title_dutch; }
    public String getTitle_german() { return title_german; }
    public void setTitle_german(String title_german) { this.title_german = title_german; }
    public String getTitle_spanish() { return title_spanish; }
    public void setTitle_spanish(String title_spanish) { this.title_spanish = title_spanish; }
    /**
     * The thumbnail has a getter but no setter, so only Gson or a parcel round trip fills it.
     */
    public String getThumbnail() { return thumbnail; }
    public int getIsStoreAssociated() { return isStoreAssociated; }
    public void setIsStoreAssociated(int isStoreAssociated) { this.isStoreAssociated = isStoreAssociated; }
    public int getIsMandatory() { return isMandatory; }
    public void setIsMandatory(int isMandatory) { this.isMandatory = isMandatory; }
    public int getIsFollowing() { return isFollowing; }
    public void setIsFollowing(int isFollowing) { this.isFollowing = isFollowing; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isSelectedStore() { return selectedStore; }
    public void setSelectedStore(boolean selectedStore) { this.selectedStore = selectedStore; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(catId);
        dest.writeString(title_english);
        dest.writeString(title_norwegian);
        dest.writeString(title_swedish);
        dest.writeString(title_dutch);
        dest.writeString(title_german);
        dest.writeString(title_spanish);
        dest.writeString(thumbnail);
        dest.writeInt(isStoreAssociated);
        dest.writeInt(isMandatory);
        dest.writeInt(isFollowing);
        // Each boolean goes into the Parcel as 1 for true and 0 for false, the form the Parcel
        // constructor compares against 1.
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(selectedStore ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding categories from a
     * Parcel, including arrays through newArray.
     */
    public static final Creator<CategoryData> CREATOR = new Creator<CategoryData>() {
        public CategoryData createFromParcel(Parcel in) {
            return new CategoryData(in);
        }

        public CategoryData[] newArray(int size) {
            return new CategoryData[size];
        }
    };
}
