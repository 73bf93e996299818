package selnevik.vms.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * The screen's size and density.
 */
public class ScreenDimensions {

    /**
     * The screen's width in pixels, or its height when height is true.
     */
    public static int getWidthOrHeight(Context context, boolean height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return height ? metrics.heightPixels : metrics.widthPixels;
    }

    public static int getDisplayMetricsDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int returnDipPx(int dip, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
