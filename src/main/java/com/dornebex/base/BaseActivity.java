/*
 * Serves as the base Activity for MVP screens. onCreate hides the window title, sets a shared
 * layout, creates and attaches the presenter, and wires the title bar's back and close buttons
 * before handing off to the subclass's init. A subclass then calls baseSetContentView: with null
 * it only inflates its own layout into a container; with a URL it also loads that page in a web
 * view that has a JavaScript bridge, keeps same-host navigation inside, and hands other links and
 * downloads to external activities. The progress dialog is built once and reused, and onDestroy
 * dismisses it, destroys the web view and detaches the presenter. The back key walks back through
 * web history before finishing.
 */
package com.dornebex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.redPacket.view.ProgressWebView;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.JsBridge;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;

/**
 * Subclasses should implement V, because onCreate passes this activity to the presenter as V
 * through an unchecked cast.
 */
public abstract class BaseActivity<V extends BaseView, T extends BasePresenter<V>> extends Activity
        implements BaseView, View.OnClickListener {
    /**
     * Null when CreatePresenter returns null; every use here checks for null first.
     */
    protected T mPresenter;
    /**
     * Built lazily by the first showProgressDialog call of either overload and reused by both
     * afterwards.
     */
    protected Dialog progressDialog;
    private TextView btn_goback;
    private ImageButton iv_back;
    private ImageButton iv_close;
    private TextView iv_title;
    /**
     * Stays null unless baseSetContentView gets a non-null URL, and onKeyDown and onDestroy use
     * that null to skip web handling.
     */
    private ProgressWebView wb;

    /**
     * 创建 Presenter
     * @return Presenter实例
     */
    protected abstract T CreatePresenter();

    /**
     * 初始化View
     */
    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// hide title bar
        // This layout must hold the title bar views looked up below, since findViewById returns
        // null for a missing id and the setOnClickListener calls would then throw.
        setContentView(ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[] {-20, 18, -6, 19, -19, 31, -19, 5, -41, 8, -21, 34, -22, 28, -5, 24}, new byte[] {-120, 125})));
        SHLog.i(StringDecryptor.decrypt(new byte[] {}, new byte[] {}) + this.getClass().getName());
        // The presenter is created after the layout is set but before init, so init can already
        // use it.
        mPresenter = CreatePresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        btn_goback = (TextView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[] {13, 71, 27, 70, 12, 74, 12, 80, 54, 93, 10, 119, 14, 71, 11, 73, 10, 67}, new byte[] {105, 40})));
        iv_back = (ImageButton) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[] {-38, -71, -52, -72, -37, -76, -37, -82, -31, -93, -35, -119, -36, -73, -35, -67}, new byte[] {-66, -42})));
        iv_close = (ImageButton) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[] {114, 12, 100, 13, 115, 1, 115, 27, 73, 22, 117, 60, 117, 15, 121, 16, 115}, new byte[] {22, 99})));
        iv_title = (TextView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[] {-115, -43, -101, -44, -116, -40, -116, -62, -74, -49, -118, -27, -99, -45, -99, -42, -116}, new byte[] {-23, -70})));
        btn_goback.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // init runs last, after the title bar is wired, so subclasses can retitle or hide the
        // buttons through the getters.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here because a dialog still showing when its activity is
        // destroyed leaks its window.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (wb != null) {
            wb.destroy();
        }
        if(mPresenter != null) {
            mPresenter.detachView();
        }
        System.gc();
    }

    @Override
    public Context getViewContext() {
        return BaseActivity.this;
    }

    /**
     * Inflated into the container by baseSetContentView on both of its branches.
     */
    protected abstract int getLayoutResId();

    @Override
    public void showToast(String msg) {
        // Null or empty messages show no toast.
        if(!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToastRes(String resStr) {
        if(!TextUtils.isEmpty(resStr)) {
            // resStr is a string resource name resolved at run time, not a resource id.
            Toast.makeText(this, getString(ResourceUtil.getStringId(this, resStr)), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressDialog() {
        // Any showing dialog is dismissed, its text reset and it is shown again, so repeated calls
        // keep one dialog on screen.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (this.progressDialog == null) {
            this.progressDialog = new Dialog(this, ResourceUtil.getStyleId(this, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
            this.progressDialog.setContentView(ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        ((TextView) this.progressDialog.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[] {}, new byte[] {}))))
                .setText(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
        // Showing a dialog on an activity that is finishing would attach it to a window being torn
        // down.
        if(!this.isFinishing()) {
            this.progressDialog.show();
        }
    }

    @Override
    public void showProgressDialog(String value) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (this.progressDialog == null) {
            this.progressDialog = new Dialog(this, ResourceUtil.getStyleId(this, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
            this.progressDialog.setContentView(ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[] {73, 85, 95, 84, 72, 88, 72, 66, 114, 86, 66, 91, 73, 83, 67, 93}, new byte[] {45, 58})));
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        ((TextView) this.progressDialog.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[] {22, 94, 0, 95, 23, 83, 23, 73, 45, 93, 29, 80, 22, 88, 28, 86, 45, 69, 23, 73, 6}, new byte[] {114, 49}))))
                .setText(value);
        if(!this.isFinishing()) {
            this.progressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public TextView getTitleView() {
        return iv_title;
    }

    public ImageButton getLeftButton() {
        return iv_back;
    }

    public ImageButton getRightButton() {
        return iv_close;
    }

    /**
     * A non-null url requires the subclass layout to contain the web view, because it is looked up
     * only after inflation.
     */
    public void baseSetContentView(String url) {
        SHLog.i(StringDecryptor.decrypt(new byte[] {}, new byte[] {}) + url);
        if (url == null) {
            LinearLayout baseView = (LinearLayout) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[] {126, -63, 104, -64, 127, -52, 127, -42, 69, -37, 121, -15, 121, -63, 116, -38, 127, -64, 110}, new byte[] {26, -82})));
            LayoutInflater inflater = (LayoutInflater) getSystemService(StringDecryptor.decrypt(new byte[] {16, -8, 5, -10, 9, -19, 35, -16, 18, -1, 16, -8, 8, -4, 14}, new byte[] {124, -103}));
            View view = inflater.inflate(getLayoutResId(), null);
            // Old children are removed so a repeated call replaces the content instead of stacking
            // it.
            baseView.removeAllViews();
            baseView.addView(view);
        } else {
            LinearLayout baseView = (LinearLayout) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[] {126, -63, 104, -64, 127, -52, 127, -42, 69, -37, 121, -15, 121, -63, 116, -38, 127, -64, 110}, new byte[] {26, -82})));
            LayoutInflater inflater = (LayoutInflater) getSystemService(StringDecryptor.decrypt(new byte[] {16, -8, 5, -10, 9, -19, 35, -16, 18, -1, 16, -8, 8, -4, 14}, new byte[] {124, -103}));
            View view = inflater.inflate(getLayoutResId(), null);
            baseView.removeAllViews();
            baseView.addView(view);

            wb = (ProgressWebView)findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[] {36, 13, 50, 12, 37, 0, 37, 26, 31, 23, 35, 61, 55, 7, 34}, new byte[] {64, 98})));

            ws = wb.getSettings();
            ws.setAllowFileAccess(true);
            ws.setJavaScriptEnabled(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            // With LOAD_NO_CACHE every page load goes to the network.
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            ws.setBuiltInZoomControls(false);
            ws.setDomStorageEnabled(true);

            // Page JavaScript can call into a JsBridge bound to this activity.
            wb.addJavascriptInterface(new JsBridge(this), StringDecryptor.decrypt(new byte[] {-50, -127, -40, -128, -49, -116, -49, -106}, new byte[] {-86, -18}));

            // The host of the first URL is captured once, and each later link is compared against
            // it.
            final String pageHost = Uri.parse(url).getHost();
            wb.setWebViewClient(new WebViewClient() {
                // 其他网站的链接交给浏览器打开，不在带有 JsBridge 的页面里打开
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String link) {
                    // TextUtils.equals treats two null hosts as equal. A link on the same host
                    // returns false and loads in place. Any other host goes to an ACTION_VIEW
                    // activity, and returning true stops the web view from loading it.
                    if (TextUtils.equals(pageHost, Uri.parse(link).getHost())) {
                        return false;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    return true;
                }
            });

            final BaseActivity activity = this;
            // Hand downloads over to an external activity
            wb.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                    // Only the download URL is used; the user agent, content disposition, MIME
                    // type and length arguments are ignored.
                    Uri uri = Uri.parse(s);
                    Intent intent = new Intent(StringDecryptor.decrypt(new byte[] {}, new byte[] {}), uri);
                    activity.startActivity(intent);
                }
            });

            // SDKSettings.token is read at load time and appended to the page URL.
            String resultStr = url + StringDecryptor.decrypt(new byte[] {}, new byte[] {}) + SDKSettings.token;

            wb.loadUrl(resultStr);

        }
    }

    private WebSettings ws;

    @Override
    public void onClick(View v) {
        // Only the ids of the back and close image buttons finish the activity; clicks on any
        // other view fall through with no action.
        int vId = v.getId();

        if(vId == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[] {-38, -71, -52, -72, -37, -76, -37, -82, -31, -93, -35, -119, -36, -73, -35, -67}, new byte[] {-66, -42}))
                || vId == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[] {114, 12, 100, 13, 115, 1, 115, 27, 73, 22, 117, 60, 117, 15, 121, 16, 115}, new byte[] {22, 99}))) {
            this.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a web view present, Back steps back through its history and consumes the event.
        // With no history it finishes the activity and returns false. Without a web view the
        // default key handling applies.
        if(wb != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if(wb.canGoBack()) {
                wb.goBack();
                return true;
            } else {
                this.finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
