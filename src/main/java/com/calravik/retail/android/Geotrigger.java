/*
 * Immutable carrier of one triggered geotrigger's four strings, made Parcelable so a list of them
 * can travel as an intent extra to the geotrigger handler service and be rebuilt there.
 */
package com.calravik.retail.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A geotrigger from the event server that the device's location has triggered: handed to the
 * geotrigger handler instead of being shown. The trigger is "enter" or "exit".
 */
public final class Geotrigger implements Parcelable {

    private final String id;
    private final String name;
    private final String data;
    private final String trigger;

    public Geotrigger(String id, String name, String data, String trigger) {
        this.id = id;
        this.name = name;
        this.data = data;
        this.trigger = trigger;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them (id, name, data, trigger);
     * changing one order without the other shifts every value into the wrong field.
     */
    private Geotrigger(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.data = in.readString();
        this.trigger = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getTrigger() {
        return trigger;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(data);
        dest.writeString(trigger);
    }

    /**
     * Android calls this to rebuild instances, for example when getParcelableArrayListExtra
     * unpacks the geotriggers list.
     */
    public static final Creator<Geotrigger> CREATOR = new Creator<Geotrigger>() {
        @Override
        public Geotrigger createFromParcel(Parcel in) {
            return new Geotrigger(in);
        }

        @Override
        public Geotrigger[] newArray(int size) {
            return new Geotrigger[size];
        }
    };
}
