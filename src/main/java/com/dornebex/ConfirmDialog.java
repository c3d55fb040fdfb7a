/*
 * Modal notice dialog with confirm and cancel buttons, whose message carries bold runs and a
 * tappable run that opens a ScrollTextDialog. The constructor pins the window to the top of the
 * screen at full size and slightly translucent. onCreate must set the layout before initViews
 * looks up the views. Each button dismisses the dialog first and then reports to the optional
 * DialogClickListener, which callers attach through the chaining setter.
 */
package com.dornebex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

/**
 * 带确认、取消按钮的通知弹窗
 */
public class ConfirmDialog extends Dialog {

	/**
	 * Used for resource lookups and as the owner of the ScrollTextDialog opened from the message.
	 */
	private Activity activity;
	private Button confirmButton, cancelButton;
	private TextView messageView;
	/**
	 * Optional; when it is null, the buttons only dismiss the dialog.
	 */
	private DialogClickListener listener;

	public interface DialogClickListener {
		public void onConfirmClick(Dialog dialog);

		public void onCancelClick(Dialog dialog);
	}

	public ConfirmDialog(Activity activity) {
		super(activity, ResourceUtil.getStyleId(activity, StringDecryptor.decrypt(new byte[] {112, -81, 102, -82, 113, -94, 113, -72, 75, -92, 125, -95, 120, -81, 115}, new byte[] {20, -64})));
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
		// Offsets the window down by a fifth of the display height, e.g. (int)(1920 * 0.2) = 384
		// px on a 1920 px tall display.
		lp.y = (int) (d.getHeight() * 0.2);
		// Makes the whole dialog window 90% opaque.
		lp.alpha = 0.9f;
		window.setAttributes(lp);
	}

	private void initViews() {
		confirmButton = (Button) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {18, 108, 4, 109, 19, 97, 19, 123, 41, 96, 25, 109, 16, 106, 4, 110, 41, 108, 29}, new byte[] {118, 3})));
		cancelButton = (Button) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {126, -71, 104, -72, 127, -76, 127, -82, 69, -75, 117, -72, 124, -65, 104, -69, 69, -75, 123, -72, 121, -77, 118}, new byte[] {26, -42})));
		TextView titleView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {})));
		messageView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {107, -26, 125, -25, 106, -21, 106, -15, 80, -22, 96, -25, 105, -32, 125, -28, 80, -28, 106, -6, 124, -24, 104, -20}, new byte[] {15, -119})));
		// The fixed span offsets below assume this string is at least 183 characters long;
		// otherwise setSpan throws IndexOutOfBoundsException.
		String spanText = activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[] {-90, 57, -80, 56, -89, 52, -89, 46, -99, 53, -83, 56, -92, 63, -80, 59, -99, 56, -83, 34, -85, 53, -89}, new byte[] {-62, 86})));
		SpannableStringBuilder style = new SpannableStringBuilder();    
		style.append(spanText);    
		// 文本中固定位置的可点击区域，点击后显示滚动文本弹窗
		style.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				ScrollTextDialog dialog = new ScrollTextDialog(activity);
				dialog.show();
			
			}
		}, 175, 183, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 26, 28, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 55, 59, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 83, 85, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 99, 107, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 118, 120, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is what delivers taps to the ClickableSpan; without it, the linked
		// run would not respond.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		messageView.setText(style);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dismissing before the callback means the listener always receives an
				// already-closed dialog and can open another one.
				dismiss();
				if (listener != null) {
					listener.onConfirmClick(ConfirmDialog.this);
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				if (listener != null) {
					listener.onCancelClick(ConfirmDialog.this);
				}
			}
		});
		// With both disabled, back presses and outside taps do nothing, so only the two buttons
		// close the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[] {-90, 57, -80, 56, -89, 52, -89, 46, -99, 53, -83, 56, -92, 63, -80, 59, -99, 56, -83, 34, -85, 53, -89}, new byte[] {-62, 86})));
		initViews();
	}

	/**
	 * Returns this so the call can be chained after construction. It must be set before the user
	 * taps a button for that tap to be reported.
	 */
	public ConfirmDialog setOnNoticeDialogClickListener(DialogClickListener listener) {
		this.listener = listener;
		return this;
	}
}
