/*
 * A full-screen dialog that shows a web page in its layout's WebView and has a close button that
 * dismisses it. onCreate builds the page URL from the SDK server address, a decoded path, and a
 * Base64 form of the URL-encoded package code, token, role id, server id and red packet id from
 * SDKSettings. Those settings must therefore be filled in before the dialog is shown. The window's
 * gravity and animation style are chosen from the current screen orientation.
 */
package com.dornebex.redPacket.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

/**
 * @description 红包界面
 */
public class RedPacketDialog extends Dialog implements View.OnClickListener {
    /**
     * The title is removed here because requestFeature only works before content is set.
     */
    public RedPacketDialog(Context context) {
        super(context);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested again before setContentView, which is the last point at which requestFeature
        // is allowed.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The layout id is looked up by name at run time through ResourceUtil, not taken from R
        // constants.
        int view = ResourceUtil.getLayoutId(getContext(), StringDecryptor.decrypt(new byte[]{78, 89, 88, 88, 79, 84, 79, 78, 117, 68, 79, 82, 117, 70, 75, 85, 65, 83, 94}, new byte[]{42, 54}));
        this.setContentView(view);
        String code = SDKSettings.package_code;
        // Hides the status bar while the stable-layout flag keeps the content from shifting when
        // the bar appears or disappears.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        WebView webView= (WebView) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{-86, -86, -68, -112, -88, -82, -69, -92, -67, -69, -121, -72, -67, -83}, new byte[]{-40, -49})));
        String url=StringDecryptor.decrypt(new byte[]{104, -56, 34, -34, 55, -37, 36, -47, 34, -50, 104, -54, 38, -35, 34, -123, 55, -121}, new byte[]{71, -70});//url拼接
        url = SDKSettings.serverUrl + url;//页面在 SDK 服务器上
        // The values are encoded in this order; redPackageId is concatenated with an empty literal
        // to turn it into a String.
        String  json []={ code, SDKSettings.token, SDKSettings.roleId, SDKSettings.serverId, (SDKSettings.redPackageId+"")};
        String str =RequestSigner.getURLEncoded(json);
        String redparams=Utils.getBase64(str);
        // The Base64 text is appended directly, with no separator added here.
        url=url+redparams;
        // JavaScript is enabled before loadUrl so the page's scripts run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.loadUrl(url);//添加资源
        // Set after setContentView so the window fills the screen; the transparent background on
        // the next line removes the default dialog frame.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//设置整屏幕
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        int orientation = getContext().getResources().getConfiguration().orientation;//判断方向
        // In landscape the dialog is centred; in any other orientation it is anchored to the
        // bottom, each with its own animation style.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            getWindow().setGravity(Gravity.CENTER);
            getWindow().getAttributes().windowAnimations = ResourceUtil.getStyleId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().getAttributes().windowAnimations = ResourceUtil.getStyleId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }

        // The close button uses this dialog as its listener, so a tap reaches onClick and
        // dismisses it.
        ImageButton closeIv = (ImageButton) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{-127, 103, -105, 93, -125, 99, -112, 105, -106, 118, -84, 97, -97, 109, -128, 103}, new byte[]{-13, 2})));
        closeIv.setOnClickListener(this);
    }





}
