/*
 * Holds one profile record that Gson fills by the SerializedName keys, that callers read and
 * change through plain getters and setters, and that moves between components as a Parcelable.
 * Twenty-three texts and four ints (gender, vehicleid, storeProfileID, departmentid) are parceled
 * one by one, and the Parcel constructor must read them back in exactly the order writeToParcel
 * writes them. No setter checks its value, so a field can hold null even though every text field
 * starts as "".
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user's profile, as the server sends it and as the TOProfile table holds it: name, contact
 * details, address, interests, a second (driver's) name, number and e-mail, the vehicle and its
 * licence plate, and the user's store (storeProfileID, with its name from the ProfileStore
 * table). Texts are "" when not set.
 */
public class TOProfile implements Parcelable {

    /**
     * The JSON keys are fixed by SerializedName, so a Java field can be renamed without changing
     * the JSON format, while editing a key changes which JSON value lands in the field.
     */
    @SerializedName("FirstName")
    private String firstname = "";
    @SerializedName("LastName")
    private String lastname = "";
    /**
     * An int with no default; it stays 0 when the reply has no Gender key, and no code here limits
     * its range.
     */
    @SerializedName("Gender")
    private int gender;
    @SerializedName("Dob")
    private String dob = "";
    @SerializedName("Company")
    private String company = "";
    @SerializedName("CountryCode")
    private String countrycode = "";
    @SerializedName("MobileNumber")
    private String mobilenumber = "";
    @SerializedName("Email")
    private String email = "";
    @SerializedName("ImageUrl")
    private String imageurl = "";
    @SerializedName("Address")
    private String address = "";
    @SerializedName("Zip")
    private String zip = "";
    @SerializedName("Country")
    private String country = "";
    @SerializedName("State")
    private String state = "";
    @SerializedName("SkypeId")
    private String skypeid = "";
    @SerializedName("Interests")
    private String interests = "";
    /**
     * Kept as a single text; nothing in this class parses it.
     */
    @SerializedName("HobbiesXml")
    private String hobbiesxml = "";
    @SerializedName("Mobile1")
    private String mobilenumber1 = "";
    @SerializedName("IsoCountryCode1")
    private String isoCountrycode1 = "";
    @SerializedName("Email1")
    private String email1 = "";
    @SerializedName("Company1")
    private String company1 = "";
    /**
     * The four ints (this one, storeProfileID, departmentid and gender) read as 0 when their key
     * is missing, so a real 0 can't be told apart from an absent value.
     */
    @SerializedName("VehicleId")
    private int vehicleid;
    @SerializedName("LicensePlate")
    private String licensePlate = "";
    @SerializedName("DriverFirstName")
    private String driverFirstname = "";
    @SerializedName("DriverLastName")
    private String driverLastname = "";
    @SerializedName("StoreProfileId")
    private int storeProfileID;
    @SerializedName("DepartmentId")
    private int departmentid;
    /**
     * Set from the StoreProfileName key or through setStoreProfileName; no code here ties it to
     * storeProfileID, so the two can disagree.
     */
    @SerializedName("StoreProfileName")
    private String storeProfileName = "";

    /**
     * Gson can build through this no-argument constructor, which keeps every text at "" and every
     * int at 0 until a key fills it.
     */
    public TOProfile() {
    }

    /**
     * Must mirror writeToParcel read for read: a readString where a writeInt was made shifts every
     * later field, so the int reads for gender, vehicleid, storeProfileID and departmentid have to
     * stay at the same positions.
     */
    protected TOProfile(Parcel in) {
        firstname = in.readString();
        lastname = in.readString();
        gender = in.readInt();
        dob = in.readString();
        company = in.readString();
        countrycode = in.readString();
        mobilenumber = in.readString();
        email = in.readString();
        imageurl = in.readString();
        address = in.readString();
        zip = in.readString();
        country = in.readString();
        state = in.readString();
        skypeid = in.readString();
        interests = in.readString();
        hobbiesxml = in.readString();
        mobilenumber1 = in.readString();
        isoCountrycode1 = in.readString();
        email1 = in.readString();
        company1 = in.readString();
        vehicleid = in.readInt();
        licensePlate = in.readString();
        driverFirstname = in.readString();
        driverLastname = in.readString();
        // storeProfileID and departmentid are two ints side by side; swapping their order on one
        // side only would raise no error but would silently exchange the two values.
        storeProfileID = in.readInt();
        departmentid = in.readInt();
        storeProfileName = in.readString();
    }

