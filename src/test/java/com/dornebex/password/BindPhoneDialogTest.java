/*
 * Exercises BindPhoneDialog, opened directly through DialogViewManager after the game starts: a
 * code is requested with an account, password and phone, then submitted to bind the phone to the
 * server's account. The dialog checks its own fields first, so empty, short or malformed input
 * gives a toast and no request. Only then does the server check anything: a wrong password gets no
 * code, and a wrong code leaves the phone unbound. Progress is followed through toasts, the button
 * state, server.codes and the account's phone field.
 */
package com.dornebex.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dornebex.BindPhoneDialog;
import com.dornebex.DialogViewManager;
import com.dornebex.PasswordDialog;
import com.dornebex.standin.StandInServer;
import com.dornebex.testing.SdkTest;

import org.junit.Test;

public class BindPhoneDialogTest extends SdkTest {

    /**
     * Eleven digits, which the dialog's phone check requires; the error test cuts it short to fail
     * that check.
     */
    private static final String PHONE = "13600136000";

    private Dialog openBindPhone() {
        startGame();
        // The dialog is started by its class, and the manager builds it on the game activity.
        DialogViewManager.getInstance().startDialogView(game, BindPhoneDialog.class);
        idle();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof BindPhoneDialog);
        return dialog;
    }

    /** Fills account, password and phone and asks for a code. */
    private void requestCode(Dialog dialog, String account, String password) {
        type(dialog, "dornebex_bind_account", account);
        type(dialog, "dornebex_bind_password", password);
        type(dialog, "dornebex_bind_phone", PHONE);
        // The request goes out only after the dialog's own checks pass; the server then checks the
        // account and password before issuing a code.
        click(view(dialog, "dornebex_bind_get_code"));
    }

    @Test
    public void bindPhoneWithTheIssuedCode() {
        StandInServer.Account account = server.addAccount("binder", "secret12");
        Dialog dialog = openBindPhone();
        requestCode(dialog, "binder", "secret12");
        TextView getCode = view(dialog, "dornebex_bind_get_code");
        waitUntil(() -> !getCode.isEnabled());
        // While disabled, the button shows nothing but digits.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+"));

        // The code the server issued for PHONE is typed back, so the binding passes the server's
        // check.
        type(dialog, "dornebex_bind_code", server.codes.get(PHONE));
        click(view(dialog, "dornebex_bind_submit"));
        waitUntil(() -> !dialog.isShowing());

        assertEquals("手机绑定成功", latestToast());
        // The account object the test holds reflects the server's change, so its phone field shows
        // the binding.
        assertEquals(PHONE, account.phone);
    }

    @Test
    public void bindPhoneErrorsShowTheirMessages() {
        server.addAccount("binder2", "secret12");
        Dialog dialog = openBindPhone();

        // an empty field: the dialog's own toast and no request
        int before = server.received.size();
        // With every field empty, the account check fails first.
        click(view(dialog, "dornebex_bind_get_code"));
        assertEquals("请输入账号", latestToast());
        // A 5-character password fails the 6-to-15 length check.
        requestCode(dialog, "binder2", "short");
        assertEquals("密码长度应为6到15位", latestToast());
        type(dialog, "dornebex_bind_code", "123456");
        // The phone is cut to 7 digits, so submit fails the 11-digit check even though a code is
        // filled in.
        type(dialog, "dornebex_bind_phone", "1380013");
        click(view(dialog, "dornebex_bind_submit"));
        assertEquals("请输入11位手机号码", latestToast());
        // None of the three attempts reached the server.
        assertEquals(before, server.received.size());

        // a wrong password: no code is sent
        requestCode(dialog, "binder2", "wrong123");
        // The whole toast text is compared, and the test has to wait because the answer comes from
        // the server.
        waitUntil(() -> "获取验证码失败：账号或密码错误，或该手机号已绑定其他账号".equals(latestToast()));
        assertFalse(server.codes.containsKey(PHONE));

        // a wrong code: its message, the phone stays unbound
        requestCode(dialog, "binder2", "secret12");
        waitUntil(() -> server.codes.containsKey(PHONE));
        type(dialog, "dornebex_bind_code", "000000");
        click(view(dialog, "dornebex_bind_submit"));
        waitUntil(() -> "验证码错误或已失效".equals(latestToast()));
        // An unbound account's phone is the empty string, not null.
        assertEquals("", server.findAccount("binder2").phone);
        assertTrue(dialog.isShowing());

        // the reset link opens the password dialog
        click(view(dialog, "dornebex_bind_reset"));
        // The reset link dismisses the bind dialog before it opens the password dialog.
        assertFalse(dialog.isShowing());
        assertTrue(latestDialog() instanceof PasswordDialog);
    }
}
