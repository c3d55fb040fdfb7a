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

	private static Button positiveButton;
	private static Button negativeButton;
	private static CustomDialog dialog;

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

		public Builder(Context context) {
			this.context = context;
		}

		/**
		* Create the custom dialog
		*/
		public CustomDialog Create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			dialog = new CustomDialog(context,
					ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			View layout = inflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			DialogViewHelper.isShowLogo(dialog, context);

			// 设置圆角背景
			GradientDrawable drawable=new GradientDrawable();
			drawable.setCornerRadius(20);
			drawable.setColor(Color.parseColor(SDKSettings.secondColor));

			positiveButton = (Button) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			positiveButton.setBackground(drawable);
			negativeButton = (Button) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			negativeButton.setBackground(drawable);

			if (positiveButton != null) {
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
