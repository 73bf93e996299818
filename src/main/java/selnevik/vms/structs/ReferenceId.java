package selnevik.vms.structs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One node of a request's reference chain. A chain starts with the request id ("id.xxx"), then
 * holds pairs of a value node followed by its label node, and may end with lone flag nodes.
 */
public class ReferenceId implements Parcelable {

    private String id;
    private ReferenceId parentId;

    public ReferenceId(String id, ReferenceId parentId) {
        this.id = id;
        this.parentId = parentId;
    }

    protected ReferenceId(Parcel in) {
        id = in.readString();
        parentId = in.readParcelable(ReferenceId.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public ReferenceId getParentId() {
        return parentId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(parentId, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReferenceId> CREATOR = new Creator<ReferenceId>() {
        public ReferenceId createFromParcel(Parcel in) {
            return new ReferenceId(in);
        }

        public ReferenceId[] newArray(int size) {
            return new ReferenceId[size];
        }
    };
}
