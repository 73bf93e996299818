/*
 * Holds one history entry: an int id, a door name and a date string. It travels between Android
 * components as a Parcel, written and read in the order id, doorName, fullDate. Equality and
 * hashing use only the id.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryItem implements Parcelable{

	private String TAG = HistoryItem.class.getSimpleName();

	private int id=-1;
	private String doorName= null;
    private String fullDate = null;

	public HistoryItem(){
		this.id = -1;
		this.doorName = null;
        this.fullDate = null;
	}

	public HistoryItem(Parcel in) 
	{
		readFromParcel(in);
	}

	public static final Parcelable.Creator<HistoryItem> CREATOR= new Parcelable.Creator<HistoryItem>(){
		@Override
		public HistoryItem createFromParcel(Parcel source)
		{
			HistoryItem historyItem = new HistoryItem();
			historyItem.readFromParcel(source);
			return historyItem;
		}

		@Override
		public HistoryItem[] newArray(int size)
		{ return new HistoryItem[size]; }
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must match writeToParcel's order and types: first an int, then two strings.
	 */
	private void readFromParcel(Parcel in)
	{
		this.id=in.readInt();
		this.doorName=in.readString();
		this.fullDate=in.readString();
	}

	@Override
	public void writeToParcel(Parcel destination, int flags)
	{
		destination.writeInt(this.id);
		destination.writeString(this.doorName);
		destination.writeString(this.fullDate);
	}
	
	
	
	//*******Start:Getters and Setters

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDoorName() {
		return doorName;
	}

	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}

	/**
	 * Replaces null with "" and stores it. doorName has no such rule and can come back null.
	 */
	public String getFullDate() {
		if(this.fullDate==null)
			this.fullDate = "";
		return fullDate;
	}

	public void setFullDate(String fullDate) {
		this.fullDate = fullDate;
	}
	
	
//*******End:Getters and Setters




	@Override
	public int hashCode() {

		// Uses the same id as equals. Items that were never given an id all share -1.
		return getId();
	}

	/**
	 * enables us to use the contains ability
	 */
	@Override
	public boolean equals(Object o) {
		try
		{
			if(o instanceof HistoryItem)
				return getId()==((HistoryItem)o).getId();
		} 
		catch(Exception e){return false;}
		return false;
	}
}
