/*
 * Dialog whose body can be switched to a web page. initViews hides the logo when
 * SDKSettings.isShowLogo is false and registers the close button with onClick. When the configured
 * URL lookup returns a non-empty value, initViews loads it into a WebView and hides the scroll
 * view and the full-web container. createPresenter returns null, and getLayoutResId names the
 * layout resource.
 */
package com.dornebex;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.BasePresenter;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.ViewFinder;

public class WebContentView extends BaseDialog implements View.OnClickListener {
	private Button closeButton;

	public WebContentView(Context context) {
		super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	protected void initViews(ViewFinder finder) {
		if (!SDKSettings.isShowLogo) {
			finder.setInVisible(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {-40, -64, -50, -63, -39, -51, -39, -41, -29, -61, -45, -56, -45, -16, -43, -62, -35, -56, -39}, new byte[] {-68, -81})));
		}
		// The same resource id is looked up again in onClick to recognise taps on this button.
		closeButton = (Button) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {29, -114, 11, -113, 28, -125, 28, -103, 38, -106, 28, -125, 38, -126, 22, -113, 13, -124, 23, -107, 38, -126, 21, -114, 10, -124}, new byte[] {121, -31})));
		closeButton.setOnClickListener(this);
		ScrollView scrollView = (ScrollView) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {}, new byte[] {})));

		RelativeLayout fullWeb = (RelativeLayout) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
		// An empty result leaves the layout as inflated; any other value is loaded as a URL.
		String paramUrl =Utils.getParamCnfValuebyKey(getViewContext(),StringDecryptor.decrypt(new byte[] {}, new byte[] {}),StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
		// 配置了地址时改为全屏网页显示
		if(!paramUrl.equals("")){
			WebView wv_full =(WebView) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
			wv_full.loadUrl(paramUrl);
			wv_full.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the scroll view's layout space, while GONE removes the container
			// from layout entirely.
			scrollView.setVisibility(View.INVISIBLE);
			fullWeb.setVisibility(View.GONE);
			
		}
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[] {28, -10, 10, -9, 29, -5, 29, -31, 39, -18, 29, -5, 39, -6, 23, -9, 12, -4, 22, -19}, new byte[] {120, -103}));
	}

	@Override
	public void onClick(View v) {
		// Only the close button's id dismisses the dialog; taps on any other view are ignored.
		if (v.getId() == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {29, -114, 11, -113, 28, -125, 28, -103, 38, -106, 28, -125, 38, -126, 22, -113, 13, -124, 23, -107, 38, -126, 21, -114, 10, -124}, new byte[] {121, -31}))) {
			dismissDiglogView();
		}
	}
}
