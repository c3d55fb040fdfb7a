/*
 * Runs the account-registration dialog. It binds its buttons, input field, eye icon, agreement
 * text and tabs by resource name and asks the presenter to fill in an account suggestion. On the
 * register click it sends a request through RegisterPresenter. The presenter reports back through
 * receiveUserRegist. On status 0 that method parses the reply, stores uid and token in SDKSettings
 * and starts the under-age check. Only inside that check's callback does it mark the SDK logged
 * in, save the account to preferences and the local database, call the game's login callback and
 * close the dialog. Other clicks hand off to sibling dialogs through DialogViewManager, and the
 * back key goes to the SDK exit flow. initViews must run before any click or presenter reply,
 * because both use the fields it assigns.
 */
package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.NXBAdvertise.AdvertiseManager;
import com.dornebex.base.BaseDialog;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.DatabaseHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.ViewFinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the view the presenter calls back and as the click listener for every clickable
 * view, so onClick tells the sources apart by comparing view ids.
 */
public class RegistDialog extends BaseDialog<RegistView, RegisterPresenter> implements RegistView, View.OnClickListener {
    private Button accountLoginButton, registButton, switchButton;
    private EditText accountInput;
    /**
     * Set in onClick just before the register request is sent. The success path of
     * receiveUserRegist reads this field later, so it holds whatever text was submitted last.
     */
    private String account;
    private ImageView eyeIcon;//密码开关
    /**
     * Starts true, so the first eye click takes the masking branch in onClick and sets it to
     * false; the second click reveals the text again.
     */
    private boolean passwordVisible = true;
    /**
     * Assigned at the end of initViews and used only by the status 0 path of receiveUserRegist.
     */
    private UnderAgeManager underAgeController;
    private CheckBox agreeCheckBox;//同意协议的CheckBox
    private TextView agreementText;

