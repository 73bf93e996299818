package com.calravik.retail.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification from the event server that the device's location has triggered: the text to
 * show and the app's data (for this app JSON with the offer's raw URL). It passes through the
 * notification filter before it is shown, and travels with the tap to the home screen.
 */
public final class FilterableNotification implements Parcelable {

    private final String id;
    private final String message;
    private final String data;

    public FilterableNotification(String id, String message, String data) {
        this.id = id;
        this.message = message;
        this.data = data;
    }

    private FilterableNotification(Parcel in) {
        this.id = in.readString();
        this.message = in.readString();
        this.data = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(message);
        dest.writeString(data);
    }

    public static final Creator<FilterableNotification> CREATOR = new Creator<FilterableNotification>() {
        @Override
        public FilterableNotification createFromParcel(Parcel in) {
            return new FilterableNotification(in);
        }

        @Override
        public FilterableNotification[] newArray(int size) {
            return new FilterableNotification[size];
        }
    };
}
