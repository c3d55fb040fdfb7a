package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewFinder;

public class BindPhoneDialog extends BaseDialog<BindPhoneCallback, BindPhonePresenter> implements BindPhoneCallback, View.OnClickListener {
    @Override
    protected BindPhonePresenter createPresenter() {
        return new BindPhonePresenter();
    }

    private EditText usernameInput, passwordInput, codeInput, phoneInput;
    private Button submitButton;
    private TextView getCodeButton;
    private ImageButton closeButton;

    private TabHost tabHost;

    public BindPhoneDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void initViews(ViewFinder finder) {
        Context context = getViewContext();
        usernameInput = (EditText) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        passwordInput = (EditText) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        codeInput = (EditText) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        submitButton = (Button) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        getCodeButton = (TextView) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        phoneInput = (EditText) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        closeButton = (ImageButton) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        setCancelable(false);
        initTabs(finder);
    }

    @Override
    protected int getLayoutResId() {

        return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        int registVID = ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        int codeVID = ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
        );
        int resetVId = ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
        );
        if (id == registVID) {
            String phone = phoneInput.getText().toString();
            String username = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();
            String code = codeInput.getText().toString();
            presenter.userBandPhone(getViewContext(), username, password, phone, code);
        } else if (id == codeVID) {
            //获取验证码
            String phone = phoneInput.getText().toString();
            String username = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();
            presenter.userBandPhoneGetCode(getViewContext(), username, password, phone);
        } else if (id == resetVId) {
            //跳转   PasswordDialog
            DialogViewManager.getInstance().startDialogView(getViewContext(), PasswordDialog.class);
            dismissDiglogView();
        }

    }

    @Override
    public void receiveUserBandPhone(int resultCode, String msg) {
        if (resultCode == 0) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
            )));
            cancelCountDown();
            dismissDiglogView();
        } else if (resultCode == -1) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
            )));

        }
    }

    @Override
    public void receiveUserBandPhoneGetCode(int resultCode, String msg) {
        if (resultCode == 0) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            countDownTimer.start();
        } else if (resultCode == -1) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
            )));

        } else if (resultCode == -7) {

            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
            )));

        } else if (resultCode == -8) {

            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
            )));

        } else if (resultCode == -9) {

            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
            )));

        }

    }


    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            try {
                if (getCodeButton != null) {
                    getCodeButton.setText(l / 1000 + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            try {
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }


    private void initTabs(ViewFinder finder) {

        LayoutInflater layoutInflater = ((Activity) getViewContext()).getLayoutInflater();

        tabHost = (TabHost) finder.getView(android.R.id.tabhost);
        tabHost.setup();
        Context context = getViewContext();

        View indicator = layoutInflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
        TextView title = (TextView) indicator.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        title.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

        tabHost.addTab(tabHost.newTabSpec(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).setIndicator(indicator).setContent(ResourceUtil.getId(
                getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
        )));
        //默认选中第一个标签
        selectTab(0);

    }


    private void selectTab(int index) {

        TabWidget tabWidget = tabHost.getTabWidget();

        int count = tabWidget.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = tabWidget.getChildAt(i);
            ImageView imageView = (ImageView) view.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            imageView.setVisibility(index == i ? View.VISIBLE : View.INVISIBLE);
            TextView textView = (TextView) view.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{},
                    new byte[]{})));
            textView.setTextColor(Color.parseColor(index == i ? StringDecryptor.decrypt(new byte[]{}, new byte[]{}) : StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        }
    }


}
