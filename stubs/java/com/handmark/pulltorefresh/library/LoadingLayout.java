// Stand-in for the Android-PullToRefresh library's loading header, which can't be had here: a
// spinner, a state label ("Pull to refresh", "Release to refresh", "Refreshing...") and a
// last-updated line.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header shown above the list while it is pulled or refreshing.
 */
public class LoadingLayout extends LinearLayout {

    static final String PULL_LABEL = "Pull to refresh";
    static final String RELEASE_LABEL = "Release to refresh";
    static final String REFRESHING_LABEL = "Refreshing...";

    private final ProgressBar progress;
    private final TextView label;
    private final TextView lastUpdated;

    LoadingLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        lastUpdated = new TextView(context);
        lastUpdated.setGravity(Gravity.CENTER);
        lastUpdated.setVisibility(View.GONE);

        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(lastUpdated, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showPull(false);
    }

    public void setTextTypeface(Typeface typeface) {
        label.setTypeface(typeface);
        lastUpdated.setTypeface(typeface);
    }

    /**
     * Shows the line under the state label; an empty label hides it.
     */
    public void setLastUpdatedLabel(CharSequence text) {
        lastUpdated.setText(text);
        lastUpdated.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * While pulled: "Release to refresh" once far enough, else "Pull to refresh".
     */
    void showPull(boolean farEnough) {
        progress.setVisibility(View.GONE);
        label.setText(farEnough ? RELEASE_LABEL : PULL_LABEL);
    }

    void showRefreshing() {
        progress.setVisibility(View.VISIBLE);
        label.setText(REFRESHING_LABEL);
    }
}
