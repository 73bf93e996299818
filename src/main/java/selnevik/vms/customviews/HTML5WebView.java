package selnevik.vms.customviews;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A campaign page WebView that brings its own layout: getLayout() returns a frame holding the
 * page and, above it, a frame for the page's videos when they play full screen. Links load in
 * the same view.
 */
public class HTML5WebView extends VideoEnabledWebView {

    private final FrameLayout layout;

    public HTML5WebView(Context context) {
        super(context);
        layout = new FrameLayout(context);
        FrameLayout contentView = new FrameLayout(context);
        FrameLayout videoView = new FrameLayout(context);
        videoView.setVisibility(INVISIBLE);
        contentView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setWebChromeClient(new VideoEnabledWebChromeClient(contentView, videoView, null, this));
        setWebViewClient(new WebViewClient());
    }

    public FrameLayout getLayout() {
        return layout;
    }
}
