/*
 * Carries one gift card's details between Android components as a Parcel: amounts, dates and
 * service flags as text, plus an int error code. writeToParcel and readFromParcel share one field
 * order, and CREATOR builds a default instance and then reads into it. Identity rests on cardId
 * alone, because equals and hashCode both read it and handle null, so instances behave
 * consistently in hash collections and contains lookups.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftCardDataModel implements Parcelable{

    /**
     * Not written to the parcel, so a rebuilt instance always has the class name here.
     */
    private String TAG = GiftCardDataModel.class.getSimpleName();

    private String cardId;
    private String message;
    private String lastDateForActivation;
    private String maxActivationAmount;
    private String amountAvailable;
    private String amountExpDate;
    private String currenyCode;
    private String serviceActivateYes;
    private String serviceIncreaseBalance;
    private String serviceDecreaseBalance;
    /**
     * errorCode is the only int field and is written with writeInt. It sits ninth in the parcel
     * order, between serviceActivateYes and activationsLeft.
     */
    private int errorCode;
    private String activationsLeft;
    private String amountBlocked;

    /**
     * Every string starts as "" rather than null, so getters on a new instance return "". Setters
     * accept null, and a null written to a parcel comes back null.
     */
    public GiftCardDataModel(){
        this.cardId="";
        this.message="";
        this.lastDateForActivation = "";
        this.maxActivationAmount = "";
        this.amountAvailable = "";
        this.amountExpDate = "";
        this.currenyCode = "";
        this.serviceActivateYes = "";
        this.errorCode = -1;
        this.activationsLeft = "";
        this.serviceIncreaseBalance = "";
        this.serviceDecreaseBalance = "";
        this.amountBlocked = "";
    }

    /**
     * Reads straight from the parcel. The parcel must hold data written by writeToParcel, starting
     * at its current position.
     */
    public GiftCardDataModel(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Android finds this static field by name. createFromParcel starts from the defaults and
     * overwrites every field, and newArray builds typed arrays.
     */
    public static final Parcelable.Creator<GiftCardDataModel> CREATOR= new Parcelable.Creator<GiftCardDataModel>(){
        @Override
        public GiftCardDataModel createFromParcel(Parcel source)
        {
            GiftCardDataModel giftCardDataModel = new GiftCardDataModel();
            giftCardDataModel.readFromParcel(source);
            return giftCardDataModel;
        }

        @Override
        public GiftCardDataModel[] newArray(int size)
        { return new GiftCardDataModel[size]; }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order follows writeToParcel, not the order the fields are declared in. errorCode
     * and activationsLeft come before serviceIncreaseBalance and serviceDecreaseBalance here. Any
     * change must be made in both methods at the same position, or the later fields receive
     * shifted data.
     */
    private void readFromParcel(Parcel in)
    {
        this.cardId=in.readString();
        this.message=in.readString();
        this.lastDateForActivation=in.readString();
        this.maxActivationAmount=in.readString();
        this.amountAvailable=in.readString();
        this.amountExpDate=in.readString();
        this.currenyCode=in.readString();
        this.serviceActivateYes=in.readString();
        this.errorCode=in.readInt();
        this.activationsLeft=in.readString();
        this.serviceIncreaseBalance=in.readString();
        this.serviceDecreaseBalance=in.readString();
        this.amountBlocked=in.readString();
    }

    /**
     * Writes each field as stored, null included, with flags ignored. This order is the one
     * readFromParcel must mirror.
     */
    @Override
    public void writeToParcel(Parcel destination, int flags)
    {
        destination.writeString(this.cardId);
        destination.writeString(this.message);
        destination.writeString(this.lastDateForActivation);
        destination.writeString(this.maxActivationAmount);
        destination.writeString(this.amountAvailable);
        destination.writeString(this.amountExpDate);
        destination.writeString(this.currenyCode);
        destination.writeString(this.serviceActivateYes);
        destination.writeInt(this.errorCode);
        destination.writeString(this.activationsLeft);
        destination.writeString(this.serviceIncreaseBalance);
        destination.writeString(this.serviceDecreaseBalance);
        destination.writeString(this.amountBlocked);
    }




    //*******Start:Getters and Setters

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLastDateForActivation() {
        return lastDateForActivation;
    }

    public void setLastDateForActivation(String lastDateForActivation) {
        this.lastDateForActivation = lastDateForActivation;
    }

    public String getMaxActivationAmount() {
        return maxActivationAmount;
    }

    public void setMaxActivationAmount(String maxActivationAmount) {
        this.maxActivationAmount = maxActivationAmount;
    }

    public String getAmountAvailable() {
        return amountAvailable;
    }

    public void setAmountAvailable(String amountAvailable) {
        this.amountAvailable = amountAvailable;
    }

    public String getAmountExpDate() {
        return amountExpDate;
    }

    public void setAmountExpDate(String amountExpDate) {
        this.amountExpDate = amountExpDate;
    }

    public String getCurrenyCode() {
        return currenyCode;
    }

    public void setCurrenyCode(String currenyCode) {
        this.currenyCode = currenyCode;
    }

    public String getServiceActivateYes() {
        return serviceActivateYes;
    }

    public void setServiceActivateYes(String serviceActivateYes) {
        this.serviceActivateYes = serviceActivateYes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getActivationsLeft() {
        return activationsLeft;
    }

    public void setActivationsLeft(String activationsLeft) {
        this.activationsLeft = activationsLeft;
    }

    public String getServiceIncreaseBalance() {
        return serviceIncreaseBalance;
    }

    public void setServiceIncreaseBalance(String serviceIncreaseBalance) {
        this.serviceIncreaseBalance = serviceIncreaseBalance;
    }

    public String getServiceDecreaseBalance() {
        return serviceDecreaseBalance;
    }

    public void setServiceDecreaseBalance(String serviceDecreaseBalance) {
        this.serviceDecreaseBalance = serviceDecreaseBalance;
    }

    public String getAmountBlocked() {
        return amountBlocked;
    }

    public void setAmountBlocked(String amountBlocked) {
        this.amountBlocked = amountBlocked;
    }

//*******End:Getters and Setters

    /**
     * enables us to use the contains ability
     */
    @Override
    public boolean equals(Object o) {
        try
        {
            // cardId is compared with a null check on both sides. A null id equals only another
            // null id, and two default instances are equal because both ids are "".
            if(o instanceof GiftCardDataModel)
            {
                String otherCardId = ((GiftCardDataModel)o).getCardId();
                return getCardId()==null ? otherCardId==null : getCardId().equals(otherCardId);
            }
        }
        catch(Exception e){return false;}
        return false;
    }

    @Override
    public int hashCode() {
        // Gives 0 for a null id and the String hash otherwise. Equal cardIds therefore always give
        // equal hashes, which keeps this method consistent with equals.
        return getCardId()==null ? 0 : getCardId().hashCode();
    }
}
