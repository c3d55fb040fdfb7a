/*
 * Full-width dialog at the top of the screen with a scrollable text view and a close button. The
 * constructor positions the window. onCreate sets the layout and only then calls initViews, so the
 * view lookups see the inflated content.
 */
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
		// Pushes the window down by a fifth of the display height, e.g. (int)(2400 * 0.2) = 480 px
		// on a 2400 px display. No alpha is set here, unlike the confirm dialog.
		lp.y = (int) (d.getHeight() * 0.2);
		
		window.setAttributes(lp);
	}

	private void initViews() {
		closeButton = (Button) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {-75, -52, -93, -51, -76, -63, -76, -37, -114, -48, -78, -47, -66, -49, -67, -4, -78, -49, -66, -48, -76}, new byte[] {-47, -93})));
		contentView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[] {80, -8, 70, -7, 81, -11, 81, -17, 107, -28, 87, -27, 91, -5, 88, -56, 87, -8, 90, -29, 81, -7, 64}, new byte[] {52, -105})));
		// ScrollingMovementMethod lets long text scroll inside the TextView itself, without an
		// outer scroll container.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// cancel() runs any cancel listener and then dismisses the dialog.
				cancel();
			}
		});
		// Back presses and outside taps are ignored, so the close button is the only way to close
		// the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[] {94, -55, 72, -56, 95, -60, 95, -34, 101, -43, 89, -44, 85, -54, 86, -7, 78, -61, 66, -46}, new byte[] {58, -90})));
		initViews();
	}
}
