package com.dornebex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

public class ScrollTextDialog extends Dialog {
	private Activity activity;
	private TextView contentView;
	private Button closeButton;

	public ScrollTextDialog(Activity activity) {
		super(activity, ResourceUtil.getStyleId(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
		this.activity = activity;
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
		
		window.setAttributes(lp);
	}

	private void initViews() {
		closeButton = (Button) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
		contentView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancel();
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
}
