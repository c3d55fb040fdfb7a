package com.dornebex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

public class WebDialog extends Dialog {
    String url = "";
    public WebDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getLayoutId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        WebView webView = (WebView)findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        webView.loadUrl(url);

        final WebDialog self = this;
        ImageView closeImg = (ImageView) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
            }
        });
    }
}
