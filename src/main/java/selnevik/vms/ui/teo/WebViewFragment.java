package selnevik.vms.ui.teo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.util.UIUtil;

import targeteveryone.teo.R;

/**
 * A web page full screen (LaunchFromStoreDetailActivity's view 16, which hides its header and
 * ignores Back): shows the page at the host's extra "weburl", links open in the same view, and
 * the page's close button is the way out.
 */
public class WebViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View screenView = inflater.inflate(R.layout.web_view_fragment, null);
        GAAnalytics.addPageViewToGA(getActivity(), "Web View");
        WebView webView = (WebView) screenView.findViewById(R.id.webview_page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getActivity().getIntent().getStringExtra("weburl");
        if (url != null && url.trim().length() > 0) {
            webView.loadUrl(url.trim());
        } else {
            UIUtil.showToast(getActivity(), R.string.no_url);
        }
        screenView.findViewById(R.id.webview_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return screenView;
    }
}
