// Stand-in for the Android-PullToRefresh library's base view, which can't be had here: a
// vertical layout with a loading header over a scrollable view. Pulling down (about 64dp of
// header, the finger moving twice that) when the view is at its top, or calling setRefreshing(),
// shows "Refreshing..." and calls the OnRefreshListener; onRefreshComplete() hides the header.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view of type T that refreshes when pulled down from its top.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Whether the view can be pulled.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START
    }

    /**
     * Told when a refresh starts.
     */
    public interface OnRefreshListener<V extends View> {

        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Told when the user has scrolled to the last item.
     */
    public interface OnLastItemVisibleListener {

        void onLastItemVisible();
    }

    private static final float FRICTION = 2f;

    private final LoadingLayout header;
    private final T refreshableView;
    private final int touchSlop;
    private final int refreshHeight;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean scrollingWhileRefreshingEnabled;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = Math.round(64 * context.getResources().getDisplayMetrics().density);

        header = new LoadingLayout(context);
        header.setVisibility(View.GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Makes the view that is pulled.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the view shows its very top, so a downward pull means "refresh".
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final LoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        if (mode == Mode.DISABLED && pulling) {
            pulling = false;
            hideHeader();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Whether the view may be scrolled while a refresh runs; when not, touches are swallowed.
     */
    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Starts a refresh as a completed pull would: shows "Refreshing..." and calls the listener.
     * Does nothing when pulling is disabled or a refresh already runs.
     */
    public final void setRefreshing() {
        if (mode == Mode.DISABLED || refreshing) {
            return;
        }
        refreshing = true;
        header.showRefreshing();
        setHeaderHeight(LayoutParams.WRAP_CONTENT);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /**
     * Ends the running refresh and hides the header.
     */
    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            hideHeader();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshingEnabled;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop && isReadyForPull()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshingEnabled;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. an empty list.
                downY = event.getY();
                pulling = false;
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!pulling && event.getY() - downY > touchSlop && isReadyForPull()) {
                    pulling = true;
                }
                if (pulling) {
                    int distance = Math.max(0, Math.round((event.getY() - downY) / FRICTION));
                    header.showPull(distance >= refreshHeight);
                    setHeaderHeight(distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    boolean farEnough = event.getActionMasked() == MotionEvent.ACTION_UP
                            && (event.getY() - downY) / FRICTION >= refreshHeight;
                    if (farEnough) {
                        setRefreshing();
                    } else {
                        hideHeader();
                    }
                }
                return true;
            default:
                return pulling;
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
        header.setVisibility(height == 0 ? View.GONE : View.VISIBLE);
    }

    private void hideHeader() {
        header.showPull(false);
        setHeaderHeight(0);
    }
}
