package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of a request, broadcast under "resultMetaData" with the request's filter action:
 * the request's chain, the server's response code, the network status and the parsed data.
 * bcSource tells a reply from the server from one read back from the local store.
 */
public class VMSCParsedResponse implements Parcelable {

    private ReferenceId reqId;
    private int responseCode = -1;
    private int errorCode = NetworkStatus.NO_ERROR;
    private Parcelable data;
    private String bcSource;

    public VMSCParsedResponse() {
    }

    protected VMSCParsedResponse(Parcel in) {
        reqId = in.readParcelable(ReferenceId.class.getClassLoader());
        responseCode = in.readInt();
        errorCode = in.readInt();
        data = in.readParcelable(getClass().getClassLoader());
        bcSource = in.readString();
    }

    public ReferenceId getReqId() { return reqId; }
    public void setReqId(ReferenceId reqId) { this.reqId = reqId; }
    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public Parcelable getData() { return data; }
    public void setData(Parcelable data) { this.data = data; }
    public String getBcSource() { return bcSource; }
    public void setBcSource(String bcSource) { this.bcSource = bcSource; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(reqId, flags);
        dest.writeInt(responseCode);
        dest.writeInt(errorCode);
        dest.writeParcelable(data, flags);
        dest.writeString(bcSource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VMSCParsedResponse> CREATOR = new Creator<VMSCParsedResponse>() {
        public VMSCParsedResponse createFromParcel(Parcel in) {
            return new VMSCParsedResponse(in);
        }

        public VMSCParsedResponse[] newArray(int size) {
            return new VMSCParsedResponse[size];
        }
    };
}
