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
		titleView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
		contentView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
		closeButton = (Button) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
		titleView.setText(title != null && !title.equals("") ? title : SDKSettings.lb_title);
		contentView.setTextIsSelectable(true);
		contentView.setClickable(true);

		String pattern = StringDecryptor.decrypt(new byte[] {}, new byte[] {});
		// 忽略大小写
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(this.content != null && !this.content.equals("") ? this.content : SDKSettings.lb_content); // 获取 matcher 对象
		String content = this.content != null && !this.content.equals("") ? this.content : SDKSettings.lb_content;
		SpannableString spannable = new SpannableString(content);
		// 循环遍历
		int inpos = 0;
		while (m.find(inpos)) {
			inpos = m.end();
			// 取得匹配到的子字符串
			String sub = m.group();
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
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
		initViews();
	}

	class LinkSpan extends ClickableSpan {
		private String url;

		public LinkSpan(String url) {
			this.url = "";
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(StringDecryptor.decrypt(new byte[] {}, new byte[] {}), uri);
			getContext().startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor(StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
			ds.setUnderlineText(true);
		};
	}
}
