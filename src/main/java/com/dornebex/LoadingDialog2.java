/*
 * Builds a non-cancelable, centered dialog that shows a message, a progress bar and a percentage
 * label whose left margin follows the bar, so the text rides along with the fill. Create inflates
 * the layout and caches the three views in the builder. setProgress then sets the bar and posts a
 * Message to the builder's handler, whose handleMessage rewrites the label and recomputes its
 * margin. Create must run before setProgress, because the cached views are null until then.
 */
package com.dornebex;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

/**
 * 描述:带进度条的加载窗
 */
public class LoadingDialog2 extends Dialog {

    /**
     * The theme goes straight to Dialog; the builder supplies a style id that it resolves by name
     * at runtime.
     */
    public LoadingDialog2(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Keeps the views found in Create so that later progress updates can reach them; each Create
     * call replaces them with those of the new dialog.
     */
    public static class LoadingDialogBuilder {
        private Context context;
        private TextView messageView;
        private ProgressBar progressBar;
        private TextView percentView;


        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }


        /**
         * 根据所设置的参数，创建自定义对话框
         */
        public LoadingDialog2 Create() {

            // 1. 创建自定义对话框
            LoadingDialog2 dialog = new LoadingDialog2(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{112, -81, 102, -82, 113, -94, 113, -72, 75, -92, 125, -95, 120, -81, 115}, new byte[]{20, -64})));
            // 2. 根据layout文件，创建view对象
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecryptor.decrypt(new byte[]{16, -8, 5, -10, 9, -19, 35, -16, 18, -1, 16, -8, 8, -4, 14}, new byte[]{124, -103}));
            View view = inflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{104, 64, 126, 65, 105, 77, 105, 87, 83, 67, 99, 78, 104, 70, 98, 72, 62}, new byte[]{12, 47})), null);

            // 3. 根据view对象，创建Dialog对象
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            // With cancel turned off, neither the Back key nor a touch outside can close the
            // dialog, so the caller must dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // 6. 初始化UI展示
            messageView = dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{-39, 64, -49, 65, -40, 77, -40, 87, -30, 67, -46, 78, -39, 70, -45, 72, -113, 112, -48, 74, -50, 92, -36, 72, -40}, new byte[]{-67, 47})));
            progressBar = dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{50, 101, 36, 100, 51, 104, 51, 114, 9, 102, 57, 107, 50, 99, 56, 109, 100, 85, 52, 107, 36}, new byte[]{86, 10})));
            percentView = dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{31, 7, 9, 6, 30, 10, 30, 16, 36, 4, 20, 9, 31, 1, 21, 15, 73, 55, 11, 13, 9, 11, 30, 6, 15}, new byte[]{123, 104})));
            // A max of 100 lets progress values be read as percentages in the handler's margin
            // formula.
            progressBar.setMax(100);
            messageView.setText(context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{-39, 64, -49, 65, -40, 77, -40, 87, -30, 67, -46, 78, -39, 70, -45, 72, -113, 112, -48, 74, -50, 92, -36, 72, -40}, new byte[]{-67, 47}))));

            return dialog;
        }

        /**
         * The Handler is created along with the builder, so it binds to the looper of the thread
         * that constructs the builder, and handleMessage runs on that thread.
         */
        public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // arg1 carries the value passed to setProgress.
                int progress = msg.arg1;
                // The label text comes from a string resource, formatted with the progress value
                // as its argument.
                percentView.setText(context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{31, 7, 9, 6, 30, 10, 30, 16, 36, 4, 20, 9, 31, 1, 21, 15, 73, 55, 11, 13, 9, 11, 30, 6, 15}, new byte[]{123, 104}
                )), progress));
                int w_ = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h_ = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                // Measuring with UNSPECIFIED specs gives the label's natural width, whatever its
                // parent's size.
                percentView.measure(w_, h_);
                int percentWidth = percentView.getMeasuredWidth();

                w_ = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                h_ = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                percentView.measure(w_, h_);
                int progressbarWidth = progressBar.getMeasuredWidth();

                // 让百分比文字随进度条位置移动
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) percentView.getLayoutParams();
                // The margin is progress/max × bar width − label width × progress/max, so the
                // label starts flush left at 0 and its right edge meets the bar's end at max. For
                // example, progress 50, max 100, bar width 400 and label width 40 give 200 − 20 =
                // 180.
                layoutParams.leftMargin = (int) (progress / (double) progressBar.getMax() * progressbarWidth - percentWidth * (double) progress / (double) progressBar.getMax());
                // Setting the params again requests a new layout pass, which moves the label.
                percentView.setLayoutParams(layoutParams);

            }
        };

        /**
         * 设置进度条显示的进度
         */
        public LoadingDialogBuilder setProgress(int progress) {
            // The bar is updated at once on the calling thread, while the label update waits for
            // the handler. The builder is returned so calls can be chained.
            progressBar.setProgress(progress);
            Message msg = new Message();
            msg.arg1 = progress;
            handler.sendMessage(msg);
            return this;
        }

    }
}
