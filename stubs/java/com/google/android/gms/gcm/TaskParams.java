// Stand-in for Google Play services' GCM task parameters, which can't be had here: only the tag.
package com.google.android.gms.gcm;

/**
 * Names the scheduled task to run.
 */
public final class TaskParams {

    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
