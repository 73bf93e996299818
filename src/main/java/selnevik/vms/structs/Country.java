/*
 * Holds one country of the country list. Gson fills it from the server's JSON through the
 * @SerializedName keys, or it is rebuilt from a Parcel. CountriesList searches these objects by
 * ISO code, name and dial code. The parcel constructor reads the seven values in exactly the order
 * writeToParcel writes them, so a field added to one must be added at the same place in the other.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A country of the country list: dial code without "+", name, ISO code, flag image URL (null when
 * there is none), national (NDD) and international (IDD) dialling prefixes and the shortest
 * national number.
 */
public class Country implements Parcelable {

    @SerializedName("CountryCode")
    private String mCountryCode;
    @SerializedName("CountryName")
    private String mCountryName;
    @SerializedName("IsoCountryCode")
    private String mIsoCountryCode;
    @SerializedName("Flag")
    private String mFlag;
    /**
     * The list is created here, before any constructor body runs. This gives the parcel
     * constructor's readStringList a list to fill, and a country with no prefixes holds an empty
     * list instead of null.
     */
    @SerializedName("NDD")
    private List<String> NDDArray = new ArrayList<>();
    @SerializedName("IDD")
    private List<String> IDDArray = new ArrayList<>();
    @SerializedName("MinimumLength")
    private String mMinimumLength = "0";

    public Country() {
    }

    protected Country(Parcel in) {
        mCountryCode = in.readString();
        mCountryName = in.readString();
        mIsoCountryCode = in.readString();
        mFlag = in.readString();
        in.readStringList(NDDArray);
        in.readStringList(IDDArray);
        mMinimumLength = in.readString();
    }

    public String getmCountryCode() { return mCountryCode; }
    public String getmCountryName() { return mCountryName; }
    public String getmIsoCountryCode() { return mIsoCountryCode; }
    public String getmFlag() { return mFlag; }
    /**
     * Returns the list the country holds, not a copy, so a caller that changes the list changes
     * this country.
     */
    public List<String> getNDDArray() { return NDDArray; }
    public List<String> getIDDArray() { return IDDArray; }
    public String getmMinimumLength() { return mMinimumLength; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCountryCode);
        dest.writeString(mCountryName);
        dest.writeString(mIsoCountryCode);
        dest.writeString(mFlag);
        dest.writeStringList(NDDArray);
        dest.writeStringList(IDDArray);
        dest.writeString(mMinimumLength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
