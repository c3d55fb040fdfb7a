/*
 * Shows a web page in a dialog, with an image that closes it. The url field must be set before the
 * dialog is first shown, because onCreate loads it at that point.
 */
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
    /**
     * Package-private and loaded only in onCreate, so changing it after the dialog has been
     * created has no effect.
     */
    String url = "";
    public WebDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getLayoutId(getContext(), StringDecryptor.decrypt(new byte[]{63, -80, 41, -79, 62, -67, 62, -89, 4, -88, 62, -67, 4, -69, 50, -66, 55, -80, 60}, new byte[]{91, -33})));
        WebView webView = (WebView)findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{-95, 17, -73, 16, -96, 28, -96, 6, -102, 9, -96, 28, -102, 8, -84, 27, -78}, new byte[]{-59, 126})));
        // Loads into the WebView found in the layout, which is resolved by name through
        // ResourceUtil.
        webView.loadUrl(url);

        final WebDialog self = this;
        ImageView closeImg = (ImageView) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{-103, 64, -113, 65, -104, 77, -104, 87, -94, 88, -104, 77, -94, 76, -111, 64, -114, 74}, new byte[]{-3, 47})));
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing ends this instance's use. The calling dialogs build a new WebDialog
                // for each link tap.
                self.dismiss();
            }
        });
    }
}
