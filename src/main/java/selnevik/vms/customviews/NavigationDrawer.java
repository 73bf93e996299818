package selnevik.vms.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import selnevik.vms.log.LogUploader;

/**
 * The home screen's side menu: a FrameLayout whose first child is the content and whose second
 * child is the menu. The menu lies over the content's left side; it is hidden at start and slides
 * in and out on toggleMenu. A touch on the content beside the open menu closes it.
 */
public class NavigationDrawer extends FrameLayout {

    private static final long SLIDE_DURATION = 250;
    private String TAG = NavigationDrawer.class.getSimpleName();
    private View menu = null;
    private boolean menuShown = false;

    public NavigationDrawer(Context context) {
        super(context);
    }

    public NavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            menu = getChildAt(1);
            menu.setVisibility(View.GONE);
            // Touches on the open menu's empty parts must not reach the content below it.
            menu.setClickable(true);
        }
    }

    public boolean isMenuShown() {
        return menuShown;
    }

    /**
     * Opens the menu when it is closed and closes it when it is open.
     */
    public void toggleMenu() {
        if (menu == null) {
            return;
        }
        menuShown = !menuShown;
        LogUploader.addLog(TAG, "toggleMenu: " + (menuShown ? "open" : "close"));
        menu.animate().cancel();
        // Before the first layout the menu has no width yet; its layout width is used then.
        int width = Math.abs(menu.getWidth() > 0 ? menu.getWidth() : menu.getLayoutParams().width);
        if (menuShown) {
            menu.setTranslationX(-width);
            menu.setVisibility(View.VISIBLE);
            menu.animate().translationX(0).setDuration(SLIDE_DURATION);
        } else {
            menu.animate().translationX(-width).setDuration(SLIDE_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // A toggle during the slide may have opened it again.
                    if (!menuShown) {
                        menu.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuShown && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() > menu.getRight()) {
            toggleMenu();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
