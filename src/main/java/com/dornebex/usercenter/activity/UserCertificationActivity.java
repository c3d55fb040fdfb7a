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

public class UserCertificationActivity extends BaseUserActivity {

    private ProgressWebView webView;
    private WebSettings webSettings;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRightButton().setVisibility(View.INVISIBLE);

        Bundle b = this.getIntent().getExtras();
        url = b.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

        LinearLayout layout = (LinearLayout) findViewById(
                ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

        View mView = mLayoutInflater
                .inflate(ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
        layout.removeAllViews();
        layout.addView(mView);

        webView = (ProgressWebView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        webSettings = webView.getSettings(); {

            webSettings.setJavaScriptEnabled(true);

            webSettings.setAllowFileAccess(true);

            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webSettings.setBuiltInZoomControls(false);

            webSettings.setDomStorageEnabled(true);

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            webSettings.setSupportMultipleWindows(true);

            webView.setWebViewClient(new WebViewClient());

            final UserCertificationActivity activity = this;
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long l) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uri);
                    activity.startActivity(intent);
                }
            });
            webView.loadUrl(url);


        }
    }
}