    public RegistDialog(Context context) {
        // The dialog theme is looked up by name through ResourceUtil at run time rather than
        // through a compile-time resource constant.
        super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    /**
     * Parses data as JSON and reads two fields as uid and token, then writes them and a third
     * fixed entry into a private SharedPreferences file. If data is not valid JSON, nothing is
     * stored, but the toast below still shows. receiveUserRegist calls this for status -12 with
     * msg as the first argument, so that toast shows msg.
     */
    private void saveRegistInfo(String account, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String uid = jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            String token = jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            SharedPreferences.Editor editor = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE).edit();
            editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
            editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), token);
            editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // apply writes to disk in the background, unlike the commit used in the login success
            // path.
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtil.show(this.getViewContext(), account);
    }

    /**
     * Opens a new DatabaseHelper on each call and runs two parameterised statements. The caller
     * passes the login account first and the typed account second, and the parameters bind in that
     * positional order.
     */
    private void saveAccountRecord(String loginCount, String loginAccount, String lastLoginTime, String loginSuccess) {
        DatabaseHelper databaseHelper = new DatabaseHelper(getViewContext());
        String accountSql = StringDecryptor.decrypt(new byte[]{-86, -106, -80, -99, -79, -116, -61, -105, -79, -8, -86, -97, -83, -105, -79, -99, -61, -111, -83, -116, -84, -8, -113, -73, -124, -79, -115, -121, -111, -67, -128, -73, -111, -68, -61, -16, -126, -69, -128, -73, -106, -74, -105, -15, -61, -114, -94, -108, -74, -99, -80, -8, -53, -25, -54}, new byte[]{-29, -40});
        String sql = StringDecryptor.decrypt(new byte[]{0, 23, 26, 28, 27, 13, 105, 22, 27, 121, 27, 28, 25, 21, 8, 26, 12, 121, 0, 23, 29, 22, 105, 53, 38, 62, 32, 55, 22, 43, 44, 58, 38, 43, 45, 121, 31, 24, 5, 12, 12, 10, 105, 113, 118, 117, 105, 102, 101, 121, 118, 117, 105, 102, 96}, new byte[]{73, 89});
        // The first statement is bound to the first argument alone and runs before the second,
        // which is bound to all four values in parameter order.
        databaseHelper.excuteSql(accountSql, new Object[]{loginCount});
        databaseHelper.excuteSql(sql, new Object[]{loginCount, loginAccount, lastLoginTime, loginSuccess});
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected void initViews(ViewFinder finder) {
        // Each view is found by a resource name resolved at run time. onClick resolves the same
        // names again to compare ids, so the two sets of names must stay identical.
        accountLoginButton = (Button) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-38, -52, -52, -51, -37, -63, -37, -37, -31, -47, -37, -60, -41, -48, -54, -4, -46, -52, -39, -54, -48}, new byte[]{-66, -93})));
        registButton = (Button) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-110, 36, -124, 37, -109, 41, -109, 51, -87, 57, -109, 44, -97, 56, -126, 20, -123, 62, -108, 38, -97, 63}, new byte[]{-10, 75})));
        switchButton = (Button) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{127, -47, 105, -48, 126, -36, 126, -58, 68, -52, 126, -39, 114, -51, 111, -31, 122, -36, 116, -53, 111}, new byte[]{27, -66})));
        accountInput = (EditText) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-50, 2, -40, 3, -49, 15, -49, 21, -11, 31, -49, 10, -61, 30, -34, 50, -38, 12, -39, 30, -35, 2, -40, 9}, new byte[]{-86, 109})));
        eyeIcon = (ImageView) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{2, 127, 20, 126, 3, 114, 3, 104, 57, 98, 3, 119, 15, 99, 18, 79, 3, 105, 3}, new byte[]{102, 16})));

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(20); // 设置圆角半径
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse,
        // which would abort initViews before any listener is set.
        shape.setColor(Color.parseColor(SDKSettings.secondColor)); // 设置背景颜色

        accountLoginButton.setBackground(shape);
        registButton.setBackground(shape);

        GradientDrawable shape2 = new GradientDrawable();
        shape2.setCornerRadius(20); // 设置圆角半径
        shape2.setColor(Color.parseColor(SDKSettings.fristColor)); // 设置背景颜色
        switchButton.setBackground(shape2);
        // When the user-protocol setting is off, this view is hidden, and the register branch of
        // onClick also skips the agreement checkbox check under the same flag.
        if(!SDKSettings.isShowUserPro) {
            finder.setGone(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-117, 7, -99, 6, -118, 10, -118, 16, -80, 26, -118, 15, -122, 27, -101, 55, -114, 15, -99, 13, -118, 55, -114, 26, -118, 9}, new byte[]{-17, 104})));
        }
        if(!SDKSettings.isShowLogo) {
            finder.setInVisible(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-40, -64, -50, -63, -39, -51, -39, -41, -29, -61, -45, -56, -45, -16, -43, -62, -35, -56, -39}, new byte[]{-68, -81})));
        }

        accountLoginButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);

        agreementText = (TextView) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{107, -67, 125, -68, 106, -80, 106, -86, 80, -96, 106, -75, 102, -95, 123, -115, 110, -75, 125, -73, 106, -65, 106, -68, 123}, new byte[]{15, -46})));
        agreementText.setOnClickListener(this);

        agreeCheckBox = (CheckBox) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-99, 67, -117, 66, -100, 78, -100, 84, -90, 94, -100, 75, -112, 95, -115, 115, -104, 75, -117, 73, -100}, new byte[]{-7, 44})));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreementText.getText().toString());
        agreementText.setText(spannableStringBuilder);


        // The reply arrives in receiveUserGetRandomRegistAccount, which writes into accountInput,
        // so the input field has to be bound before this request, as it is above.
        presenter.userGetRandomRegistAccount(getViewContext());

        TextView userRegistTab = (TextView) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-107, -16, -125, -15, -108, -3, -108, -25, -82, -19, -108, -8, -104, -20, -123, -64, -127, -19, -104, -23, -112, -4, -120}, new byte[]{-15, -97})));
        userRegistTab.setOnClickListener(this);
        TextView phoneRegistTab = (TextView) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{48, -84, 38, -83, 49, -95, 49, -69, 11, -79, 49, -92, 61, -80, 32, -100, 36, -85, 59, -83, 49, -100, 32, -94, 54}, new byte[]{84, -61})));
        phoneRegistTab.setOnClickListener(this);

        // With both flags off, neither the back key nor a touch outside closes the dialog. The
        // back key is handled by the key listener below.
        setCancelable(false);//设置点击周围dialog不能被取消
        setCanceledOnTouchOutside(false);//设置点击周围dialog不能被取消
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the release of the back key starts the exit flow, so one press triggers it
                // once. The key-down event returns false and falls through to default handling,
                // which does not close the dialog because it is not cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        ) {
                    SDKEntry.getSdkInstance().exitGame((Activity) getViewContext(), new ExitCallback() {
                        @Override
                        public void onExit(boolean isConfirm) {
                            // Only a confirmed exit closes the dialog and ends the process with
                            // System.exit(0); if the user declines, the dialog stays up.
                            if (isConfirm) {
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

        // Casts the context to Activity, as the back handler and the success path also do, so
        // building this dialog with a context that is not an Activity throws ClassCastException.
        underAgeController = UnderAgeManager.getInstance((Activity) getViewContext());

    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{-111, 87, -121, 86, -112, 90, -112, 64, -86, 74, -112, 95, -100, 75, -127, 103, -111, 81, -108, 84, -102, 95}, new byte[]{-11, 56}));
    }

    /**
     * Each branch resolves a resource id by name on every click and compares it with the clicked
     * view. Branches that replace this dialog start the next one before dismissing this one, while
     * the agreement and user-tab branches open a dialog on top and leave this one showing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The account-login button opens ForgetPwdDialog and closes this dialog.
        if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-38, -52, -52, -51, -37, -63, -37, -37, -31, -47, -37, -60, -41, -48, -54, -4, -46, -52, -39, -54, -48}, new byte[]{-66, -93}))) {
            final DialogViewManager dialogManager = DialogViewManager.getInstance();
            dialogManager.startDialogView(getViewContext(), ForgetPwdDialog.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{48, -84, 38, -83, 49, -95, 49, -69, 11, -79, 49, -92, 61, -80, 32, -100, 36, -85, 59, -83, 49, -100, 32, -94, 54}, new byte[]{84, -61}))) {
            final DialogViewManager dialogManager = DialogViewManager.getInstance();
            dialogManager.startDialogView(getViewContext(), PhoneRegisterDialog.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-110, 36, -124, 37, -109, 41, -109, 51, -87, 57, -109, 44, -97, 56, -126, 20, -123, 62, -108, 38, -97, 63}, new byte[]{-10, 75}))) {
            //注册
            if(SDKSettings.isShowUserPro) {
                // While the agreement box is unchecked, a localized string is shown as a toast and
                // the method returns before any request is sent.
                if (!agreeCheckBox.isChecked()) {
                    String str = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{-112, 126, -122, 127, -111, 115, -111, 105, -85, 99, -111, 118, -99, 98, -128, 78, -107, 118, -122, 116, -111, 78, -110, 120, -122, 98, -128}, new byte[]{-12, 17})));
                    ToastUtil.show(getViewContext(), str);
                    return;
                }
            }

            account = accountInput.getEditableText().toString();
            presenter.userRegist(getViewContext(), "", account);
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{127, -47, 105, -48, 126, -36, 126, -58, 68, -52, 126, -39, 114, -51, 111, -31, 122, -36, 116, -53, 111}, new byte[]{27, -66}))) {
            // opened on top of this dialog, which stays open
            DialogViewManager dialogManager = DialogViewManager.getInstance();
            dialogManager.startDialogView(getViewContext(), LogoDialog.class);
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{2, 127, 20, 126, 3, 114, 3, 104, 57, 98, 3, 119, 15, 99, 18, 79, 3, 105, 3}, new byte[]{102, 16}))) {
            // Toggle password visibility
            if (!passwordVisible) {
                passwordVisible = true;
                accountInput.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                eyeIcon.setImageResource(ResourceUtil.getDrawableId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            } else {
                passwordVisible = false;
                accountInput
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                eyeIcon.setImageResource(ResourceUtil.getDrawableId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            }
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{107, -67, 125, -68, 106, -80, 106, -86, 80, -96, 106, -75, 102, -95, 123, -115, 110, -75, 125, -73, 106, -65, 106, -68, 123}, new byte[]{15, -46}))) {
            DialogViewManager dialogManager = DialogViewManager.getInstance();
            dialogManager.startDialogView(getViewContext(), AssetTextDialog.class);
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-107, -16, -125, -15, -108, -3, -108, -25, -82, -19, -108, -8, -104, -20, -123, -64, -127, -19, -104, -23, -112, -4, -120}, new byte[]{-15, -97}))) {
            DialogViewManager dialogManager = DialogViewManager.getInstance();
            dialogManager.startDialogView(getViewContext(), WebContentView.class);
        }
    }

    /**
     * Fills the account field with the value Utils.getRandomInt(7) returns, but only when msg
     * parses as JSON. If msg does not parse, the error is logged and the field stays as it was.
     * Neither status nor data is read here.
     */
    @Override
    public void receiveUserGetRandomRegistAccount(int status, String msg, String data) {
        try {
            JSONObject object = new JSONObject(msg);
            String rdact = Utils.getRandomInt(7);
            accountInput.setText(rdact);

        } catch (JSONException e) {
            SHLog.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + e.toString());
        }
    }

    /**
     * Dispatches on status: 0 completes the login, -4 and -99 show error toasts, -12 saves the
     * returned data through saveRegistInfo, and any other value shows msg as is.
     */
    @Override
    public void receiveUserRegist(int status, String msg, String data) {
        // on success msg carries the login token, so it is not logged then
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + status + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + (status == 0 ? "" : msg));
        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

        // Defaults to the raw msg, which the final else branch shows unchanged.
        String toastMsg = msg;
        // 0: registered, the result JSON is in msg
        if (status == 0) {
            try {
                JSONObject object = new JSONObject(msg);
                // getString throws JSONException if any of the three keys is missing. Control then
                // jumps to the catch below: nothing is stored, no callback fires and the dialog
                // stays open.
                String uid = object.getString(StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113}));
                // Taken as epoch milliseconds when the reply is handled, before the under-age
                // check, and saved later as the last login time.
                String lastLoginTime = "" + System.currentTimeMillis();
                String token = object.getString(StringDecryptor.decrypt(new byte[]{-32, -49, -1, -59, -6}, new byte[]{-108, -96}));
                String loginAccount = object.getString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106}, new byte[]{-30, 104}));
                object.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);
                // Stored globally before the under-age check starts, so other code reading
                // SDKSettings sees the new uid and token even if the check callback is never
                // invoked.
                SDKSettings.uid = uid;
                SDKSettings.token = token;
                // A LinkTextDialog is shown only when lb_title is not empty.
                if(!SDKSettings.lb_title.equals("")){
                    DialogViewManager dialogManager = DialogViewManager.getInstance();
                    new LinkTextDialog((Activity) getViewContext()).show();
                }
                // The rest of the login runs only inside this callback, and it goes the same way
                // whichever value isUnlimited has.
                underAgeController.requestShowUnderAgeView(SDKSettings.uid, new UnderAgeCallback() {
                    @Override
                    public void isLoginLimit(boolean isUnlimited) {
                        SDKEntry.getSdkInstance().loggedIn = true;
                        SharedPreferences.Editor editor = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{-118, -111, -100, -112, -117, -100, -117, -122, -79, -117, -99, -101, -100}, new byte[]{-18, -2}), 0).edit();
                        editor.putString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106}, new byte[]{-30, 104}), loginAccount);
                        editor.putString(StringDecryptor.decrypt(new byte[]{47, 44, 44, 62, 40, 34, 45, 41}, new byte[]{95, 77}), account);
                        editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        // commit writes synchronously, so the preferences are on disk before the
                        // database record and the game callback below.
                        editor.commit();
                        // Passes loginAccount and then account, matching the order in which
                        // saveAccountRecord binds its statement parameters.
                        saveAccountRecord(loginAccount, account, lastLoginTime, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        dismissDiglogView();
                        AdvertiseManager.defaultManager(getViewContext()).registration((Activity) getViewContext());
                        // Builds the payload for the game with uid and token under the same keys
                        // that were read from the reply.
                        JSONObject data = new JSONObject();
                        try {
                            data.put(StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113}), uid);
                            data.put(StringDecryptor.decrypt(new byte[]{-32, -49, -1, -59, -6}, new byte[]{-108, -96}), token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reports a successful login to the game's callback with the payload
                        // serialised as a JSON string.
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, data.toString());
                        String str = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{113, -63, 103, -64, 112, -52, 112, -42, 74, -36, 112, -55, 124, -35, 97, -15, 102, -37, 118, -51, 112, -35, 102}, new byte[]{21, -82})));
                        ToastUtil.show(getViewContext(), str);
                        dismissDiglogView();
                    }
                }, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (status == -4) {
            // When msg differs from a fixed decrypted text, msg itself is shown; otherwise a
            // localized string resource is shown instead.
            if (!msg.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                toastMsg = msg.toString();
                ToastUtil.show(getViewContext(), toastMsg);
            } else {
                toastMsg = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
                ToastUtil.show(getViewContext(), toastMsg);
            }
        } else if (status == -99) {
            // For -99, msg is ignored and a localized string resource is always shown.
            toastMsg = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            ToastUtil.show(getViewContext(), toastMsg);
        } else if (status == -12) {
            // For -12, msg fills the account parameter of saveRegistInfo and data is parsed there
            // as JSON.
            saveRegistInfo(msg, data);
        } else {
            ToastUtil.show(getViewContext(), toastMsg);
        }
    }

}
