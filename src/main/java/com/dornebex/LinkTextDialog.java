/*
 * Shows a title and a body text in which every match of a case-insensitive pattern becomes an
 * underlined, coloured link. Tapping a link opens the matched text through an Intent. The title
 * and body fall back to SDKSettings.lb_title and lb_content when they are null or empty. onCreate
 * sets the layout before initViews finds the views, builds the spans and wires the close button.
 * Back presses and outside taps are disabled, so only that button closes the dialog.
 */
package com.dornebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkTextDialog extends Dialog {
	/**
	 * Title and content start as empty strings; the three-argument constructor overwrites them,
	 * and null values are passed through as well.
	 */
	private String title;
	private Activity activity;
	private String content;
	private TextView titleView;
	private TextView contentView;
	private Button closeButton;

	public LinkTextDialog(Activity activity) {
		super(activity, ResourceUtil.getStyleId(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
		this.activity = activity;
		title = "";
		content = "";
		Window window = getWindow();
		window.setGravity(Gravity.TOP);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = activity.getWindowManager().getDefaultDisplay();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		lp.x = WindowManager.LayoutParams.FILL_PARENT;
		lp.y = (int) (d.getHeight() * 0.2);
		lp.alpha = 0.9f;
		window.setAttributes(lp);
	}

	public LinkTextDialog(Activity activity, String title, String content) {
		this(activity);
		this.title = title;
		this.content = content;
	}

	private void initViews() {
		titleView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {-2, -33, -24, -34, -1, -46, -1, -56, -59, -36, -13, -34, -15, -17, -18, -39, -18, -36, -1}, new byte[] {-102, -80})));
		contentView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {-28, 121, -14, 120, -27, 116, -27, 110, -33, 122, -23, 120, -21, 73, -29, 121, -18, 98, -27, 120, -12}, new byte[] {-128, 22})));
		closeButton = (Button) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {62, -71, 40, -72, 63, -76, 63, -82, 5, -70, 51, -72, 49, -119, 57, -70, 53, -91, 63}, new byte[] {90, -42})));
		// A null or empty title falls back to the SDK default title.
		titleView.setText(title != null && !title.equals("") ? title : SDKSettings.lb_title);
		contentView.setTextIsSelectable(true);
		contentView.setClickable(true);

		String pattern = StringDecryptor.decrypt(new byte[] {-53, -56, -41, -52, -48, -125, -103, -109, -116, -25, -30, -111, -7, -35, -114, -58, -109, -111, -102, -29, -1, -111, -115, -109, -100, -103, -123, -127, -128, -122, -35, -105, -2, -105}, new byte[] {-93, -68});
		// 忽略大小写
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		// The matcher and the spannable are both built from the same fallback-resolved text, so
		// match offsets line up exactly with span positions.
		Matcher m = p.matcher(this.content != null && !this.content.equals("") ? this.content : SDKSettings.lb_content); // 获取 matcher 对象
		String content = this.content != null && !this.content.equals("") ? this.content : SDKSettings.lb_content;
		SpannableString spannable = new SpannableString(content);
		// 循环遍历
		int inpos = 0;
		// find(inpos) resets the matcher and searches from inpos, which then moves to the end of
		// each match. For example, a 10-character match ending at 14 gets a span from 4 to 14, and
		// the next search starts at 14.
		while (m.find(inpos)) {
			inpos = m.end();
			// 取得匹配到的子字符串
			String sub = m.group();
			// inpos - sub.length() equals the match start, because the group covers exactly start
			// to end.
			spannable.setSpan(new LinkSpan(sub), inpos - sub.length(), inpos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		contentView.setText(spannable);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setCanceledOnTouchOutside(false);
		// Combined with the line above, this leaves the close button as the only way to close the
		// dialog.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[] {122, -9, 108, -10, 123, -6, 123, -32, 65, -12, 119, -10, 117, -57, 106, -3, 102, -20}, new byte[] {30, -104})));
		initViews();
	}

	/**
	 * Clickable span that holds the matched text; when tapped, it parses that text as a Uri and
	 * hands it to an Intent.
	 */
	class LinkSpan extends ClickableSpan {
		private String url;

		public LinkSpan(String url) {
			this.url = "";
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(StringDecryptor.decrypt(new byte[] {16, 40, 21, 52, 30, 47, 21, 104, 24, 40, 5, 35, 31, 50, 95, 39, 18, 50, 24, 41, 31, 104, 39, 15, 52, 17}, new byte[] {113, 70}), uri);
			// Starts the activity from the dialog's context; startActivity throws
			// ActivityNotFoundException if nothing handles the Intent.
			getContext().startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Replaces the default link look with a fixed parsed colour and an underline;
			// parseColor throws IllegalArgumentException on a malformed colour string.
			ds.setColor(Color.parseColor(StringDecryptor.decrypt(new byte[] {-95, 51, -60, 77, -61, 69, -78}, new byte[] {-126, 117})));
			ds.setUnderlineText(true);
		};
	}
}
