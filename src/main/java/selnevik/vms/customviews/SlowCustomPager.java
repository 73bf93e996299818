package selnevik.vms.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import selnevik.vms.log.LogUploader;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page change slides more slowly: setScrollDurationFactor(3) makes each slide
 * take three times as long (the stamp card pages).
 */
public class SlowCustomPager extends ViewPager {

    private String TAG = SlowCustomPager.class.getSimpleName();
    private ScalingScroller scroller = null;

    public SlowCustomPager(Context context) {
        super(context);
        useScalingScroller();
    }

    public SlowCustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        useScalingScroller();
    }

    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    /**
     * ViewPager keeps its Scroller in a private field and offers no setter, so it is replaced
     * through reflection. Without it the pager still works at the normal speed.
     */
    private void useScalingScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new ScalingScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            LogUploader.addLog(TAG, e.getMessage());
        }
    }

    private static class ScalingScroller extends Scroller {
        double factor = 1;

        ScalingScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
