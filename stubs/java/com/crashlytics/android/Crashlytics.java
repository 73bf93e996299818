// Stand-in for the Crashlytics crash reporter, which can't run here: a kit that Fabric.with
// accepts and that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash-reporting kit.
 */
public class Crashlytics extends Kit {
}
