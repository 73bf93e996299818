package selnevik.vms.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import selnevik.vms.log.LogUploader;
import targeteveryone.teo.R;

/**
 * Opens links of the app's videos and pages: inside the app in the web page dialog, or in the
 * device's browser.
 */
public class VideoImageUrlHandling {

    private static final String TAG = "VideoImageUrlHandling";

    /**
     * Opens url. inApp shows it in the app's web page dialog, with JavaScript and the page's local
     * storage as asked (video pages need both); otherwise the device's browser opens it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void openLinkOnWebView(Context context, String url, boolean inApp, boolean javaScript,
                                  boolean domStorage) {
        if (context == null || url == null || url.trim().length() == 0) {
            return;
        }
        if (!inApp) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                LogUploader.addLog(TAG, "openLinkOnWebView : " + e.getMessage());
                UIUtil.showToast(context, R.string.website_open_error);
            }
            return;
        }
        Dialog dialog = UIUtil.showWebDialog(context);
        dialog.findViewById(R.id.title).setVisibility(View.GONE);
        dialog.findViewById(R.id.divider).setVisibility(View.GONE);
        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(javaScript);
        settings.setDomStorageEnabled(domStorage);
        webView.loadUrl(url.trim());
        dialog.show();
    }
}
