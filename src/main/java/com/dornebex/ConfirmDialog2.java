/*
 * A full-screen, non-cancelable dialog with a message and two buttons. Either button dismisses the
 * dialog first and then reports the click to an optional listener. The constructor applies the
 * style, window placement and layout and then wires the views, so setMessage and setRealDialogView
 * can be called right after construction. setRealDialogView restyles both buttons, relabels the
 * confirm button and turns off its clickability.
 */
package com.dornebex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

/**
 * 确定取消对话框
 */
public class ConfirmDialog2 extends Dialog {
    /**
     * Both callbacks receive this dialog after it has already been dismissed.
     */
    public interface OnDialogClickListener {
        public void onConfirmClick(Dialog dialog);

        public void onCancelClick(Dialog dialog);
    }

    private Activity activity;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Optional. While it is null, button clicks only dismiss the dialog.
     */
    private OnDialogClickListener clickListener;

    public ConfirmDialog2(Activity activity) {
        // Style, layout, view, color and drawable IDs are all resolved by resource name through
        // ResourceUtil instead of through R constants.
        super(activity, ResourceUtil.getStyleId(activity, StringDecryptor.decrypt(new byte[]{112, -81, 102, -82, 113, -94, 113, -72, 75, -92, 125, -95, 120, -81, 115}, new byte[]{20, -64})));
        this.activity = activity;
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        // dialogWindow and mWindow are the same getWindow() result, so TOP gravity is applied
        // twice to one window.
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕尺寸
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        lp.x = -1;
        // With TOP gravity, y is an offset down from the top edge. On a display 1920 pixels high
        // it is (int)(1920 * 0.2) = 384.
        lp.y = (int) (d.getHeight() * 0.2);
        lp.alpha = 0.9f; // 透明度
        mWindow.setAttributes(lp);

        // Must run before initViews, because findViewById only finds views in the inflated layout.
        setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[]{17, 5, 7, 4, 16, 8, 16, 18, 42, 9, 26, 4, 19, 3, 7, 7, 42, 14, 28, 11, 25, 5, 18, 88}, new byte[]{117, 106})));
        initViews();
    }

    private void initViews() {

        cancelButton = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{24, -128, 14, -127, 25, -115, 25, -105, 35, -116, 19, -127, 26, -122, 14, -126, 78, -80, 31, -114, 18, -116, 25, -125}, new byte[]{124, -17})));
        confirmButton = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{-125, -72, -107, -71, -126, -75, -126, -81, -72, -76, -120, -71, -127, -66, -107, -70, -43, -120, -120, -68}, new byte[]{-25, -41})));
        messageView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{68, 4, 82, 5, 69, 9, 69, 19, 127, 8, 79, 5, 70, 2, 82, 6, 18, 52, 77, 14, 83, 24, 65, 12, 69}, new byte[]{32, 107})));

        // Captured so the anonymous listeners can pass the dialog itself to the callback.
        final ConfirmDialog2 dialog = this;

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so a listener that opens another dialog
                // does so after this one is gone.
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onCancelClick(dialog);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onConfirmClick(dialog);
                }

            }
        });
        // Neither the back key nor an outside touch can close the dialog, which leaves the two
        // buttons as the only way out.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void setMessage(String message) {
        messageView.setText(message);
        // The color is forced to black every time, overriding whatever the layout sets for this
        // view.
        messageView.setTextColor(Color.BLACK);
    }

    public ConfirmDialog2 setOnMyDialogClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * 控制界面的展示
     */
    public void setRealDialogView(Activity activity) {
        // Colors and drawables come from the activity passed here, which may differ from the one
        // given to the constructor.
        cancelButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, StringDecryptor.decrypt(new byte[]{119, -56, 97, -55, 118, -59, 118, -33, 76, -41, 114, -55, 118, -53}, new byte[]{19, -89}))));
        cancelButton.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, StringDecryptor.decrypt(new byte[]{-18, 66, -8, 67, -17, 79, -17, 85, -43, 78, -27, 67, -20, 68, -8, 64, -72, 114, -17, 85, -29, 89}, new byte[]{-118, 45}))));

        confirmButton.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, StringDecryptor.decrypt(new byte[]{8, 54, 30, 55, 9, 59, 9, 33, 51, 58, 3, 55, 10, 48, 30, 52, 94, 6, 8, 48, 31, 56, 14, 53, 9, 61}, new byte[]{108, 89}))));
        confirmButton.setText(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{-107, -5, -125, -6, -108, -10, -108, -20, -82, -9, -98, -6, -105, -3, -125, -7, -61, -53, -98, -1, -82, -25, -123, -26, -104, -9, -123}, new byte[]{-15, -108})));
        // initViews already set a click listener, which made the button clickable. Turning
        // clickability off here stops taps on the confirm button from reaching that listener.
        confirmButton.setClickable(false);
        confirmButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, StringDecryptor.decrypt(new byte[]{93, -69, 75, -70, 92, -74, 92, -84, 102, -68, 80, -70, 77}, new byte[]{57, -44}))));
    }

}
