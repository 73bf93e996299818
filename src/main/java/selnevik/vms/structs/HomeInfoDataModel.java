/*
 * Carries the home page's values as one immutable bundle: the constructor sets each public final
 * field once, and nothing changes them afterwards. The class is neither Parcelable nor annotated
 * for Gson, so it is built in code from values gathered elsewhere.
 */
package selnevik.vms.structs;

/**
 * What the home page shows: the user's company and profile, the user's store and its service
 * manager, each with a dial code and number.
 */
public class HomeInfoDataModel {

    public final String companyName, profileName, profileImage, storeName, storeCity, storeTelephone;
    public final int storeId;
    public final String storeImage, storeEmail, contactCountryCode, contactTelephone;
    public final String serviceManagerImage, serviceManagerName, serviceManagerEmail,
            serviceManagerCountryCode, serviceManagerTelephone;

    /**
     * Takes sixteen values by position: fifteen strings, with the int storeId seventh. Because the
     * strings all share one type, passing two of them in the wrong order still compiles and
     * silently swaps the two values.
     */
    public HomeInfoDataModel(String companyName, String profileName, String profileImage, String storeName,
                             String storeCity, String storeTelephone, int storeId, String storeImage,
                             String storeEmail, String contactCountryCode, String contactTelephone,
                             String serviceManagerImage, String serviceManagerName, String serviceManagerEmail,
                             String serviceManagerCountryCode, String serviceManagerTelephone) {
        this.companyName = companyName;
        this.profileName = profileName;
        this.profileImage = profileImage;
        this.storeName = storeName;
        this.storeCity = storeCity;
        this.storeTelephone = storeTelephone;
        this.storeId = storeId;
        this.storeImage = storeImage;
        this.storeEmail = storeEmail;
        this.contactCountryCode = contactCountryCode;
        this.contactTelephone = contactTelephone;
        this.serviceManagerImage = serviceManagerImage;
        this.serviceManagerName = serviceManagerName;
        this.serviceManagerEmail = serviceManagerEmail;
        this.serviceManagerCountryCode = serviceManagerCountryCode;
        this.serviceManagerTelephone = serviceManagerTelephone;
    }
}
