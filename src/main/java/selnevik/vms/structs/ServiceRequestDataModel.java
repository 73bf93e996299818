/*
 * Collects what the service request form needs, and gson turns it into JSON under the names in its
 * annotations. The three pictures are held twice: as Bitmaps, which are transient and so skipped
 * by gson, and as base64 JPEG text, which is what gets sent. Each picture setter writes both at
 * once through toJpegText, so after a setter call the text matches that Bitmap.
 */
package selnevik.vms.structs;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;

/**
 * A service request for the user's truck, or another one: its licence plate, the kind of service
 * and the reason, who asks (from the profile), the store and its service manager's e-mail, and up
 * to three photos. The photos are sent as base64 JPEG text.
 */
public class ServiceRequestDataModel {

    @SerializedName("AnotherTruck")
    private boolean anotherTruck;
    @SerializedName("LicensePlate")
    private String licensePlate = "";
    /**
     * Starts as MAINTENANCE, so a form that never sets a kind still sends one; gson writes the
     * enum as its constant name.
     */
    @SerializedName("ServiceType")
    private SERVICE_REQUEST_TYPE_ENUM serviceType = SERVICE_REQUEST_TYPE_ENUM.MAINTENANCE;
    @SerializedName("ServiceReason")
    private String serviceReason = "";
    /**
     * The person and store fields below have no default: the texts stay null and the store id 0
     * until set, unlike the request fields above, which start as "".
     */
    @SerializedName("Initials")
    private String initials;
    @SerializedName("Insertion")
    private String insertion;
    @SerializedName("LastName")
    private String lastname;
    @SerializedName("Company")
    private String company;
    @SerializedName("SMEmail")
    private String smemail;
    @SerializedName("StoreId")
    private int storeID;
    /**
     * Transient, so gson neither writes nor reads the Bitmaps; only the text fields below reach
     * the JSON.
     */
    private transient Bitmap servicePic1;
    private transient Bitmap servicePic2;
    private transient Bitmap servicePic3;
    @SerializedName("ServicePic1")
    private String servicePic1Data;
    @SerializedName("ServicePic2")
    private String servicePic2Data;
    @SerializedName("ServicePic3")
    private String servicePic3Data;

    public boolean getAnotherTruck() { return anotherTruck; }
    public void setAnotherTruck(boolean anotherTruck) { this.anotherTruck = anotherTruck; }
    public String getLicensePlate() { return licensePlate; }
    public void setLicensePlate(String licensePlate) { this.licensePlate = licensePlate; }
    public SERVICE_REQUEST_TYPE_ENUM getServiceType() { return serviceType; }
    public void setServiceType(SERVICE_REQUEST_TYPE_ENUM serviceType) { this.serviceType = serviceType; }
    public String getServiceReason() { return serviceReason; }
    public void setServiceReason(String serviceReason) { this.serviceReason = serviceReason; }
    public String getInitials() { return initials; }
    public void setInitials(String initials) { this.initials = initials; }
    public String getInsertion() { return insertion; }
    public void setInsertion(String insertion) { this.insertion = insertion; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getSmemail() { return smemail; }
    public void setSmemail(String smemail) { this.smemail = smemail; }
    public int getStoreID() { return storeID; }
    public void setStoreID(int storeID) { this.storeID = storeID; }

    public Bitmap getServicePic1() { return servicePic1; }

    /**
     * Passing null clears the picture and its text together, since toJpegText returns null for it.
     */
    public void setServicePic1(Bitmap servicePic1) {
        this.servicePic1 = servicePic1;
        this.servicePic1Data = toJpegText(servicePic1);
    }

    public Bitmap getServicePic2() { return servicePic2; }

    public void setServicePic2(Bitmap servicePic2) {
        this.servicePic2 = servicePic2;
        this.servicePic2Data = toJpegText(servicePic2);
    }

    public Bitmap getServicePic3() { return servicePic3; }

    public void setServicePic3(Bitmap servicePic3) {
        this.servicePic3 = servicePic3;
        this.servicePic3Data = toJpegText(servicePic3);
    }

    /**
     * The picture as base64 JPEG text, null for no picture.
     */
    private static String toJpegText(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compresses at JPEG quality 90 into memory; the byte array grows as needed.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // NO_WRAP keeps the text on one line; base64 turns each 3 bytes into 4 characters, so a
        // 30,000-byte JPEG becomes 40,000 characters.
        return Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
    }
}
