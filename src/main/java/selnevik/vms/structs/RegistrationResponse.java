/*
 * Carries the registration reply read from the server's JSON under "ContactId" and "Message", and
 * lets it pass between Android components as a Parcelable that CREATOR rebuilds through the Parcel
 * constructor.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a registration: the new contact id, or a message to show.
 */
public class RegistrationResponse implements Parcelable {

    /**
     * Both texts start as "", so a reply that lacks a key leaves "" instead of null.
     */
    @SerializedName("ContactId")
    private String contactID = "";
    @SerializedName("Message")
    private String message = "";

    public RegistrationResponse() {
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them; changing one side without
     * the other swaps the values.
     */
    protected RegistrationResponse(Parcel in) {
        contactID = in.readString();
        message = in.readString();
    }

    public String getContactID() { return contactID; }
    public String getMessage() { return message; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactID);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RegistrationResponse> CREATOR = new Creator<RegistrationResponse>() {
        public RegistrationResponse createFromParcel(Parcel in) {
            return new RegistrationResponse(in);
        }

        public RegistrationResponse[] newArray(int size) {
            return new RegistrationResponse[size];
        }
    };
}
