package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The country list that the server sends for the login and the forms with a dial code.
 */
public class CountriesList implements Parcelable {

    @SerializedName("CountryList")
    private ArrayList<Country> countryArr = new ArrayList<>();

    public CountriesList() {
    }

    protected CountriesList(Parcel in) {
        in.readTypedList(countryArr, Country.CREATOR);
    }

    public ArrayList<Country> getCountryArr() {
        return countryArr;
    }

    /**
     * The index of the country with this ISO code, in any case, or -1.
     */
    public int getIndexFromIsoCountryCode(String isoCode) {
        for (int i = 0; i < countryArr.size(); i++) {
            if (countryArr.get(i).getmIsoCountryCode().equalsIgnoreCase(isoCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the country with this dial code, given with or without "+" ("+31" or "31"),
     * or -1.
     */
    public int getIndexFromCountryCode(String dialCode) {
        String code = dialCode.trim().startsWith("+") ? dialCode.trim().substring(1) : dialCode.trim();
        for (int i = 0; i < countryArr.size(); i++) {
            if (code.equals(countryArr.get(i).getmCountryCode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the country with this name, in any case, or -1.
     */
    public int getIndexFromCountryName(String countryName) {
        for (int i = 0; i < countryArr.size(); i++) {
            if (countryArr.get(i).getmCountryName().equalsIgnoreCase(countryName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The country with this dial code, given with or without "+", or null.
     */
    public Country getCountryFromCountryCode(String dialCode) {
        int index = getIndexFromCountryCode(dialCode);
        return index == -1 ? null : countryArr.get(index);
    }

    /**
     * The country with this ISO code, in any case, or null.
     */
    public Country getCountryFromIsoCountryCode(String isoCode) {
        int index = getIndexFromIsoCountryCode(isoCode);
        return index == -1 ? null : countryArr.get(index);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(countryArr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CountriesList> CREATOR = new Creator<CountriesList>() {
        public CountriesList createFromParcel(Parcel in) {
            return new CountriesList(in);
        }

        public CountriesList[] newArray(int size) {
            return new CountriesList[size];
        }
    };
}
