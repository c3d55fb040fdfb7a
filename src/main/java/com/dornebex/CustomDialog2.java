/*
 * Builds a non-cancelable two-button message dialog from a style and layout looked up by name at
 * runtime. DialogBuilder collects two button texts, a message and two click listeners through
 * chained setters. Create inflates the layout and finds the two buttons and the message view by
 * resource name. It fills in the stored texts, then wires the left button to the positive listener
 * and the right button to the negative one. Values are only read inside Create, so setters called
 * afterwards do not change a dialog already built.
 */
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
  
    /**
     * Public wrapper so listeners holding the CustomDialog2 can close it; clicking a button does
     * not close the dialog by itself.
     */
    public void dialogDismiss() {
        this.dismiss();
    }

    public static class DialogBuilder {

        private Context context;
        /**
         * Looked up again on every Create call, so these fields always refer to the most recently
         * built dialog.
         */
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
        /**
         * Style, layout and view ids are resolved through ResourceUtil from names, so renaming
         * those resources without updating the names breaks the lookups.
         */
        public CustomDialog2 Create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(StringDecryptor.decrypt(new byte[]{16, -8, 5, -10, 9, -19, 35, -16, 18, -1, 16, -8, 8, -4, 14}, new byte[] {124, -103}));
            final CustomDialog2 dialog = new CustomDialog2(context,
                    ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{112, -81, 102, -82, 113, -94, 113, -72, 75, -92, 125, -95, 120, -81, 115}, new byte[] {20, -64})));
            // Inflating with a null root drops the layout root's own size attributes; the view is
            // instead added with WRAP_CONTENT width and height.
            dialog.addContentView(
                    inflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{45, -68, 59, -67, 44, -79, 44, -85, 22, -80, 60, -96, 61, -68, 36, -116, 45, -70, 40, -65, 38, -76, 123}, new byte[] {73, -45})), null),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 设置不可取消，点击其他区域不能取消
            dialog.setCancelable(false);
            // Together with setCancelable(false), neither the back key nor taps outside can close
            // it, so the dialog ends only through the button listeners or dialogDismiss.
            dialog.setCanceledOnTouchOutside(false);
            
            DialogViewHelper.isShowLogo(dialog,context);  
             
            leftButton = (Button) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{-91, -14, -77, -13, -92, -1, -92, -27, -98, -7, -88, -4, -83, -14, -90, -62, -83, -8, -89, -23}, new byte[] {-63, -99})));
            rightButton = (Button) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{58, 50, 44, 51, 59, 63, 59, 37, 1, 57, 55, 60, 50, 50, 57, 2, 44, 52, 57, 53, 42}, new byte[] {94, 93})));
            messageView = (TextView) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{61, -12, 43, -11, 60, -7, 60, -29, 6, -1, 48, -6, 53, -12, 62, -60, 52, -2, 42, -24, 56, -4, 60}, new byte[] {89, -101})));
           
            messageView.setText(message);
            rightButton.setText(rightText);
            leftButton.setText(leftText);
            
            if (leftButton != null) {
            		// The left button reports BUTTON_POSITIVE and passes the dialog itself as the
            		// DialogInterface, so the listener can dismiss it.
            		leftButton.setOnClickListener(new View.OnClickListener() {
	            		public void onClick(View v) { 
	            			positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	            		} 
	                });
	        }
	  
            if (rightButton != null) {
            		// The right button reports BUTTON_NEGATIVE to the listener set by
            		// setnegativeButton.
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
