// Stand-in for Fabric's start-up entry point, which can't run here: no report can leave this
// machine, so starting kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Starts Fabric kits for an app.
 */
public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
