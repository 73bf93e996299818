// Stand-in for Fabric's kit base class, which can't be had here: the type Fabric.with accepts.
package io.fabric.sdk.android;

/**
 * A Fabric component, such as Crashlytics.
 */
public abstract class Kit {
}
