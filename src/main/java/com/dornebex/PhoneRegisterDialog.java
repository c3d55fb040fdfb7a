/*
 * Runs a phone-number registration dialog: the user requests an SMS code, types it in or has it
 * filled in by an SMS content observer, then submits phone and code to the presenter. The UserView
 * receive methods handle each step's result. receiveUserPhoneRegist keeps the returned token and
 * calls userPhoneFinishRegist. receiveUserPhoneSetPwd saves the credentials and calls
 * presenter.receiveUserLogin. receiveUserLogin runs an under-age check, then stores the login and
 * reports it through the SDK login callback. The fields phoneNumber, account and waitingSmsCode
 * carry state between these steps, and a 60-second ResendTimer keeps the code button disabled
 * between code requests.
 */
package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.DatabaseHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.SmsContentObserver;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewFinder;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterDialog extends BaseDialog<UserView, UserPresenter> implements UserView, View.OnClickListener {

    /**
     * Set only after a successful code request and cleared once an SMS fills the code field, so an
     * SMS arriving at any other time is ignored.
     */
    private boolean waitingSmsCode = false;
    /**
     * Field initializers run in textual order, so these two must stay above resendTimer; declared
     * below it, the timer would be built with zero durations.
     */
    private long timeoutMillis = 60*1000;
    private long tickMillis = 1000;
    /**
     * One timer instance serves every code request: it is started on each successful request and
     * cancelled by cancelResendTimer.
     */
    private CountDownTimer resendTimer = new ResendTimer(timeoutMillis, tickMillis);
    Button codeButton;
    private String phoneNumber;
    private EditText phoneInput;
    private EditText codeInput;
    private String verifyCode;
    private String registToken;
    private String account;
    private EditText accountInput;
    private CheckBox agreementCheck;
    private UnderAgeManager checkUtils;


    public PhoneRegisterDialog(Context context) {
        // The dialog theme is looked up by resource name through ResourceUtil.getStyleId rather
        // than through a generated R constant.
        super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    protected void initViews(ViewFinder viewFinder) {

        // Every view id is resolved at run time from a resource name, so a renamed or missing
        // layout id only shows up when the lookup or cast fails here.
        accountInput = (EditText) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-72, -122, -82, -121, -71, -117, -71, -111, -125, -103, -82, -116, -69, -74, -84, -120, -81, -102, -85, -122, -82, -115}, new byte[]{-36, -23})));
        phoneInput = (EditText) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-62, 21, -44, 20, -61, 24, -61, 2, -7, 10, -44, 31, -63, 37, -42, 18, -55, 20, -61}, new byte[]{-90, 122})));
        codeInput = (EditText) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{41, -53, 63, -54, 40, -58, 40, -36, 18, -44, 63, -63, 42, -5, 46, -53, 41, -63}, new byte[]{77, -92})));

        codeButton = (Button) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-108, -16, -126, -15, -107, -3, -107, -25, -81, -17, -126, -6, -105, -64, -105, -6, -124, -64, -109, -16, -108, -6}, new byte[]{-16, -97})));
        TextView tvProtocol = (TextView) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-127, 78, -105, 79, -128, 67, -128, 89, -70, 81, -105, 68, -126, 126, -124, 70, -105, 68, -128, 76, -128, 79, -111}, new byte[]{-27, 33})));
        agreementCheck = (CheckBox)viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-25, -59, -15, -60, -26, -56, -26, -46, -36, -38, -15, -49, -28, -11, -30, -51, -15, -49, -26}, new byte[]{-125, -86})));
        // The ids registered on these two listeners are the same ones styled at the two buttons
        // below and matched by onClick to submit registration and to open ForgetPwdDialog
        // respectively.
        viewFinder.setOnClickListener(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{74, 70, 92, 71, 75, 75, 75, 81, 113, 89, 92, 76, 73, 118, 93, 92, 76, 68, 71, 93}, new byte[]{46, 41})), this);
        viewFinder.setOnClickListener(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{49, 0, 39, 1, 48, 13, 48, 23, 10, 31, 39, 10, 50, 48, 57, 0, 50, 6, 59}, new byte[]{85, 111})), this);
        tvProtocol.setOnClickListener(this);
        codeButton.setOnClickListener(this);


        // This one rounded drawable is set on both action buttons. Color.parseColor throws
        // IllegalArgumentException if SDKSettings.fristColor is not a valid color string.
        GradientDrawable drawable_return = new GradientDrawable();
        //设置圆角,圆形可将值设置大一点
        drawable_return.setCornerRadius(20f);
        //setColor 填充颜色
        drawable_return.setColor(Color.parseColor(SDKSettings.fristColor));
        Button button = (Button) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{74, 70, 92, 71, 75, 75, 75, 81, 113, 89, 92, 76, 73, 118, 93, 92, 76, 68, 71, 93}, new byte[]{46, 41})));
        button.setBackground(drawable_return);

        Button account_register_login = (Button) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{49, 0, 39, 1, 48, 13, 48, 23, 10, 31, 39, 10, 50, 48, 57, 0, 50, 6, 59}, new byte[]{85, 111})));
        account_register_login.setBackground(drawable_return);

        GradientDrawable draw1 = new GradientDrawable();
        //设置圆角,圆形可将值设置大一点
        draw1.setCornerRadius(20f);
        //setColor 填充颜色
        draw1.setColor(Color.parseColor(SDKSettings.secondColor));
        // The code button gets its own drawable in SDKSettings.secondColor, so it can be told
        // apart from the two action buttons.
        codeButton.setBackground(draw1);


        // When the user-agreement option is off, this view is removed from the layout, and onClick
        // also skips the agreement checkbox check before submitting.
        if (!SDKSettings.isShowUserPro) {

            viewFinder.setGone(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{86, -61, 64, -62, 87, -50, 87, -44, 109, -36, 64, -55, 85, -13, 83, -53, 64, -55, 87, -13, 83, -34, 87, -51}, new byte[]{50, -84})));
        }
        if (!SDKSettings.isShowLogo) {
            // setInVisible, unlike setGone above, presumably keeps the logo's space so the layout
            // does not shift.
            viewFinder.setInVisible(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-40, -64, -50, -63, -39, -51, -39, -41, -29, -61, -45, -56, -45, -16, -43, -62, -35, -56, -39}, new byte[]{-68, -81})));
        }

        // Rewraps the current text as a plain SpannableStringBuilder; toString drops any spans the
        // text already had.
        tvProtocol.setText(new SpannableStringBuilder(tvProtocol.getText().toString()));
        // The observer reports SMS content to this Handler. Message 10000 carries the code in
        // msg.obj and is applied only while waitingSmsCode is true, so a single SMS fills the
        // field once and later ones are ignored.
        SmsContentObserver smsContentObserver = new SmsContentObserver(
                getViewContext(), new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 10000: {
                        if (waitingSmsCode) {
                            String code = msg.obj.toString();
                            codeInput.setText(code);
                            waitingSmsCode = false;
                        }
                        break;
                    }
                }

            }
        });
        Uri uri = Uri.parse(StringDecryptor.decrypt(new byte[]{-92, 124, -87, 103, -94, 125, -77, 41, -24, 60, -76, 126, -76, 60}, new byte[]{-57, 19}));
        // Observation includes descendant URIs (the true argument). The dismiss listener below
        // unregisters it, so every path that closes the dialog must go through dismiss or the
        // observer stays registered.
        getViewContext().getContentResolver().registerContentObserver(uri,
                true, smsContentObserver);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getViewContext().getContentResolver().unregisterContentObserver(smsContentObserver);
            }
        });

        // With cancelling disabled, the key listener below is the only way the back key leaves
        // this dialog.
        setCancelable(false);//触摸其他地方不会消失
        setCanceledOnTouchOutside(false);//点外面不能取消;
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up event is handled and consumed. The back key asks the SDK to exit
                // the game, and a successful exit dismisses the dialog and ends the process with
                // System.exit(0).
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    SDKEntry.getSdkInstance().exitGame(((Activity) getViewContext()), new ExitCallback() {
                        @Override
                        public void onExit(boolean success) {
                            if (success) {
                                dismissDiglogView();
                                System.exit(0);
                            }
                        }
                    });
                    return true;
                } else {
                    return false;
                }
            }
        });


        // This instance is replaced in receiveUserLogin by a freshly constructed UnderAgeManager
        // before the under-age check runs.
        checkUtils = UnderAgeManager.getInstance((Activity) getViewContext());

        ((TextView) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-2, -114, -24, -113, -1, -125, -1, -103, -59, -111, -24, -124, -3, -66, -22, -109, -13, -105, -5, -126, -29}, new byte[]{-102, -31}))))
                .setOnClickListener(this);
        ((TextView) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{32, -92, 54, -91, 33, -87, 33, -77, 27, -69, 54, -82, 35, -108, 37, -87, 43, -66, 48}, new byte[]{68, -53}))))
                .setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        // The layout is also resolved by name through ResourceUtil.
        return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{-10, 33, -32, 32, -9, 44, -9, 54, -51, 62, -6, 33, -4, 43, -51, 60, -9, 41, -5, 61, -26, 43, -32}, new byte[]{-110, 78}));
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up again by name on each click and compared with the clicked view, so the
        // names here must match those used in initViews.
        int viewId = v.getId();
        // Opens ForgetPwdDialog in place of this dialog. The countdown is cancelled first so the
        // code button is restored, and dismissing unregisters the SMS observer.
        if (viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{49, 0, 39, 1, 48, 13, 48, 23, 10, 31, 39, 10, 50, 48, 57, 0, 50, 6, 59}, new byte[]{85, 111}))) {
            cancelResendTimer();
            DialogViewManager.getInstance().startDialogView(getViewContext(), ForgetPwdDialog.class);
            dismissDiglogView();
        } else if (viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-108, -16, -126, -15, -107, -3, -107, -25, -81, -17, -126, -6, -105, -64, -105, -6, -124, -64, -109, -16, -108, -6}, new byte[]{-16, -97}))) {
            // The raw phone text is passed on as typed. A result with code 0 arrives in
            // receiveUserGetRegistCode, which starts the countdown.
            presenter.userGetRegistCode(getViewContext(), phoneInput.getEditableText().toString());
        } else if (viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{74, 70, 92, 71, 75, 75, 75, 81, 113, 89, 92, 76, 73, 118, 93, 92, 76, 68, 71, 93}, new byte[]{46, 41}))) {
            if (SDKSettings.isShowUserPro) {
                // Submission is blocked with a toast only when the agreement option is shown and
                // its box is unchecked.
                if (!agreementCheck.isChecked()) {
                    ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{-112, 126, -122, 127, -111, 115, -111, 105, -85, 99, -111, 118, -99, 98, -128, 78, -107, 118, -122, 116, -111, 78, -110, 120, -122, 98, -128}, new byte[]{-12, 17}))));
                    return;
                }
            }
            // phoneNumber is kept in a field because receiveUserPhoneRegist later passes it to
            // userPhoneFinishRegist; it must therefore be set here before that result arrives.
            phoneNumber = phoneInput.getEditableText().toString();
            verifyCode = codeInput.getEditableText().toString();
            presenter.userPhoneRegist(getViewContext(), phoneNumber, verifyCode);
        } else if (viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{32, -92, 54, -91, 33, -87, 33, -77, 27, -69, 54, -82, 35, -108, 37, -87, 43, -66, 48}, new byte[]{68, -53}))) {
            DialogViewManager.getInstance().startDialogView(getViewContext(), LogoDialog.class);
            // Cancelling restores the code button through onFinish while LogoDialog is shown.
            cancelResendTimer();

        } else if (viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-127, 78, -105, 79, -128, 67, -128, 89, -70, 81, -105, 68, -126, 126, -124, 70, -105, 68, -128, 76, -128, 79, -111}, new byte[]{-27, 33}))) {
            DialogViewManager.getInstance().startDialogView(getViewContext(), AssetTextDialog.class);
        } else if (viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-2, -114, -24, -113, -1, -125, -1, -103, -59, -111, -24, -124, -3, -66, -22, -109, -13, -105, -5, -126, -29}, new byte[]{-102, -31}))) {
            DialogViewManager.getInstance().startDialogView(getViewContext(), WebContentView.class);
        }
    }

    @Override
    public void receiveUserRegist(int code, String message, String account) {
        // Only shows the message. The account parameter shadows the field of the same name, so the
        // field is left unchanged.
        showToast(message);
    }

    @Override
    public void receiveUserGetRegistCode(int code, String message) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message);
        // Code 0 starts waiting for the SMS and disables the button for the countdown. Code -4
        // shows the server's own message and -1 a localized string. Any other code gives no
        // feedback, and the button stays enabled.
        if (code == 0) {
            waitingSmsCode = true;
            codeButton.setEnabled(false);
            codeButton.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // Restarting the same timer object; each tick relabels the button with the seconds
            // left, and onFinish re-enables it.
            resendTimer.start();
        } else if (code == -4) {
            ToastUtil.show(getViewContext(), message);
        } else if (code == -1) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }

    }

    @Override
    public void receiveUserLogin(int code, String message) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message);
        if (code == 0) {
            try {
                //存储数据库和SharedPreferences
                JSONObject object = new JSONObject(message);
                String userId = object.getString(StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113}));
                // The timestamp is taken when the response arrives, before the under-age check,
                // and is later written by saveLoginRecord.
                String time = System.currentTimeMillis() + "";
                String token = object.getString(StringDecryptor.decrypt(new byte[]{-32, -49, -1, -59, -6}, new byte[]{-108, -96}));
                String userName = object.getString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106}, new byte[]{-30, 104}));
                object.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);
                // The uid and token are published to SDKSettings before the under-age check, which
                // is given SDKSettings.uid.
                SDKSettings.uid = userId;
                SDKSettings.token = token;
                checkUtils = new UnderAgeManager(((Activity) getViewContext()));

                // The callback's bool argument is not read: whenever isLoginLimit fires, the login
                // is completed and reported as successful.
                checkUtils.requestShowUnderAgeView(SDKSettings.uid, new UnderAgeCallback() {
                    @Override
                    public void isLoginLimit(boolean bool) {
                        // loggedIn is set before anything is persisted, so the flag is already
                        // true while preferences and the database are being written.
                        SDKEntry.getSdkInstance().loggedIn = true;
                        SharedPreferences preferences = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{-118, -111, -100, -112, -117, -100, -117, -122, -79, -117, -99, -101, -100}, new byte[]{-18, -2}), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // The user name is written under the same key it was read from in the
                        // response, and the account comes from the field set in
                        // receiveUserPhoneRegist.
                        editor.putString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106}, new byte[]{-30, 104}), userName);
                        editor.putString(StringDecryptor.decrypt(new byte[]{47, 44, 44, 62, 40, 34, 45, 41}, new byte[]{95, 77}), account);
                        editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        // commit writes synchronously, so the values are on disk before the dialog
                        // closes.
                        editor.commit();
                        //保存本地
                        saveLoginRecord(userName, account, time, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        dismissDiglogView();

                        //返回数据给游戏
                        JSONObject gameMessage = new JSONObject();
                        try {
                            gameMessage.put(StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113}), userId);
                            gameMessage.put(StringDecryptor.decrypt(new byte[]{-32, -49, -1, -59, -6}, new byte[]{-108, -96}), token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, gameMessage.toString());
                    }
                }, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // On failure the game gets the raw server message with a false flag, and loggedIn is
            // reset so the SDK does not report a stale session.
            ToastUtil.show(getViewContext(), message);
            //返回数据给游戏
            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false, message);
            SDKEntry.getSdkInstance().loggedIn = false;
        }
    }


    @Override
    public void receiveUserPhoneRegist(int code, String message) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message);
        if (code == 0) {
            // The success message is kept as the registration token and sent back with the phone
            // number and account to finish registration.
            registToken = message;
            cancelResendTimer();
            // The account is read now, not at submit time, so an edit made while the request was
            // pending is the value that gets registered.
            account = accountInput.getEditableText().toString();
            presenter.userPhoneFinishRegist(getViewContext(), phoneNumber, account, registToken);
        } else if (code == -7) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        } else if (code == -8) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        } else if (code == -4) {
            ToastUtil.show(getViewContext(), message);
        } else {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{43, 61, 61, 60, 42, 48, 42, 42, 16, 32, 42, 35, 58, 55, 60, 38, 16, 52, 46, 59, 35, 55, 43}, new byte[]{79, 82}))));
        }

    }

    @Override
    public void receiveUserPhoneSetPwd(int code, String message) {
        try {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message);
            if (code == 0) {
                //存储数据库和SharedPreferences
                JSONObject object = new JSONObject(message);
                // Reads the same JSON key that receiveUserLogin stores as userId, here into token,
                // which is then saved and passed to presenter.receiveUserLogin.
                final String token = object.getString(StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113}));

                //保存SharedPreferences
                SharedPreferences preferences = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), token);
                editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), account);
                editor.commit();
                //保存本地
                final String time = System.currentTimeMillis() + "";
                // Each call opens a new DatabaseHelper and runs the statement built by string
                // concatenation, so values containing quote characters change the SQL text.
                DatabaseHelper database = new DatabaseHelper(getViewContext());
                String userSql = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + token + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + account + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + time + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + time + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + "0" + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                database.excuteSql(userSql);
                //玩家登陆
                presenter.receiveUserLogin(getViewContext(), token, account);

            } else if (code == -99) {
                ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            } else if (code == -4) {
                ToastUtil.show(getViewContext(), message);
            } else {
                ToastUtil.show(getViewContext(), message);
            }
        } catch (JSONException e) {
            // Parse failures are shown to the user as a toast that includes the exception text.
            ToastUtil.show(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Runs two statements in order: the first built around the first argument alone, the second
     * inserting all four arguments between fixed fragments. A new DatabaseHelper is created on
     * each call.
     */
    private void saveLoginRecord(String token, String account, String time, String platform) {
        DatabaseHelper database = new DatabaseHelper(getViewContext());
        String userSql = StringDecryptor.decrypt(new byte[]{-126, -40, -104, -45, -103, -62, -21, -39, -103, -74, -126, -47, -123, -39, -103, -45, -21, -33, -123, -62, -124, -74, -89, -7, -84, -1, -91, -55, -71, -13, -88, -7, -71, -14, -29, -9, -88, -11, -92, -29, -91, -30, -30, -74, -99, -41, -121, -61, -114, -59, -29, -79}, new byte[]{-53, -106}) + token + StringDecryptor.decrypt(new byte[]{41, 71}, new byte[]{14, 110});
        String sql = StringDecryptor.decrypt(new byte[]{-56, -114, -46, -123, -45, -108, -95, -113, -45, -32, -45, -123, -47, -116, -64, -125, -60, -32, -56, -114, -43, -113, -95, -84, -18, -89, -24, -82, -34, -78, -28, -93, -18, -78, -27, -32, -41, -127, -51, -107, -60, -109, -87, -25}, new byte[]{-127, -64}) + token
                + StringDecryptor.decrypt(new byte[]{100, 23, 100}, new byte[]{67, 59}) + account
                + StringDecryptor.decrypt(new byte[]{100, 23, 100}, new byte[]{67, 59}) + time
                + StringDecryptor.decrypt(new byte[]{100, 23, 100}, new byte[]{67, 59}) + platform
                + StringDecryptor.decrypt(new byte[]{41, 71}, new byte[]{14, 110});
        database.excuteSql(userSql);
        database.excuteSql(sql);

    }


    /**
     * CountDownTimer.cancel does not call onFinish, so it is invoked directly first to re-enable
     * the code button and restore its label at once.
     */
    private void cancelResendTimer() {
        if(resendTimer!=null) {
            resendTimer.onFinish();
            resendTimer.cancel();
        }
    }

    /**
     * Non-static, so it can reach codeButton and getViewContext of the enclosing dialog.
     */
    private class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                // The null check and catch keep a late callback, for example one that fires after
                // the dialog's views are gone, from crashing the app.
                if (codeButton != null) {
                    codeButton.setEnabled(true);
                    // setText with an int loads the string resource that ResourceUtil found by
                    // name.
                    codeButton.setText(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{102, -101, 112, -102, 103, -106, 103, -116, 93, -109, 103, -128, 93, -105, 109, -112, 103}, new byte[]{2, -12})));
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long l) {
            try {
                if (codeButton != null) {
                    // Integer division shows whole seconds remaining; for example, l = 45,300 ms
                    // gives 45, and anything under 1,000 ms gives 0.
                    codeButton.setText(l / 1000 + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
