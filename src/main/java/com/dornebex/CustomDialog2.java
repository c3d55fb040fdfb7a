package com.dornebex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

public class CustomDialog2 extends Dialog {

    public CustomDialog2(Context context, int theme) {
        super(context, theme);
    }
  
    public void dialogDismiss() {
        this.dismiss();
    }

    public static class DialogBuilder {

        private Context context;
        private Button leftButton,rightButton;
        private DialogInterface.OnClickListener positiveListener,negativeListener;

        private String leftText,rightText;
        private TextView messageView;
        private String message;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setLeftText(String title) {
        	leftText = title;
            return this;
        }
        public DialogBuilder setRightText(String title) {
        	rightText = title;
            return this;
        }
        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }
        public DialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setnegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }
        public CustomDialog2 Create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[] {}));
            final CustomDialog2 dialog = new CustomDialog2(context,
                    ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {})));
            dialog.addContentView(
                    inflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {})), null),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 设置不可取消，点击其他区域不能取消
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            
            DialogViewHelper.isShowLogo(dialog,context);  
             
            leftButton = (Button) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {})));
            rightButton = (Button) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {})));
            messageView = (TextView) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {})));
           
            messageView.setText(message);
            rightButton.setText(rightText);
            leftButton.setText(leftText);
            
            if (leftButton != null) {
            		leftButton.setOnClickListener(new View.OnClickListener() {
	            		public void onClick(View v) { 
	            			positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	            		} 
	                });
	        }
	  
            if (rightButton != null) {
            		rightButton.setOnClickListener(new View.OnClickListener() {
	            		public void onClick(View v) { 
	            			negativeListener
	                            .onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	            		} 
	                });
	        } 
            return dialog;
        }
    }
}
