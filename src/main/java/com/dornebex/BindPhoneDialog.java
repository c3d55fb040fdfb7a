/*
 * Binds a phone number to an account: the dialog reads username, password, phone and code fields
 * and hands them to BindPhonePresenter, which reports back through the BindPhoneCallback methods
 * this class implements. Every view, layout, style and string is found by a resource name that
 * StringDecryptor.decrypt produces and ResourceUtil turns into an id at runtime. A successful code
 * request disables the get-code control and starts a 60-second CountDownTimer that shows the
 * seconds left and re-enables the control when it ends. A successful bind or the close button
 * stops that timer and dismisses the dialog, and a single tab is built and selected in the
 * TabHost.
 */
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

/**
 * The dialog is both the BaseDialog view and its callback, so the presenter's result methods land
 * directly on this instance.
 */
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
        // The style is looked up by name at runtime rather than through a compiled R constant.
        super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void initViews(ViewFinder finder) {
        Context context = getViewContext();
        // Each cast must match the widget type in the inflated layout, or a ClassCastException is
        // thrown here.
        usernameInput = (EditText) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{101, 91, 115, 90, 100, 86, 100, 76, 94, 86, 104, 90, 101, 107, 96, 87, 98, 91, 116, 90, 117}, new byte[]{1, 52})));
        passwordInput = (EditText) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{72, -7, 94, -8, 73, -12, 73, -18, 115, -12, 69, -8, 72, -55, 92, -9, 95, -27, 91, -7, 94, -14}, new byte[]{44, -106})));
        codeInput = (EditText) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{-33, -34, -55, -33, -34, -45, -34, -55, -28, -45, -46, -33, -33, -18, -40, -34, -33, -44}, new byte[]{-69, -79})));
        submitButton = (Button) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{-93, 113, -75, 112, -94, 124, -94, 102, -104, 124, -82, 112, -93, 65, -76, 107, -91, 115, -82, 106}, new byte[]{-57, 30})));
        // The get-code control is a plain TextView, which is why the timer callbacks only change
        // its text and enabled state.
        getCodeButton = (TextView) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{43, -31, 61, -32, 42, -20, 42, -10, 16, -20, 38, -32, 43, -47, 40, -21, 59, -47, 44, -31, 43, -21}, new byte[]{79, -114})));
        phoneInput = (EditText) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{104, 30, 126, 31, 105, 19, 105, 9, 83, 19, 101, 31, 104, 46, 124, 25, 99, 31, 105}, new byte[]{12, 113})));
        closeButton = (ImageButton) finder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{-76, 95, -94, 94, -75, 82, -75, 72, -113, 82, -71, 94, -76, 111, -77, 92, -65, 67, -75}, new byte[]{-48, 48})));

        // All clickable views share this listener; onClick tells them apart by resolved id, except
        // the close button, which it matches by reference.
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // 重置密码链接
        finder.setOnClickListener(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{-39, -98, -49, -97, -40, -109, -40, -119, -30, -109, -44, -97, -39, -82, -49, -108, -50, -108, -55}, new byte[]{-67, -15})), this);

        // With back-press cancelling off, the close button is the exit path, and it cancels the
        // countdown before dismissing.
        setCancelable(false);
        // Runs after the views are bound; the layout must contain a view with
        // android.R.id.tabhost.
        initTabs(finder);
    }

    @Override
    protected int getLayoutResId() {

        return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{-70, -101, -84, -102, -69, -106, -69, -116, -127, -106, -73, -102, -70, -85, -82, -100, -79, -102, -69, -85, -70, -99, -65, -104, -79, -109}, new byte[]{-34, -12}));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved again on every click; the byte arrays equal those used in initViews, so
        // they yield the same ids as the registered views.
        int registVID = ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-93, 113, -75, 112, -94, 124, -94, 102, -104, 124, -82, 112, -93, 65, -76, 107, -91, 115, -82, 106}, new byte[]{-57, 30}));
        int codeVID = ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{43, -31, 61, -32, 42, -20, 42, -10, 16, -20, 38, -32, 43, -47, 40, -21, 59, -47, 44, -31, 43, -21}, new byte[]{79, -114})
        );
        int resetVId = ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-39, -98, -49, -97, -40, -109, -40, -119, -30, -109, -44, -97, -39, -82, -49, -108, -50, -108, -55}, new byte[]{-67, -15})
        );
        // Submit passes all four raw field values on; the presenter does the validation and
        // decides whether a request is sent.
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
            // The code request sends the same credentials plus the phone, without the code field.
            presenter.userBandPhoneGetCode(getViewContext(), username, password, phone);
        } else if (id == resetVId) {
            //跳转   PasswordDialog
            DialogViewManager.getInstance().startDialogView(getViewContext(), PasswordDialog.class);
            // The dialog dismisses itself after starting PasswordDialog, so only the new dialog
            // stays on screen.
            dismissDiglogView();
        } else if (v == closeButton) {
            // Stopping the timer first restores the get-code control and ends further ticks before
            // the dialog goes away.
            cancelCountDown();
            dismissDiglogView();
        }

    }

    @Override
    public void receiveUserBandPhone(int resultCode, String msg) {
        // Only codes 0 and -1 get a reaction; any other code does nothing, and msg is never shown.
        if (resultCode == 0) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{-35, -66, -53, -65, -36, -77, -36, -87, -26, -77, -48, -65, -35, -114, -35, -66, -41, -76}, new byte[]{-71, -47})
            )));
            // On success the countdown is cut short so the control is reset before dismissal.
            cancelCountDown();
            dismissDiglogView();
        } else if (resultCode == -1) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{52, -108, 34, -107, 53, -103, 53, -125, 15, -103, 57, -107, 52, -92, 54, -102, 57, -105, 53, -97}, new byte[]{80, -5})
            )));

        }
    }

    @Override
    public void receiveUserBandPhoneGetCode(int resultCode, String msg) {
        // Code 0 starts the countdown, while -1, -7, -8 and -9 each show a toast; any other code
        // is ignored.
        if (resultCode == 0) {
            // Disabling the control stops repeat requests until onFinish re-enables it.
            getCodeButton.setEnabled(false);
            getCodeButton.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            countDownTimer.start();
        } else if (resultCode == -1) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{37, 89, 51, 88, 36, 84, 36, 78, 30, 84, 40, 88, 37, 105, 34, 89, 37, 83, 30, 80, 32, 95, 45, 83, 37}, new byte[]{65, 54})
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


    /**
     * Runs for 60 * 1000 = 60000 ms with a tick every 1000 ms; the timer is created once with the
     * dialog and reused for every code request.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            try {
                if (getCodeButton != null) {
                    // onTick receives the milliseconds left, so 45300 / 1000 prints 45.
                    getCodeButton.setText(l / 1000 + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            try {
                // The null check covers callbacks that fire before initViews has bound the view.
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    // setText gets a string resource id here, restoring the control's label.
                    getCodeButton.setText(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{102, -101, 112, -102, 103, -106, 103, -116, 93, -109, 103, -128, 93, -105, 109, -112, 103}, new byte[]{2, -12})));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * onFinish is called by hand so the control is restored at once; cancel then stops any ticks
     * still pending.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }


    private void initTabs(ViewFinder finder) {

        // The view context must be an Activity, or this cast throws a ClassCastException.
        LayoutInflater layoutInflater = ((Activity) getViewContext()).getLayoutInflater();

        tabHost = (TabHost) finder.getView(android.R.id.tabhost);
        // A TabHost found by id needs setup() before tabs can be added to it.
        tabHost.setup();
        Context context = getViewContext();

        // The indicator is inflated with no parent and then handed to the tab spec.
        View indicator = layoutInflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{47, -45, 57, -46, 46, -34, 46, -60, 20, -48, 36, -37, 34, -46, 20, -56, 42, -34}, new byte[]{75, -68})), null);
        TextView title = (TextView) indicator.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{-115, 14, -101, 15, -116, 3, -116, 25, -74, 21, -120, 3, -74, 21, -128, 21, -123, 4}, new byte[]{-23, 97})));
        // The tab title comes from StringDecryptor.decrypt directly instead of from a string
        // resource.
        title.setText(StringDecryptor.decrypt(new byte[]{106, 107, 28, 53, 35, 74, 107, 89, 6, 54, 17, 106}, new byte[]{-115, -48}));

        // One tab is added, with its content taken from a view id resolved by name.
        tabHost.addTab(tabHost.newTabSpec(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).setIndicator(indicator).setContent(ResourceUtil.getId(
                getViewContext(), StringDecryptor.decrypt(new byte[]{-116, -98, -102, -97, -115, -109, -115, -119, -73, -109, -127, -97, -116, -82, -104, -112, -122, -108, -124}, new byte[]{-24, -15})
        )));
        //默认选中第一个标签
        selectTab(0);

    }


    /**
     * Highlights the tab at index: its indicator image is shown and its title gets the first
     * color, while every other tab hides its image and gets the second color.
     */
    private void selectTab(int index) {

        TabWidget tabWidget = tabHost.getTabWidget();

        int count = tabWidget.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = tabWidget.getChildAt(i);
            // Every tab indicator must contain this image view, or the setVisibility call below
            // throws a NullPointerException.
            ImageView imageView = (ImageView) view.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{95, 106, 73, 107, 94, 103, 94, 125, 100, 113, 90, 103, 100, 107, 90, 115}, new byte[]{59, 5})));
            // INVISIBLE rather than GONE keeps the image's space, so the tab layout does not shift
            // when the selection changes.
            imageView.setVisibility(index == i ? View.VISIBLE : View.INVISIBLE);
            TextView textView = (TextView) view.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-115, 14, -101, 15, -116, 3, -116, 25, -74, 21, -120, 3, -74, 21, -128, 21, -123, 4},
                    new byte[]{-23, 97})));
            // Color.parseColor throws IllegalArgumentException if the decrypted text is not a
            // valid color string.
            textView.setTextColor(Color.parseColor(index == i ? StringDecryptor.decrypt(new byte[]{-95, 51, -60, 77, -61, 69, -78}, new byte[]{-126, 117}) : StringDecryptor.decrypt(new byte[]{-68, -86, -90, -86, -90, -86, -90}, new byte[]{-97, -109})));
        }
    }


}
