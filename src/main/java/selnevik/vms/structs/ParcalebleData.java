/*
 * Carries an arbitrary Parcelable payload together with an HTTP error string, an HTTP message and
 * an error flag through a Parcel. setData records the payload's class name so the reading side can
 * load that class's class loader. writeToParcel and readFromParcel must use the same order: class
 * name, payload only when the name is non-null, error, message, then the flag as an int.
 */
package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ParcalebleData implements Parcelable {

	/**
	 * Fully qualified class name of data, set by setData. A null value means no payload is written
	 * or read.
	 */
	private String dataClass = null;
	private Parcelable data = null;
	
	String httpError = null;
	String httpMessage = null;
	boolean isError = false;
	
	public ParcalebleData() {
		dataClass = null;
		data = null;
		httpError = null;
		httpMessage = null;
		isError = false;
	}
	
	public ParcalebleData(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	private void readFromParcel(Parcel parcel) {
		dataClass = parcel.readString();
		
		if(dataClass != null) {
			try {
				// The class loader of the named class is needed to unmarshal the payload. If the
				// class cannot be found, the error is logged and data stays null.
				data = parcel.readParcelable( Class.forName(dataClass).getClassLoader() );
			} catch (ClassNotFoundException e) {
				Log.v("CARDUM", e.getMessage());
			}
		}
		
		httpError = parcel.readString();
		httpMessage = parcel.readString();
		
		// Any value other than 1 reads back as false.
		isError = (1 == parcel.readInt()) ? true : false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(dataClass);
		
		if(dataClass != null) {
			// Written only when the class name is non-null, which matches the guard in
			// readFromParcel.
			parcel.writeParcelable(data, flags);
		}
		
		parcel.writeString(httpError);
		parcel.writeString(httpMessage);
		
		parcel.writeInt(isError ? 1 : 0);	// BOOLEAN: 0 = false, 1 = true;
	}
	
	public static final Parcelable.Creator<ParcalebleData> CREATOR = new Creator<ParcalebleData>() {
		
		@Override
		public ParcalebleData[] newArray(int size) {
			return new ParcalebleData[size];
		}
		
		@Override
		public ParcalebleData createFromParcel(Parcel parcel) {
			ParcalebleData parcalebleData = new ParcalebleData();
			// Reads into a fresh instance made with the no-argument constructor, so this gives the
			// same result as the Parcel constructor.
			parcalebleData.readFromParcel(parcel);
			
			return parcalebleData;
		}
	};

	public Parcelable getData() {
		return data;
	}

	public void setData(Parcelable data) {
		// Keeps dataClass in step with data; passing null clears both, so later writes omit the
		// payload.
		dataClass = (data == null ) ? null : data.getClass().getName();
		this.data = data;
	}

	public String getHttpError() {
		return httpError;
	}

	public void setHttpError(String httpError) {
		this.httpError = httpError;
	}

	public String getHttpMessage() {
		return httpMessage;
	}

	public void setHttpMessage(String httpMessage) {
		this.httpMessage = httpMessage;
	}

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}
}
