/*
 * Holds one employee record as a flat set of fields and carries it between Android components as a
 * Parcel. writeToParcel writes every field in a fixed order. readFromParcel, reached through
 * CREATOR or the Parcel constructor, reads them back in that same order, so the two lists together
 * define the wire format. Many string getters turn null into an empty string and store that back
 * into the field; some also do this for the text "null", and others for blank text. Equality and
 * hashing use only empId, so collections find items by id alone.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

public class EmployeeItem implements Parcelable{

	/**
	 * Per-instance tag that defaults to the simple class name. It is not written to the parcel, so
	 * a value set through setTAG is lost on a parcel round trip and the rebuilt item has the class
	 * name again.
	 */
	private String TAG = EmployeeItem.class.getSimpleName();

	/**
	 * The only field that equals and hashCode read. It starts at -1, so every item whose id was
	 * never set equals every other such item.
	 */
	private int empId=-1;
	private String firstname=null;
	private String lastname=null;
	/**
	 * Gender is held as an int code and stays -1 until a value is set or read from a parcel.
	 */
	private int gender=-1;
	private String dob=null;
	private String company=null;
	private String mobile_country_code=null;
	private String mobile=null;
	private String email=null;
	private String image=null;
	private String address=null;
	private String state=null;
	private String zip=null;
	private String country=null;
	private String skypeid=null;
	private String creationTypeId=null;
	/**
	 * Starts at 1, unlike gender and actionStatus which start at -1, so getIsActive returns 1 on a
	 * new item.
	 */
	private int isActive=1;
	private String interest=null;
	private String insertDateTime=null;
	private int actionStatus=-1;
	private String actionDateTime=null;
	private String campaignNotification=null;
	private String city=null;
	
	/**
	 * Twenty generic text slots. Only extinfo1 and extinfo2 have getters that turn null or the
	 * text "null" into an empty string; the other eighteen are returned as stored.
	 */
	private String extinfo1=null;
	private String extinfo2=null;
	private String extinfo3=null;
	private String extinfo4=null;
	private String extinfo5=null;
	private String extinfo6=null;
	private String extinfo7=null;
	private String extinfo8=null;
	private String extinfo9=null;
	private String extinfo10=null;
	private String extinfo11=null;
	private String extinfo12=null;
	private String extinfo13=null;
	private String extinfo14=null;
	private String extinfo15=null;
	private String extinfo16=null;
	private String extinfo17=null;
	private String extinfo18=null;
	private String extinfo19=null;
	private String extinfo20=null;	
	
	private String isoCountryCode=null;
	private String isMobileUser=null;
	private String billingStatus=null;
	private String isValidMobileNumber=null;
	private String fullName=null;
	
	private String storeName = null;
	private String departmentName = null;

	/**
	 * Sets the same defaults as the field initializers. CREATOR calls this before readFromParcel,
	 * which then overwrites every field.
	 */
	public EmployeeItem(){
		this.empId=-1;
		this.firstname=null;
		this.lastname=null;
		this.gender=-1;
		this.dob=null;
		this.company=null;
		this.mobile_country_code=null;
		this.mobile=null;
		this.email=null;
		this.image=null;
		this.address=null;
		this.state=null;
		this.zip=null;
		this.country=null;
		this.skypeid=null;
		this.creationTypeId=null;
		this.isActive=1;
		this.interest=null;
		this.insertDateTime=null;
		this.actionStatus=-1;
		this.actionDateTime=null;
		this.campaignNotification=null;
		this.city=null;
		
		this.extinfo1=null;
		this.extinfo2=null;
		this.extinfo3=null;
		this.extinfo4=null;
		this.extinfo5=null;
		this.extinfo6=null;
		this.extinfo7=null;
		this.extinfo8=null;
		this.extinfo9=null;
		this.extinfo10=null;
		this.extinfo11=null;
		this.extinfo12=null;
		this.extinfo13=null;
		this.extinfo14=null;
		this.extinfo15=null;
		this.extinfo16=null;
		this.extinfo17=null;
		this.extinfo18=null;
		this.extinfo19=null;
		this.extinfo20=null;		
		
		this.isoCountryCode=null;
		this.isMobileUser=null;		
		this.billingStatus=null;		
		this.isValidMobileNumber=null;		
		this.fullName=null;	
		this.storeName = null;
		this.departmentName= null;
	}

	/**
	 * Fills the item straight from the parcel. The parcel must be positioned at data written by
	 * writeToParcel, or every field is read out of step.
	 */
	public EmployeeItem(Parcel in) 
	{
		readFromParcel(in);
	}

	/**
	 * Android finds this static field by name when rebuilding an item from a parcel.
	 * createFromParcel starts from the defaults and then reads every field; newArray lets the
	 * platform build typed arrays of items.
	 */
	public static final Parcelable.Creator<EmployeeItem> CREATOR= new Parcelable.Creator<EmployeeItem>(){
		@Override
		public EmployeeItem createFromParcel(Parcel source) 
		{
			EmployeeItem employeeItem = new EmployeeItem();
			employeeItem.readFromParcel(source);
			return employeeItem;
		}

		@Override
		public EmployeeItem[] newArray(int size) 
		{ return new EmployeeItem[size]; }
	};

	@Override
	public int describeContents() {
		// Returns 0 because no field written to the parcel is a file descriptor.
		return 0;
	}

	/**
	 * A Parcel holds values with no names, so this method must read in exactly the order and types
	 * that writeToParcel writes. If one read were left out, every later field would receive its
	 * neighbour's data; for example, if lastname were skipped, gender would be read from where the
	 * lastname string was written.
	 */
	private void readFromParcel(Parcel in)
	{
		// Four fields go through the parcel as ints: empId here, gender, isActive and
		// actionStatus. Everything else is a string, and readString gives back null for a null
		// that was written.
		this.empId=in.readInt();
		this.firstname=in.readString();
		this.lastname=in.readString();
		this.gender=in.readInt();
		this.dob=in.readString();
		this.company=in.readString();
		this.mobile_country_code=in.readString();
		this.mobile=in.readString();
		this.email=in.readString();
		this.image=in.readString();
		this.address=in.readString();
		this.state=in.readString();
		this.zip=in.readString();
		this.country=in.readString();
		this.skypeid=in.readString();
		this.creationTypeId=in.readString();
		this.isActive=in.readInt();
		this.interest=in.readString();
		this.insertDateTime=in.readString();
		this.actionStatus=in.readInt();
		this.actionDateTime=in.readString();
		this.campaignNotification=in.readString();
		this.city=in.readString();

		// The extinfo block follows city in both this method and writeToParcel. Its slots must
		// keep the order 1 to 20 in both.
		this.extinfo1=in.readString();
		this.extinfo2=in.readString();
		this.extinfo3=in.readString();
		this.extinfo4=in.readString();
		this.extinfo5=in.readString();
		this.extinfo6=in.readString();
		this.extinfo7=in.readString();
		this.extinfo8=in.readString();
		this.extinfo9=in.readString();
		this.extinfo10=in.readString();
		this.extinfo11=in.readString();
		this.extinfo12=in.readString();
		this.extinfo13=in.readString();
		this.extinfo14=in.readString();
		this.extinfo15=in.readString();
		this.extinfo16=in.readString();
		this.extinfo17=in.readString();
		this.extinfo18=in.readString();
		this.extinfo19=in.readString();
		this.extinfo20=in.readString();
		
		// The trailing block ends with departmentName. A new field has to be added at the same
		// position here and in writeToParcel, or parcels written by one side cannot be read by the
		// other.
		this.isoCountryCode=in.readString();
		this.isMobileUser=in.readString();
		this.billingStatus=in.readString();
		this.isValidMobileNumber=in.readString();
		this.fullName=in.readString();
		this.storeName = in.readString();
		this.departmentName= in.readString();
	}

	/**
	 * Writes fields as currently stored, with flags ignored. A string getter called earlier may
	 * already have replaced null with an empty string, and then the empty string is what gets
	 * written; untouched nulls are written as null.
	 */
	@Override
	public void writeToParcel(Parcel destination, int flags)
	{
		destination.writeInt(this.empId);
		destination.writeString(this.firstname);
		destination.writeString(this.lastname);
		destination.writeInt(this.gender);
		destination.writeString(this.dob);
		destination.writeString(this.company);
		destination.writeString(this.mobile_country_code);
		destination.writeString(this.mobile);
		destination.writeString(this.email);
		destination.writeString(this.image);
		destination.writeString(this.address);
		destination.writeString(this.state);
		destination.writeString(this.zip);
		destination.writeString(this.country);
		destination.writeString(this.skypeid);
		destination.writeString(this.creationTypeId);
		destination.writeInt(this.isActive);
		destination.writeString(this.interest);
		destination.writeString(this.insertDateTime);
		destination.writeInt(this.actionStatus);
		destination.writeString(this.actionDateTime);
		destination.writeString(this.campaignNotification);
		destination.writeString(this.city);
		
		destination.writeString(this.extinfo1);
		destination.writeString(this.extinfo2);
		destination.writeString(this.extinfo3);
		destination.writeString(this.extinfo4);
		destination.writeString(this.extinfo5);
		destination.writeString(this.extinfo6);
		destination.writeString(this.extinfo7);
		destination.writeString(this.extinfo8);
		destination.writeString(this.extinfo9);
		destination.writeString(this.extinfo10);
		destination.writeString(this.extinfo11);
		destination.writeString(this.extinfo12);
		destination.writeString(this.extinfo13);
		destination.writeString(this.extinfo14);
		destination.writeString(this.extinfo15);
		destination.writeString(this.extinfo16);
		destination.writeString(this.extinfo17);
		destination.writeString(this.extinfo18);
		destination.writeString(this.extinfo19);
		destination.writeString(this.extinfo20);
		
		destination.writeString(this.isoCountryCode);
		destination.writeString(this.isMobileUser);
		destination.writeString(this.billingStatus);
		destination.writeString(this.isValidMobileNumber);
		destination.writeString(this.fullName);
		destination.writeString(this.storeName);
		destination.writeString(this.departmentName);
	}
	
	
	
	//*******Start:Getters and Setters

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tAG) {
		TAG = tAG;
	}

	public int getEmpId() {
		return empId;
	}

	public void setEmpId(int empId) {
		this.empId = empId;
	}

	/**
	 * Normalizes before returning: null, or text that equals "null" ignoring case after trimming,
	 * becomes an empty string stored in the field. For example, " NULL " trims to "NULL", matches,
	 * and the field becomes "".
	 */
	public String getFirstname() {
		if(firstname==null || firstname.trim().equalsIgnoreCase("null"))
			this.firstname = "";
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		if(lastname==null || lastname.trim().equalsIgnoreCase("null"))
			this.lastname = "";
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * Only null is replaced here; the text "null" is returned unchanged, unlike firstname.
	 */
	public String getDob() {
		if(dob==null)
			this.dob = "";
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getCompany() {
		if(company==null || company.trim().equalsIgnoreCase("null"))
			this.company = "";
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * Like dob, only null becomes an empty string.
	 */
	public String getMobile_country_code() {
		if(mobile_country_code==null)
			this.mobile_country_code = "";
		return mobile_country_code;
	}

	public void setMobile_country_code(String mobile_country_code) {
		this.mobile_country_code = mobile_country_code;
	}

	/**
	 * Uses the same null and "null" rule as firstname, and stores the result back into the field.
	 */
	public String getMobile() {
		if(mobile==null || mobile.trim().equalsIgnoreCase("null"))
			this.mobile = "";
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		if(email==null || email.trim().equalsIgnoreCase("null"))
			this.email = "";
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns the stored value with no normalization, so callers can receive null.
	 */
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAddress() {
		if(address==null || address.trim().equalsIgnoreCase("null"))
			this.address = "";
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getState() {
		if(state==null || state.trim().equalsIgnoreCase("null"))
			this.state = "";
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		if(zip==null || zip.trim().equalsIgnoreCase("null"))
			this.zip = "";
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		if(country==null || country.trim().equalsIgnoreCase("null"))
			this.country = "";
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * This getter and the ones after it up to getCampaignNotification return the stored value
	 * unchanged, null included.
	 */
	public String getSkypeid() {
		return skypeid;
	}

	public void setSkypeid(String skypeid) {
		this.skypeid = skypeid;
	}

	public String getCreationTypeId() {
		return creationTypeId;
	}

	public void setCreationTypeId(String creationTypeId) {
		this.creationTypeId = creationTypeId;
	}

	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getInsertDateTime() {
		return insertDateTime;
	}

	public void setInsertDateTime(String insertDateTime) {
		this.insertDateTime = insertDateTime;
	}

	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}

	public String getActionDateTime() {
		return actionDateTime;
	}

	public void setActionDateTime(String actionDateTime) {
		this.actionDateTime = actionDateTime;
	}

	public String getCampaignNotification() {
		return campaignNotification;
	}

	public void setCampaignNotification(String campaignNotification) {
		this.campaignNotification = campaignNotification;
	}

	/**
	 * Uses the same null and "null" rule as firstname.
	 */
	public String getCity() {
		if(city==null || city.trim().equalsIgnoreCase("null"))
			this.city = "";
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * extinfo1 and extinfo2 use the firstname rule; extinfo3 to extinfo20 do not.
	 */
	public String getExtinfo1() {
		if(extinfo1==null || extinfo1.trim().equalsIgnoreCase("null"))
			this.extinfo1 = "";
		return extinfo1;
	}

	public void setExtinfo1(String extinfo1) {
		this.extinfo1 = extinfo1;
	}

	public String getExtinfo2() {
		if(extinfo2==null || extinfo2.trim().equalsIgnoreCase("null"))
			this.extinfo2 = "";
		return extinfo2;
	}

	public void setExtinfo2(String extinfo2) {
		this.extinfo2 = extinfo2;
	}

	/**
	 * From here through extinfo20 the value is returned as stored, so callers must handle null.
	 */
	public String getExtinfo3() {
		return extinfo3;
	}

	public void setExtinfo3(String extinfo3) {
		this.extinfo3 = extinfo3;
	}

	public String getExtinfo4() {
		return extinfo4;
	}

	public void setExtinfo4(String extinfo4) {
		this.extinfo4 = extinfo4;
	}

	public String getExtinfo5() {
		return extinfo5;
	}

	public void setExtinfo5(String extinfo5) {
		this.extinfo5 = extinfo5;
	}

	public String getExtinfo6() {
		return extinfo6;
	}

	public void setExtinfo6(String extinfo6) {
		this.extinfo6 = extinfo6;
	}

	public String getExtinfo7() {
		return extinfo7;
	}

	public void setExtinfo7(String extinfo7) {
		this.extinfo7 = extinfo7;
	}

	public String getExtinfo8() {
		return extinfo8;
	}

	public void setExtinfo8(String extinfo8) {
		this.extinfo8 = extinfo8;
	}

	public String getExtinfo9() {
		return extinfo9;
	}

	public void setExtinfo9(String extinfo9) {
		this.extinfo9 = extinfo9;
	}

	public String getExtinfo10() {
		return extinfo10;
	}

	public void setExtinfo10(String extinfo10) {
		this.extinfo10 = extinfo10;
	}

	public String getExtinfo11() {
		return extinfo11;
	}

	public void setExtinfo11(String extinfo11) {
		this.extinfo11 = extinfo11;
	}

	public String getExtinfo12() {
		return extinfo12;
	}

	public void setExtinfo12(String extinfo12) {
		this.extinfo12 = extinfo12;
	}

	public String getExtinfo13() {
		return extinfo13;
	}

	public void setExtinfo13(String extinfo13) {
		this.extinfo13 = extinfo13;
	}

	public String getExtinfo14() {
		return extinfo14;
	}

	public void setExtinfo14(String extinfo14) {
		this.extinfo14 = extinfo14;
	}

	public String getExtinfo15() {
		return extinfo15;
	}

	public void setExtinfo15(String extinfo15) {
		this.extinfo15 = extinfo15;
	}

	public String getExtinfo16() {
		return extinfo16;
	}

	public void setExtinfo16(String extinfo16) {
		this.extinfo16 = extinfo16;
	}

	public String getExtinfo17() {
		return extinfo17;
	}

	public void setExtinfo17(String extinfo17) {
		this.extinfo17 = extinfo17;
	}

	public String getExtinfo18() {
		return extinfo18;
	}

	public void setExtinfo18(String extinfo18) {
		this.extinfo18 = extinfo18;
	}

	public String getExtinfo19() {
		return extinfo19;
	}

	public void setExtinfo19(String extinfo19) {
		this.extinfo19 = extinfo19;
	}

	public String getExtinfo20() {
		return extinfo20;
	}

	public void setExtinfo20(String extinfo20) {
		this.extinfo20 = extinfo20;
	}

	/**
	 * These four flag and code fields are kept as plain strings and returned unchanged. No parsing
	 * or validation happens in this class.
	 */
	public String getIsoCountryCode() {
		return isoCountryCode;
	}

	public void setIsoCountryCode(String isoCountryCode) {
		this.isoCountryCode = isoCountryCode;
	}

	public String getIsMobileUser() {
		return isMobileUser;
	}

	public void setIsMobileUser(String isMobileUser) {
		this.isMobileUser = isMobileUser;
	}

	public String getBillingStatus() {
		return billingStatus;
	}

	public void setBillingStatus(String billingStatus) {
		this.billingStatus = billingStatus;
	}

	public String getIsValidMobileNumber() {
		return isValidMobileNumber;
	}

	public void setIsValidMobileNumber(String isValidMobileNumber) {
		this.isValidMobileNumber = isValidMobileNumber;
	}

	/**
	 * Treats null or whitespace-only text as empty and stores "". For example, "   " trims to
	 * length 0 and becomes "". The text "null" is kept as it is.
	 */
	public String getFullName() {
		if(fullName==null || fullName.trim().length()<=0)
			this.fullName = "";
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * Uses the same blank rule as fullName.
	 */
	public String getStoreName() {
		if(storeName==null || storeName.trim().length()<=0)
			this.storeName = "";
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Uses the same blank rule as fullName.
	 */
	public String getDepartmentName() {
		if(departmentName==null || departmentName.trim().length()<=0)
			this.departmentName = "";
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	
	
//*******End:Getters and Setters

	


	@Override
	public int hashCode() {

		// Consistent with equals, since both use only the id. All items still at -1 share one hash
		// value.
		return getEmpId();
	}

	/**
	 * enables us to use the contains ability
	 */
	@Override
	public boolean equals(Object o) {
		// instanceof is false for null and for other types, so those return false. Otherwise only
		// ids are compared, so two items that differ in every other field are still equal.
		// List.contains and remove rely on this.
		try
		{
			if(o instanceof EmployeeItem)
				return getEmpId()==((EmployeeItem)o).getEmpId();
		} 
		catch(Exception e){return false;}
		return false;
	}
}
