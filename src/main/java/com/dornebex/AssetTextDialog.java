/*
 * Shows a bundled asset text file in a dialog, or a configured web page in its place.
 * getLayoutResId names the layout, and initViews looks up views through the ViewFinder it is
 * given. initViews hides the logo when SDKSettings.isShowLogo is false, wires the close button to
 * onClick, and fills the text view from readAssetText. When a URL is configured, it then switches
 * the body to a WebView. createPresenter returns null, so no presenter is attached.
 */
package com.dornebex;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.BasePresenter;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.ViewFinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetTextDialog extends BaseDialog implements View.OnClickListener {
	private Button closeButton;

	public AssetTextDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
	}

	/**
	 * Reads the asset line by line and appends a newline after each line, so CRLF endings become
	 * LF and a non-empty result ends in a newline. For lines "a" and "b" it returns "a\nb\n". An
	 * empty file gives an empty string. A failure to open or read prints the stack trace and
	 * returns null, which is what the text view then receives.
	 */
	private String readAssetText() {
		BufferedReader bufReader = null;
		StringBuilder builder = new StringBuilder();
		try {
			bufReader = new BufferedReader(new InputStreamReader(getViewContext().getAssets().open(StringDecryptor.decrypt(new byte[] {19, 8, 5, 9, 18, 5, 18, 31, 40, 6, 16, 21, 18, 2, 26, 2, 25, 19, 89, 19, 15, 19}, new byte[] {119, 103}))));
			String line = "";
			while ((line = bufReader.readLine()) != null) builder.append(line + "\n");
			bufReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return builder.toString();
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	protected void initViews(ViewFinder finder) {
		// The logo view is hidden only when the SDK setting turns logos off; otherwise it keeps
		// its visibility from the layout.
		if (!SDKSettings.isShowLogo) {
			finder.setInVisible(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {-40, -64, -50, -63, -39, -51, -39, -41, -29, -61, -45, -56, -45, -16, -43, -62, -35, -56, -39}, new byte[] {-68, -81})));
		}
		// Registering this dialog as the listener routes taps to onClick, which recognises the
		// button by looking up the same resource id again.
		closeButton = (Button) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {98, -56, 116, -55, 99, -59, 99, -33, 89, -58, 117, -44, 99, -45, 89, -60, 106, -56, 117, -62}, new byte[] {6, -89})));
		closeButton.setOnClickListener(this);
		TextView contentView = (TextView) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {-79, 67, -89, 66, -80, 78, -80, 84, -118, 77, -90, 95, -80, 88, -118, 79, -70, 66, -95, 73, -69, 88}, new byte[] {-43, 44})));
		contentView.setText(readAssetText());
		
		ScrollView scrollView = (ScrollView) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {-85, -55, -67, -56, -86, -60, -86, -34, -112, -57, -68, -43, -86, -46, -112, -43, -84, -44, -96, -54, -93}, new byte[] {-49, -90})));

		// Looks up a configured URL by key and default value. Any non-empty result replaces the
		// asset text with a web page.
		String paramUrl =Utils.getParamCnfValuebyKey(getViewContext(),StringDecryptor.decrypt(new byte[] {105, 48, 127, 49, 104, 61, 104, 39, 82, 60, 98, 49, 107, 54, 106, 113, 125, 45, 98, 47, 104, 45, 121, 54, 104, 44}, new byte[] {13, 95}),StringDecryptor.decrypt(new byte[] {22, -96, 5, -94, 18, -86, 18, -87, 3, -104, 2, -75, 27}, new byte[] {119, -57}));
		RelativeLayout fullWeb = (RelativeLayout) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {-88, 14, -66, 15, -87, 3, -87, 25, -109, 0, -65, 18, -87, 21, -109, 9, -87, 0, -88, 4, -66}, new byte[] {-52, 97})));
		// 配置了地址时改为全屏网页显示
		if(!paramUrl.equals("")){
			WebView wv_full =(WebView) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {-103, 41, -113, 40, -104, 36, -104, 62, -94, 39, -114, 53, -104, 50, -94, 49, -104, 36}, new byte[] {-3, 70})));
			wv_full.loadUrl(paramUrl);
			wv_full.setVisibility(View.VISIBLE);
			// INVISIBLE hides the scroll view but keeps its space in the layout, while GONE
			// removes the other container from layout altogether.
			scrollView.setVisibility(View.INVISIBLE);
			fullWeb.setVisibility(View.GONE);
			
		}
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[] {101, -72, 115, -71, 100, -75, 100, -81, 94, -74, 114, -92, 100, -93, 94, -93, 100, -81, 117}, new byte[] {1, -41}));
	}

	@Override
	public void onClick(View v) {
		// Only the close button's id leads to dismissal; a tap on any other view is ignored.
		if (v.getId() == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[] {98, -56, 116, -55, 99, -59, 99, -33, 89, -58, 117, -44, 99, -45, 89, -60, 106, -56, 117, -62}, new byte[] {6, -89}))) {
			dismissDiglogView();
		}
	}
}
