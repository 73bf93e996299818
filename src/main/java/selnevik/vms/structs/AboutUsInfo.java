/*
 * Holds five contact strings that Gson fills from the JSON keys named in the annotations and that
 * pass between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The company's contact details for the about-us page: name, e-mail, telephone, web site and
 * Facebook page.
 */
public class AboutUsInfo implements Parcelable {

    /**
     * Every field starts as "", so a reply that lacks one of these keys leaves that field empty
     * rather than null.
     */
    @SerializedName("CompanyName")
    private String companyName = "";
    @SerializedName("Email")
    private String email = "";
    @SerializedName("Telephone")
    private String telephone = "";
    @SerializedName("WebUrl")
    private String webUrl = "";
    @SerializedName("FbUrl")
    private String fbUrl = "";

    public AboutUsInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field moved or added in only one of the
     * two places shifts every later value.
     */
    protected AboutUsInfo(Parcel in) {
        companyName = in.readString();
        email = in.readString();
        telephone = in.readString();
        webUrl = in.readString();
        fbUrl = in.readString();
    }

    public String getCompanyName() { return companyName; }
    public String getEmail() { return email; }
    public String getTelephone() { return telephone; }
    public String getWebUrl() { return webUrl; }
    public String getFbUrl() { return fbUrl; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyName);
        dest.writeString(email);
        dest.writeString(telephone);
        dest.writeString(webUrl);
        dest.writeString(fbUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AboutUsInfo> CREATOR = new Creator<AboutUsInfo>() {
        public AboutUsInfo createFromParcel(Parcel in) {
            return new AboutUsInfo(in);
        }

        public AboutUsInfo[] newArray(int size) {
            return new AboutUsInfo[size];
        }
    };
}
