/*
 * Each check compares the running SDK_INT with one fixed version code. Names with only
 * "GreaterThan" use a strict >, and names with "Equal" use >=, so on exactly that version only the
 * >= form is true.
 */
package selnevik.vms.util;

import android.os.Build;

/**
 * Tells which Android version the app runs on.
 */
public class ApiLevelCheckerUtil {

    public static boolean isApiBuildGreaterThanFroyo() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
    }

    public static boolean isApiBuildGreaterThanorEqualToFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isApiBuildGreaterThanHoneyComb() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isApiBuildGreaterThanEqualtoHoneyComb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isApiBuildGreaterThanMarshMallow() {
        // This is strict: false on M itself, true from the next API level up.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    public static boolean isApiBuildGreaterThanEqualtoOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
