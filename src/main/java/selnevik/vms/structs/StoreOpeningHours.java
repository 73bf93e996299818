/*
 * Carries a store's opening-hours texts from a Gson-parsed reply to the screens, and across
 * Android components as a Parcelable. The Parcel constructor and writeToParcel move the same
 * eleven strings in the same order, so a field added, removed or moved in one must change the same
 * way in the other. isAnyAvailable lets a caller decide whether there is anything to show at all.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A store's opening hours as display text: one text per weekday, for weekdays and weekends
 * together, and special hours with their own label. A blank text is not shown.
 */
public class StoreOpeningHours implements Parcelable {

    /**
     * Each text starts as "", so a reply that lacks the key still leaves a text that
     * isAnyAvailable can trim.
     */
    @SerializedName("Weekdays")
    private String weekdays = "";
    @SerializedName("Monday")
    private String monday = "";
    @SerializedName("Tuesday")
    private String tuesday = "";
    @SerializedName("Wednesday")
    private String wednesday = "";
    @SerializedName("Thursday")
    private String thursday = "";
    @SerializedName("Friday")
    private String friday = "";
    @SerializedName("Saturday")
    private String saturday = "";
    @SerializedName("Sunday")
    private String sunday = "";
    @SerializedName("Weekends")
    private String weekends = "";
    @SerializedName("SpecialHours")
    private String specialHours = "";
    @SerializedName("SpecialHoursLabel")
    private String specialHoursLabel = "";

    public StoreOpeningHours() {
    }

    /**
     * Reads back in the order writeToParcel wrote: weekdays, the seven days Monday to Sunday,
     * weekends, special hours, then the label.
     */
    protected StoreOpeningHours(Parcel in) {
        weekdays = in.readString();
        monday = in.readString();
        tuesday = in.readString();
        wednesday = in.readString();
        thursday = in.readString();
        friday = in.readString();
        saturday = in.readString();
        sunday = in.readString();
        weekends = in.readString();
        specialHours = in.readString();
        specialHoursLabel = in.readString();
    }

    public String getWeekdays() { return weekdays; }
    public String getMonday() { return monday; }
    public String getTuesday() { return tuesday; }
    public String getWednesday() { return wednesday; }
    public String getThursday() { return thursday; }
    public String getFriday() { return friday; }
    public String getSaturday() { return saturday; }
    public String getSunday() { return sunday; }
    public String getWeekends() { return weekends; }
    public String getSpecialHours() { return specialHours; }
    public String getSpecialHoursLabel() { return specialHoursLabel; }

    /**
     * True when any of the texts is not blank.
     */
    boolean isAnyAvailable() {
        // The label is left out of the check, so a label with no special-hours text does not count
        // as available.
        for (String text : new String[]{weekdays, monday, tuesday, wednesday, thursday, friday, saturday, sunday,
                weekends, specialHours}) {
            // Stops at the first non-blank text: with weekdays "  " and monday "9-17", the loop
            // returns true on monday.
            if (text.trim().length() > 0) {
                return true;
            }
        }
        // Reached only when all ten checked texts trim to empty, as for a new StoreOpeningHours().
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weekdays);
        dest.writeString(monday);
        dest.writeString(tuesday);
        dest.writeString(wednesday);
        dest.writeString(thursday);
        dest.writeString(friday);
        dest.writeString(saturday);
        dest.writeString(sunday);
        dest.writeString(weekends);
        dest.writeString(specialHours);
        dest.writeString(specialHoursLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoreOpeningHours> CREATOR = new Creator<StoreOpeningHours>() {
        public StoreOpeningHours createFromParcel(Parcel in) {
            return new StoreOpeningHours(in);
        }

        public StoreOpeningHours[] newArray(int size) {
            return new StoreOpeningHours[size];
        }
    };
}
