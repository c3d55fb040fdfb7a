/*
 * Tests the two tabs of PasswordDialog, finding a password and changing it, reached through the
 * login dialog's forget link. Finding one sends a new password to the bound e-mail or phone and
 * replaces it on the server. Changing one updates the server, the dornebex_user preferences and
 * the login_record row, so the next login dialog fills in the new value. Local checks must give
 * toasts without any request, and refusals from the server must leave the password as it was.
 */
package com.dornebex.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TabHost;

import com.dornebex.ForgetPwdDialog;
import com.dornebex.PasswordDialog;
import com.dornebex.standin.StandInServer;
import com.dornebex.testing.SdkTest;

import org.junit.Test;

public class PasswordDialogTest extends SdkTest {

    /** Starts the game and opens the password dialog through the login dialog's forget link. */
    private Dialog openFromLogin() {
        startGame();
        // The forget link on the dialog shown at start opens the password dialog on top.
        click(view(latestDialog(), "dornebex_forget_pwd"));
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof PasswordDialog);
        return dialog;
    }

    private static void showModifyTab(Dialog dialog) {
        TabHost tabs = dialog.findViewById(android.R.id.tabhost);
        // The second tab is chosen by clicking its tab view, as a user would, and the assertion
        // confirms the switch.
        click(tabs.getTabWidget().getChildTabViewAt(1));
        assertEquals(1, tabs.getCurrentTab());
    }

    private void modify(Dialog dialog, String account, String oldPwd, String newPwd, String confirm) {
        type(dialog, "dornebex_pwd_modify_account", account);
        type(dialog, "dornebex_pwd_old", oldPwd);
        type(dialog, "dornebex_pwd_new", newPwd);
        type(dialog, "dornebex_pwd_confirm", confirm);
        // Both tabs use the same submit id, so this must run only after showModifyTab.
        click(view(dialog, "dornebex_pwd_submit"));
    }

    @Test
    public void findPasswordSendsANewOneToTheBoundAddress() {
        StandInServer.Account account = server.addAccount("finder", "forgot1");
        // The bound address has to be typed exactly for the server to send a new password.
        account.email = "finder@example.com";
        Dialog dialog = openFromLogin();
        type(dialog, "dornebex_pwd_account", "finder");
        type(dialog, "dornebex_pwd_code", "finder@example.com");
        click(view(dialog, "dornebex_pwd_submit"));
        waitUntil(() -> !dialog.isShowing());

        assertEquals("新密码已发送到您绑定的邮箱，请查收", latestToast());
        // The server replaced the password; the test only checks that it differs from the old one.
        assertNotEquals("forgot1", account.password);

        // a bound phone instead of an address: the presenter sends it as a phone
        account.phone = "13800138000";
        // The password left by the first reset is kept so the second reset can be told apart from
        // it.
        String before = account.password;
        // The first password dialog closed on success, so a new login dialog is opened for the
        // forget link.
        click(view(reopenLogin(), "dornebex_forget_pwd"));
        Dialog byPhone = latestDialog();
        type(byPhone, "dornebex_pwd_account", "finder");
        type(byPhone, "dornebex_pwd_code", "13800138000");
        click(view(byPhone, "dornebex_pwd_submit"));
        waitUntil(() -> !byPhone.isShowing());
        // A value that matches the bound phone gives the SMS message instead of the e-mail one.
        assertEquals("新密码已通过短信发送到您绑定的手机，请查收", latestToast());
        assertNotEquals(before, account.password);
    }

    @Test
    public void changePasswordUpdatesServerPreferencesAndDatabase() {
        StandInServer.Account account = server.addAccount("changer", "oldpass1");
        // a first login writes the account's row and remembers it
        startGame();
        // The login creates the login_record row and the saved preferences that the change must
        // later update.
        loginWith(latestDialog(), "changer", "oldpass1");
        waitUntil(() -> game.lastLogin != null);

        click(view(reopenLogin(), "dornebex_forget_pwd"));
        Dialog dialog = latestDialog();
        showModifyTab(dialog);
        // The new password carries an apostrophe, so the preferences, the table row and the
        // refilled field all show whether it was stored intact.
        modify(dialog, "changer", "oldpass1", "new'pass22", "new'pass22");
        waitUntil(() -> !dialog.isShowing());

        assertEquals("密码修改成功", latestToast());
        assertEquals("new'pass22", account.password);
        assertEquals("new'pass22", game.getSharedPreferences("dornebex_user", Context.MODE_PRIVATE)
                .getString("password", ""));
        // Flags 0 opens the existing file read-write without creating it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("dornebex.db").getPath(), null, 0);
        Cursor row = db.rawQuery("SELECT password FROM login_record WHERE account = ?", new String[] {"changer"});
        assertTrue(row.moveToFirst());
        assertEquals("new'pass22", row.getString(0));
        row.close();
        // the next login dialog has the new password filled in
        Dialog next = reopenLogin();
        assertEquals("new'pass22", ((EditText) view(next, "dornebex_password")).getText().toString());
    }

    /**
     * Calls the SDK's login again and returns the dialog it shows, for use after the earlier
     * dialog has closed.
     */
    private Dialog reopenLogin() {
        com.dornebex.sdk.SDKEntry.getSdkInstance().login(game);
        idle();
        return latestDialog();
    }

    @Test
    public void passwordErrorsShowTheirMessages() {
        // addAccount returns the account, so the phone is bound in the same statement.
        server.addAccount("victim", "right123").phone = "13700137000";
        Dialog dialog = openFromLogin();
        int before = server.received.size();

        // find: an empty code, then an address that the account has not bound
        type(dialog, "dornebex_pwd_account", "victim");
        // The code field is still empty, so submit stops in the dialog with a toast.
        click(view(dialog, "dornebex_pwd_submit"));
        assertEquals("请输入绑定的邮箱或手机号", latestToast());
        assertEquals(before, server.received.size());
        // One digit off from the bound phone, so the server refuses.
        type(dialog, "dornebex_pwd_code", "13700137001");
        click(view(dialog, "dornebex_pwd_submit"));
        waitUntil(() -> "账号不存在，或与绑定的邮箱、手机号不符".equals(latestToast()));
        // The refused reset leaves the password as it was.
        assertEquals("right123", server.findAccount("victim").password);

        // change: an empty old password, a short new one, a differing confirmation: no request
        showModifyTab(dialog);
        // The count is taken again because the refused find request added to received.
        before = server.received.size();
        modify(dialog, "victim", "", "newpass1", "newpass1");
        assertEquals("请输入原密码", latestToast());
        // A 3-character new password fails the 6-to-15 rule.
        modify(dialog, "victim", "right123", "abc", "abc");
        assertEquals("新密码须为6到15个字符", latestToast());
        // A confirmation that differs is caught before any request.
        modify(dialog, "victim", "right123", "newpass1", "newpass2");
        assertEquals("两次输入的新密码不一致", latestToast());
        assertEquals(before, server.received.size());

        // a wrong old password: the server refuses
        modify(dialog, "victim", "wrong123", "newpass1", "newpass1");
        waitUntil(() -> "账号或原密码错误".equals(latestToast()));
        assertEquals("right123", server.findAccount("victim").password);
        assertTrue(dialog.isShowing());

        // back returns to the login dialog
        click(view(dialog, "dornebex_pwd_back"));
        // Back closes the password dialog, and the login dialog, of type ForgetPwdDialog, is on
        // top again.
        assertFalse(dialog.isShowing());
        assertTrue(latestDialog() instanceof ForgetPwdDialog);
    }
}
