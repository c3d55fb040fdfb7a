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
    public interface OnDialogClickListener {
        public void onConfirmClick(Dialog dialog);

        public void onCancelClick(Dialog dialog);
    }

    private Activity activity;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;
    private OnDialogClickListener clickListener;

    public ConfirmDialog2(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        this.activity = activity;
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕尺寸
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        lp.x = -1;
        lp.y = (int) (d.getHeight() * 0.2);
        lp.alpha = 0.9f; // 透明度
        mWindow.setAttributes(lp);

        setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        initViews();
    }

    private void initViews() {

        cancelButton = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        confirmButton = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        messageView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

        final ConfirmDialog2 dialog = this;

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void setMessage(String message) {
        messageView.setText(message);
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
        cancelButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        cancelButton.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));

        confirmButton.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        confirmButton.setText(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        confirmButton.setClickable(false);
        confirmButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }

}
