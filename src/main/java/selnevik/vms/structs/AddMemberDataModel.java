/*
 * A plain holder that the caller fills through its setters and reads through its getters. Gson
 * maps each field to the JSON key in its annotation.
 */
package selnevik.vms.structs;

import com.google.gson.annotations.SerializedName;

/**
 * A family member that the user adds: name, national mobile number with its country's ISO code,
 * e-mail and date of birth ("dd-MM-yyyy", "" when not given).
 */
public class AddMemberDataModel {

    /**
     * Every field starts as "", so a field the caller never sets still goes out in Gson's JSON as
     * an empty string. A null field would be left out of the output.
     */
    @SerializedName("FirstName")
    private String firstname = "";
    @SerializedName("LastName")
    private String lastname = "";
    @SerializedName("Mobile")
    private String mobile = "";
    @SerializedName("IsoCountryCode")
    private String isocountrycode = "";
    @SerializedName("Email")
    private String email = "";
    @SerializedName("Dob")
    private String dob = "";

    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getIsocountrycode() { return isocountrycode; }
    public void setIsocountrycode(String isocountrycode) { this.isocountrycode = isocountrycode; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getDob() { return dob; }
    public void setDob(String dob) { this.dob = dob; }
}
