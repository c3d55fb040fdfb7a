/*
 * Displays a web page inside the user center. The URL comes from the intent extras, and a relative
 * path gets the SDK server base put in front of it. A web layout is inflated into the screen's
 * container, the WebView in it is configured and then loaded. File downloads are passed to
 * whichever activity handles the download URL.
 */
package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dornebex.redPacket.view.ProgressWebView;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.BaseUserActivity;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

public class UserCertificationActivity extends BaseUserActivity {

    private ProgressWebView webView;
    private WebSettings webSettings;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand title button has no use on this screen.
        getRightButton().setVisibility(View.INVISIBLE);

        Bundle b = this.getIntent().getExtras();
        url = b.getString(StringDecryptor.decrypt(new byte[]{34, 95, 59}, new byte[]{87, 45}));
        // 以 / 开头的网址是 SDK 服务器上的页面
        if (url != null && url.startsWith(StringDecryptor.decrypt(new byte[]{73}, new byte[]{102, 102}))) {
            url = SDKSettings.serverUrl + url;
        }

        // The container is emptied and refilled with the inflated web layout, and the WebView
        // lookup below only finds its view after this.
        LinearLayout layout = (LinearLayout) findViewById(
                ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{126, -63, 104, -64, 127, -52, 127, -42, 69, -37, 121, -15, 121, -63, 116, -38, 127, -64, 110}, new byte[]{26, -82})));
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(StringDecryptor.decrypt(new byte[]{16, -8, 5, -10, 9, -19, 35, -16, 18, -1, 16, -8, 8, -4, 14}, new byte[]{124, -103}));

        View mView = mLayoutInflater
                .inflate(ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{60, 57, 42, 56, 61, 52, 61, 46, 7, 35, 59, 9, 47, 51, 58, 9, 40, 55, 63, 51}, new byte[]{88, 86})), null);
        layout.removeAllViews();
        layout.addView(mView);

        webView = (ProgressWebView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{36, 13, 50, 12, 37, 0, 37, 26, 31, 23, 35, 61, 55, 7, 34}, new byte[]{64, 98})));
        webSettings = webView.getSettings(); {

            // JavaScript, DOM storage and script-opened windows are enabled, and caching is off,
            // so each load fetches fresh content.
            webSettings.setJavaScriptEnabled(true);

            webSettings.setAllowFileAccess(true);

            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webSettings.setBuiltInZoomControls(false);

            webSettings.setDomStorageEnabled(true);

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            webSettings.setSupportMultipleWindows(true);

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webView.setWebViewClient(new WebViewClient());

            final UserCertificationActivity activity = this;
            // Downloads are not handled in the WebView. The URL is wrapped in an intent and
            // started, and the other download parameters are ignored.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long l) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uri);
                    activity.startActivity(intent);
                }
            });
            // Loading comes last, after every setting and listener is in place.
            webView.loadUrl(url);


        }
    }
}
