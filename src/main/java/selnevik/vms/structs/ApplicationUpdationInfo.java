/*
 * Wraps the single version string that Gson reads from the "AppVersion" key. It travels as a
 * Parcelable, written by writeToParcel and read back by the Parcel constructor through CREATOR.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The app's newest version as the server knows it.
 */
public class ApplicationUpdationInfo implements Parcelable {

    /**
     * Unlike the other string fields in these structs, this one has no "" default. It stays null
     * when the reply lacks the key, and getAppVersion then returns null.
     */
    @SerializedName("AppVersion")
    private String appVersion;

    public ApplicationUpdationInfo() {
    }

    protected ApplicationUpdationInfo(Parcel in) {
        appVersion = in.readString();
    }

    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApplicationUpdationInfo> CREATOR = new Creator<ApplicationUpdationInfo>() {
        public ApplicationUpdationInfo createFromParcel(Parcel in) {
            return new ApplicationUpdationInfo(in);
        }

        public ApplicationUpdationInfo[] newArray(int size) {
            return new ApplicationUpdationInfo[size];
        }
    };
}
