/*
 * A WebView that overlays a horizontal progress bar along its top edge and drives it from the
 * page-load progress reported by its own chrome client. The constructor creates the bar, adds it
 * as a child and installs the inner client, so the bar exists before any callback uses it. On each
 * scroll the bar is moved to the current scroll offset so it stays at the visible top. The inner
 * client also cancels JavaScript alerts and logs console messages.
 */
package com.dornebex.redPacket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

/**
 * webview加载 渲染
 */
public class ProgressWebView extends WebView {

    /**
     * Created in the constructor and shared with the inner client, which shows, hides and updates
     * it.
     */
    private ProgressBar progressBar;
    private static final String TAG = ProgressWebView.class.getSimpleName();

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The horizontal style gives a determinate bar whose default range of 0 to 100 matches the
        // values WebChromeClient reports.
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);// 实例化控件
        // 设置进度条宽度为整屏宽,设置高度为20px,位于左上角
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 20, 0, 0));
        // 设置进度条样式
        progressBar.setProgressDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(context, StringDecryptor.decrypt(new byte[]{-80, -95, -90, -96, -79, -84, -79, -74, -117, -71, -79, -84, -117, -66, -90, -95, -77, -68, -79, -67, -89}, new byte[]{-44, -50}))));
        // 添加控件，可以动态改变大小
        addView(progressBar);
        // Installed after the bar exists, because the client's callbacks use progressBar directly.
        setWebChromeClient(new ProgressChromeClient());

    }

    /**
     * 滚动条随网页滚动而滚动
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The cast holds because the constructor gave the bar AbsoluteLayout parameters.
        LayoutParams lp = (LayoutParams) progressBar
                .getLayoutParams();
        // x and y are the child's position in content coordinates, so copying the scroll offset
        // keeps the bar at the top-left of the visible area; after scrolling down 300 px the bar
        // sits at y = 300.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {
        // 从JS给出的提醒都自动给取消掉
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Cancelling resolves the alert as if it were dismissed, and returning true tells the
            // WebView it was handled, so no dialog is shown.
            result.cancel();
            return true;
        }

        // 进度发生变化
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 100 means the page has finished, so the bar is hidden. A later navigation reports
            // lower values, and the branch below shows the bar again; for example, progress 10
            // after a finished load makes it visible and sets it to 10.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);// webview完成页面加载后进度消失
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);// 进度条加载
                }
                progressBar.setProgress(newProgress);// 设置进度值
                super.onProgressChanged(view, newProgress);// 不要忽略父类的回调
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d(TAG, StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + consoleMessage.lineNumber()
                    + StringDecryptor.decrypt(new byte[]{}, new byte[]{})
                    + consoleMessage.sourceId()
                    + StringDecryptor.decrypt(new byte[]{}, new byte[]{})
                    + consoleMessage.message());
            // Returning true marks the message as handled after it has been written to the log
            // with its line number and source.
            return true;

        }


    }


}