    /**
     * Each pair reads or replaces one field directly, with no trimming or null check.
     */
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getDob() { return dob; }
    public void setDob(String dob) { this.dob = dob; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getCountrycode() { return countrycode; }
    public void setCountrycode(String countrycode) { this.countrycode = countrycode; }
    public String getMobilenumber() { return mobilenumber; }
    public void setMobilenumber(String mobilenumber) { this.mobilenumber = mobilenumber; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getImageurl() { return imageurl; }
    public void setImageurl(String imageurl) { this.imageurl = imageurl; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getSkypeid() { return skypeid; }
    public void setSkypeid(String skypeid) { this.skypeid = skypeid; }
    public String getInterests() { return interests; }
    public void setInterests(String interests) { this.interests = interests; }
    public String getHobbiesxml() { return hobbiesxml; }
    public void setHobbiesxml(String hobbiesxml) { this.hobbiesxml = hobbiesxml; }
    public String getMobilenumber1() { return mobilenumber1; }
    public void setMobilenumber1(String mobilenumber1) { this.mobilenumber1 = mobilenumber1; }
    public String getIsoCountrycode1() { return isoCountrycode1; }
    public void setIsoCountrycode1(String isoCountrycode1) { this.isoCountrycode1 = isoCountrycode1; }
    public String getEmail1() { return email1; }
    public void setEmail1(String email1) { this.email1 = email1; }
    public String getCompany1() { return company1; }
    public void setCompany1(String company1) { this.company1 = company1; }
    public int getVehicleid() { return vehicleid; }
    public void setVehicleid(int vehicleid) { this.vehicleid = vehicleid; }
    public String getLicensePlate() { return licensePlate; }
    public void setLicensePlate(String licensePlate) { this.licensePlate = licensePlate; }
    public String getDriverFirstname() { return driverFirstname; }
    public void setDriverFirstname(String driverFirstname) { this.driverFirstname = driverFirstname; }
    public String getDriverLastname() { return driverLastname; }
    public void setDriverLastname(String driverLastname) { this.driverLastname = driverLastname; }
    public int getStoreProfileID() { return storeProfileID; }
    public void setStoreProfileID(int storeProfileID) { this.storeProfileID = storeProfileID; }
    public int getDepartmentid() { return departmentid; }
    public void setDepartmentid(int departmentid) { this.departmentid = departmentid; }
    public String getStoreProfileName() { return storeProfileName; }
    public void setStoreProfileName(String storeProfileName) { this.storeProfileName = storeProfileName; }

    /**
     * Writes the 27 values in the order the Parcel constructor reads them; keep both lists in step
     * when a field is added.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeInt(gender);
        dest.writeString(dob);
        dest.writeString(company);
        dest.writeString(countrycode);
        dest.writeString(mobilenumber);
        dest.writeString(email);
        dest.writeString(imageurl);
        dest.writeString(address);
        dest.writeString(zip);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(skypeid);
        dest.writeString(interests);
        dest.writeString(hobbiesxml);
        dest.writeString(mobilenumber1);
        dest.writeString(isoCountrycode1);
        dest.writeString(email1);
        dest.writeString(company1);
        dest.writeInt(vehicleid);
        dest.writeString(licensePlate);
        dest.writeString(driverFirstname);
        dest.writeString(driverLastname);
        dest.writeInt(storeProfileID);
        dest.writeInt(departmentid);
        dest.writeString(storeProfileName);
    }

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild a TOProfile from a Parcel, and newArray lets
     * it make typed arrays of them.
     */
    public static final Creator<TOProfile> CREATOR = new Creator<TOProfile>() {
        public TOProfile createFromParcel(Parcel in) {
            return new TOProfile(in);
        }

        public TOProfile[] newArray(int size) {
            return new TOProfile[size];
        }
    };
}
