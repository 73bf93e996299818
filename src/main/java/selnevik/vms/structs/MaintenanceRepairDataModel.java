/*
 * Carries one maintenance or repair order between the order form, the server's JSON and Parcels.
 * Gson maps it through the @SerializedName keys, and writeToParcel and the parcel constructor copy
 * fourteen values in one fixed order. Every field has a plain getter and setter with no checks, so
 * any value, including an order type outside 1 to 5, is stored as given.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A vehicle maintenance or repair order, as the order form sends it and as a row of the
 * MaintenanceRepair table holds it. serviceOrderType: 1 regular service, 2 repair, 3 maintenance,
 * 4 repair request, 5 damage. profileStoreID is -1 when the user has no store.
 */
public class MaintenanceRepairDataModel implements Parcelable {

    @SerializedName("OrderId")
    private int orderID;
    @SerializedName("Name")
    private String name = "";
    /**
     * The national number, without the dial code.
     */
    @SerializedName("Mobile")
    private String mobile = "";
    /**
     * The ISO code that goes with mobile. CountriesList.getCountryFromIsoCountryCode turns it into
     * a Country, whose dial code (without "+") completes the number; it returns null when no
     * country has this code.
     */
    @SerializedName("IsoCountryCode")
    private String isocountrycode = "";
    @SerializedName("Email")
    private String email = "";
    @SerializedName("LicensePlate")
    private String license = "";
    /**
     * Mileage is text, so a value such as "12500 km" is kept as entered; nothing here checks that
     * it is numeric.
     */
    @SerializedName("Mileage")
    private String mileage = "";
    @SerializedName("ReasonForService")
    private String reasonForService = "";
    /**
     * Starts at 0, which is none of the listed order types, until the JSON, a parcel or
     * setServiceOrderType supplies a value.
     */
    @SerializedName("ServiceOrderType")
    private int serviceOrderType;
    @SerializedName("ProfileStoreId")
    private int profileStoreID = -1;
    /**
     * status, insertDateTime and actionDateTime have no default and are null on a new instance.
     * Parcel.writeString and readString carry null through, so these fields stay null after a
     * round trip.
     */
    @SerializedName("Status")
    private String status;
    @SerializedName("ActionStatus")
    private int actionStatus;
    @SerializedName("InsertDateTime")
    private String insertDateTime;
    @SerializedName("ActionDateTime")
    private String actionDateTime;

    public MaintenanceRepairDataModel() {
    }

    /**
     * Reads the fourteen values in the order writeToParcel writes them. The int reads at positions
     * one, nine, ten and twelve must line up with the int writes, or every later value lands in
     * the wrong field.
     */
    protected MaintenanceRepairDataModel(Parcel in) {
        orderID = in.readInt();
        name = in.readString();
        mobile = in.readString();
        isocountrycode = in.readString();
        email = in.readString();
        license = in.readString();
        mileage = in.readString();
        reasonForService = in.readString();
        serviceOrderType = in.readInt();
        // A parcel always carries profileStoreID, so the -1 default matters only for instances
        // made with the no-argument constructor or from JSON that lacks the key.
        profileStoreID = in.readInt();
        status = in.readString();
        actionStatus = in.readInt();
        insertDateTime = in.readString();
        actionDateTime = in.readString();
    }

    public int getOrderID() { return orderID; }
    public void setOrderID(int orderID) { this.orderID = orderID; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getIsocountrycode() { return isocountrycode; }
    public void setIsocountrycode(String isocountrycode) { this.isocountrycode = isocountrycode; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getLicense() { return license; }
    public void setLicense(String license) { this.license = license; }
    public String getMileage() { return mileage; }
    public void setMileage(String mileage) { this.mileage = mileage; }
    public String getReasonForService() { return reasonForService; }
    public void setReasonForService(String reasonForService) { this.reasonForService = reasonForService; }
    public int getServiceOrderType() { return serviceOrderType; }
    public void setServiceOrderType(int serviceOrderType) { this.serviceOrderType = serviceOrderType; }
    public int getProfileStoreID() { return profileStoreID; }
    public void setProfileStoreID(int profileStoreID) { this.profileStoreID = profileStoreID; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getActionStatus() { return actionStatus; }
    public void setActionStatus(int actionStatus) { this.actionStatus = actionStatus; }
    public String getInsertDateTime() { return insertDateTime; }
    public void setInsertDateTime(String insertDateTime) { this.insertDateTime = insertDateTime; }
    public String getActionDateTime() { return actionDateTime; }
    public void setActionDateTime(String actionDateTime) { this.actionDateTime = actionDateTime; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderID);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(isocountrycode);
        dest.writeString(email);
        dest.writeString(license);
        dest.writeString(mileage);
        dest.writeString(reasonForService);
        dest.writeInt(serviceOrderType);
        dest.writeInt(profileStoreID);
        dest.writeString(status);
        dest.writeInt(actionStatus);
        dest.writeString(insertDateTime);
        dest.writeString(actionDateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaintenanceRepairDataModel> CREATOR = new Creator<MaintenanceRepairDataModel>() {
        public MaintenanceRepairDataModel createFromParcel(Parcel in) {
            return new MaintenanceRepairDataModel(in);
        }

        public MaintenanceRepairDataModel[] newArray(int size) {
            return new MaintenanceRepairDataModel[size];
        }
    };
}
