/*
 * Collects a name and an ID number, posts them with SDKSettings.uid through HttpHelper, and closes
 * only when the server answers status 200 with code 0. The constructor inflates the layout and
 * binds the views, then posts show() so the caller can set the mode and listener first.
 * setForceView turns off every way to close except success. Each failure path ends in a toast: the
 * server message, the transport error, or a fallback string resource.
 */
package com.dornebex.certification;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dornebex.base.BasePresenter;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.HttpHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * @description 联网实名认证窗口：填写姓名和身份证号，提交到服务器；
 * 强制模式（setForceView）下无法关闭，只有认证成功才会消失。创建后自行显示。
 */
public class CertificationDialog extends Dialog implements View.OnClickListener {

    /** 实名认证接口 */
    public static final String API_CERTIFICATION = StringDecryptor.decrypt(new byte[]{-17, -94, -80, -86, -17, -74, -77, -90, -78, -20, -93, -90, -78, -73, -87, -91, -87, -96, -95, -73, -87, -84, -82}, new byte[]{-64, -61});
    /** 请求参数名 */
    public static final String PARAM_UID = StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113});
    public static final String PARAM_NAME = StringDecryptor.decrypt(new byte[]{-53, -25, -40, -18, -41, -29, -44, -25}, new byte[]{-71, -126});
    public static final String PARAM_ID_NUMBER = StringDecryptor.decrypt(new byte[]{-122, 65, -116, 68, -99, 65}, new byte[]{-17, 37});

    /**
     * Owning Activity, used for resource lookups, toasts and the finishing check before show.
     */
    private final Activity activity;
    private EditText nameInput;
    private EditText idNumberInput;
    private View submitButton;
    private View closeButton;
    private CertificationListener listener;
    /**
     * Set only by setForceView; it also blocks the close button in onClick.
     */
    private boolean forceMode = false;

    public CertificationDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Must run before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout, views and strings are all looked up by name through ResourceUtil, not
        // through generated R ids.
        setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[]{38, 30, 48, 31, 39, 19, 39, 9, 29, 18, 39, 3, 54, 24, 36, 24, 33, 16, 54, 24, 45, 31, 29, 21, 43, 16, 46, 30, 37}, new byte[]{66, 113})));
        initViews();
        setCanceledOnTouchOutside(false);
        // Fires only when the dialog is cancelled (back key), not on dismiss(), so the close
        // button reports onCancelClick itself.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        // 调用方设置好模式和回调后再显示
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A finishing Activity gets no window; the dialog then never appears and no
                // callback fires.
                if (!CertificationDialog.this.activity.isFinishing()) {
                    show();
                }
            }
        });
    }

    private void initViews() {
        nameInput = (EditText) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{106, -97, 124, -98, 107, -110, 107, -120, 81, -109, 107, -126, 122, -81, 96, -111, 99, -107}, new byte[]{14, -16})));
        idNumberInput = (EditText) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{-110, 34, -124, 35, -109, 47, -109, 53, -87, 46, -109, 63, -126, 18, -97, 41, -87, 35, -125, 32, -108, 40, -124}, new byte[]{-10, 77})));
        submitButton = findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{29, 126, 11, 127, 28, 115, 28, 105, 38, 114, 28, 99, 13, 78, 10, 100, 27, 124, 16, 101}, new byte[]{121, 17})));
        closeButton = findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{68, -51, 82, -52, 69, -64, 69, -38, 127, -63, 69, -48, 84, -3, 67, -50, 79, -47, 69}, new byte[]{32, -94})));
        // Both buttons route to onClick, which tells them apart by reference.
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * @description 强制模式：不能取消，不显示关闭按钮
     */
    public void setForceView() {
        forceMode = true;
        // Blocks the back key, so onCancel and its onCancelClick no longer fire.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The views are bound in the constructor, so this is valid right after construction and
        // takes effect before the posted show.
        closeButton.setVisibility(View.GONE);
    }

    /**
     * Stores the result listener; it may stay null, and every call through it is null-checked.
     */
    public void setiLoginUnderAge(CertificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            submit();
        } else if (v == closeButton && !forceMode) {
            dismiss();
            if (listener != null) {
                listener.onCancelClick();
            }
        }
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        String idNumber = idNumberInput.getText().toString().trim();
        // Name is checked before the ID number, so at most one toast shows; validation here stops
        // at non-empty, and anything else is left to the server.
        if (name.length() == 0) {
            ToastUtil.show(activity, getString(StringDecryptor.decrypt(new byte[]{-27, 105, -13, 104, -28, 100, -28, 126, -34, 101, -28, 116, -11, 89, -17, 103, -20, 99, -34, 99, -20, 118, -11, 127}, new byte[]{-127, 6})));
            return;
        }
        if (idNumber.length() == 0) {
            ToastUtil.show(activity, getString(StringDecryptor.decrypt(new byte[]{59, -25, 45, -26, 58, -22, 58, -16, 0, -21, 58, -6, 43, -41, 54, -20, 0, -26, 42, -27, 61, -19, 45, -41, 58, -27, 47, -4, 38}, new byte[]{95, -120})));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The uid is read at submit time, so its current value is sent.
        params.put(PARAM_UID, SDKSettings.uid);
        params.put(PARAM_NAME, name);
        params.put(PARAM_ID_NUMBER, idNumber);
        // Disabled while the request is in flight so repeated taps send no duplicates; respond
        // re-enables it before handling either outcome.
        submitButton.setEnabled(false);
        HttpHelper.doPostAsync(1, API_CERTIFICATION, params, new HttpHelper.ResponseListener() {
            @Override
            public void respond(String result, int statusCode, String errorMsg) {
                submitButton.setEnabled(true);
                handleResponse(result, statusCode, errorMsg);
            }
        });
    }

    /**
     * Example: status 200 with {code:1} but no message gives a null message and falls back to the
     * string resource; status 200 with a null body takes the else branch and shows errorMsg; an
     * unparsable body leaves message null and also falls back.
     */
    private void handleResponse(String result, int statusCode, String errorMsg) {
        String message = null;
        if (statusCode == 200 && result != null) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.optInt(BasePresenter.KEY_CODE, -1) == 0) {
                    // Success dismisses first, then notifies the listener.
                    dismiss();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    return;
                }
                message = json.optString(BasePresenter.KEY_MSG, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            message = errorMsg;
        }
        if (message == null || message.length() == 0) {
            message = getString(StringDecryptor.decrypt(new byte[]{-61, 57, -43, 56, -62, 52, -62, 46, -8, 53, -62, 36, -45, 9, -63, 55, -50, 58, -62, 50}, new byte[]{-89, 86}));
        }
        ToastUtil.show(activity, message);
    }

    /**
     * Resolves a string resource by its name through ResourceUtil.
     */
    private String getString(String name) {
        return activity.getString(ResourceUtil.getStringId(activity, name));
    }
}
