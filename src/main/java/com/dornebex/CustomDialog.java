/*
 * Builds a dialog from an inflated layout with positive and negative buttons, styled by resources
 * found through ResourceUtil at runtime. Callers create a Builder, register listeners through the
 * two setters, then call Create to inflate the view and wire the buttons, and show the returned
 * dialog. dialogDismiss works only after Create, since it uses the dialog that Create stores.
 * Button clicks forward to the stored listeners, passing the dialog and the matching
 * DialogInterface button constant.
 */
package com.dornebex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	* Helper class for creating a custom dialog
	*/
	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private Button positiveButton;
		private Button negativeButton;
		/**
		 * Set only by Create, and read by dialogDismiss and by the click handlers.
		 */
		private CustomDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		* Create the custom dialog
		*/
		public CustomDialog Create() {
			// The system service, the dialog style and the content layout are all looked up from
			// decrypted names, so renaming a resource means changing these lookups.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					StringDecryptor.decrypt(new byte[]{16, -8, 5, -10, 9, -19, 35, -16, 18, -1, 16, -8, 8, -4, 14}, new byte[]{124, -103}));
			dialog = new CustomDialog(context,
					ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{112, -81, 102, -82, 113, -94, 113, -72, 75, -92, 125, -95, 120, -81, 115}, new byte[]{20, -64})));
			View layout = inflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{103, 25, 113, 24, 102, 20, 102, 14, 92, 21, 118, 5, 119, 25, 110, 41, 103, 31, 98, 26, 108, 17}, new byte[]{3, 118})), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			DialogViewHelper.isShowLogo(dialog, context);

			// 设置圆角背景
			GradientDrawable drawable=new GradientDrawable();
			drawable.setCornerRadius(20);
			drawable.setColor(Color.parseColor(SDKSettings.secondColor));

			positiveButton = (Button) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{93, 62, 75, 63, 92, 51, 92, 41, 102, 50, 76, 34, 77, 62, 84, 14, 93, 56, 88, 61, 86, 54, 102, 62, 82}, new byte[]{57, 81})));
			positiveButton.setBackground(drawable);
			negativeButton = (Button) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{-43, -2, -61, -1, -44, -13, -44, -23, -18, -14, -60, -30, -59, -2, -36, -50, -43, -8, -48, -3, -34, -10, -18, -14, -48, -1, -46, -12, -35}, new byte[]{-79, -111})));
			negativeButton.setBackground(drawable);

			if (positiveButton != null) {
				// The listener field is read at click time, not here, so a listener set after
				// Create still takes effect, but one must be set before the button is pressed.
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			if (negativeButton != null) {
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			return dialog;
		}

		public void dialogDismiss() {
			dialog.dismiss();
		}

		/**
		* Set the positive button's listener
		*
		* @param listener
		*/
		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		/**
		* Set the negative button's listener
		*
		* @param listener
		*/
		public Builder setnegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeListener = listener;
			return this;
		}
	}
}
