package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A plain reply or list entry of the server: a text and a number (a status, or the id of the
 * entry the text names); a new custom card's reply also carries its id as text (number), its image
 * URL and, in text, its barcode.
 */
public class StringClass implements Parcelable {

    @SerializedName("Text")
    private String text = "";
    @SerializedName("Value")
    private int value;
    @SerializedName("Number")
    private String number = "";
    @SerializedName("Image")
    private String image = "";

    public StringClass() {
    }

    protected StringClass(Parcel in) {
        text = in.readString();
        value = in.readInt();
        number = in.readString();
        image = in.readString();
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public String getNumber() { return number; }
    public String getImage() { return image; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(value);
        dest.writeString(number);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StringClass> CREATOR = new Creator<StringClass>() {
        public StringClass createFromParcel(Parcel in) {
            return new StringClass(in);
        }

        public StringClass[] newArray(int size) {
            return new StringClass[size];
        }
    };
}
