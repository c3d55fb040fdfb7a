/*
 * Drives the SDK's login flow through its dialogs against the server held in server: account and
 * password login, SMS code login, the messages each failure shows, and the links to the register
 * and password dialogs. Each test starts the game, takes the newest dialog, fills fields by
 * resource name and clicks, then polls with waitUntil until the game's lastLogin string or the
 * server's records change. A success shows as lastLogin starting with "true " followed by the user
 * JSON, and a failure as "false " followed by the message. Results are then checked in
 * SDKSettings, the SDK instance, the login_record table and the shared preferences.
 */
package com.dornebex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.dornebex.DialogViewManager;
import com.dornebex.ForgetPwdDialog;
import com.dornebex.PasswordDialog;
import com.dornebex.RegisterDialog;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.standin.StandInServer;
import com.dornebex.testing.SdkTest;
import com.dornebex.util.SDKSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends SdkTest {

    /**
     * The dialog the game shows at start is of type ForgetPwdDialog; failing here means startGame
     * left some other dialog on top.
     */
    private Dialog openLogin() {
        startGame();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof ForgetPwdDialog);
        return dialog;
    }

    @Test
    public void accountLoginCompletesAndIsRemembered() throws Exception {
        // The apostrophe in the password is read back from the database and from the refilled
        // field, so any quoting problem in storage would show there.
        StandInServer.Account account = server.addAccount("player1", "sec'ret123");
        Dialog dialog = openLogin();
        loginWith(dialog, "player1", "sec'ret123");
        // The login answer arrives asynchronously, so the test polls until the game's callback has
        // set lastLogin.
        waitUntil(() -> game.lastLogin != null);

        assertTrue(game.lastLogin, game.lastLogin.startsWith("true "));
        // lastLogin is "true " followed by the JSON, so substring(5) skips those five characters
        // before parsing.
        JSONObject user = new JSONObject(game.lastLogin.substring(5));
        assertEquals(account.uid, user.getString("uid"));
        assertEquals(account.token, user.getString("token"));
        // The SDK keeps the uid and token in static SDKSettings fields as well as handing them to
        // the game.
        assertEquals(account.uid, SDKSettings.uid);
        assertEquals(account.token, SDKSettings.token);
        assertTrue(SDKEntry.getSdkInstance().loggedIn);
        assertFalse(dialog.isShowing());
        // The first entry under the AdvertiseManager tag must be the login event, so nothing else
        // may log under that tag earlier in this test.
        assertEquals("login", ShadowLog.getLogsForTag("AdvertiseManager").get(0).msg);

        // Flags 0 opens the file read-write without creating it, so this throws if the SDK never
        // created dornebex.db.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("dornebex.db").getPath(), null, 0);
        Cursor row = db.rawQuery("SELECT password FROM login_record WHERE account = ?", new String[] {"player1"});
        assertTrue(row.moveToFirst());
        assertEquals("sec'ret123", row.getString(0));
        row.close();

        // the next login dialog fills in what was remembered
        SDKEntry.getSdkInstance().login(game);
        // Pending main-thread work runs so that the dialog opened by login is on top before
        // latestDialog reads it.
        idle();
        Dialog next = latestDialog();
        // The fields are refilled from the record the first login saved, so this passes only after
        // that login succeeded.
        assertEquals("player1", ((EditText) view(next, "account")).getText().toString());
        assertEquals("sec'ret123", ((EditText) view(next, "dornebex_password")).getText().toString());
    }

    @Test
    public void phoneLoginWithTheIssuedCode() throws Exception {
        Dialog dialog = openLogin();
        ((TabHost) dialog.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ((EditText) view(dialog, "phone")).setText("13800138000");
        // Asking for a code makes the server store one under the phone number in server.codes and
        // disables the button; the test waits for both before reading the code back.
        TextView getCode = view(dialog, "dornebex_get_code_button");
        click(getCode);
        waitUntil(() -> server.codes.containsKey("13800138000"));
        waitUntil(() -> !getCode.isEnabled());

        ((EditText) view(dialog, "dornebex_code")).setText(server.codes.get("13800138000"));
        // The typed code is the one the server issued, so the login passes the server's own check.
        click(view(dialog, "dornebex_login_button"));
        waitUntil(() -> game.lastLogin != null);

        assertTrue(game.lastLogin, game.lastLogin.startsWith("true "));
        assertEquals(server.findAccount("13800138000").uid, SDKSettings.uid);
        // A phone login leaves the number in the dornebex_user preferences; the empty default
        // makes a missing key fail the comparison.
        assertEquals("13800138000", game.getSharedPreferences("dornebex_user", Context.MODE_PRIVATE).getString("phone", ""));
    }

    @Test
    public void loginErrorsShowTheirMessages() {
        server.addAccount("player2", "right123");
        Dialog dialog = openLogin();

        // an empty field: the SDK's own toast and no request
        int before = server.received.size();
        // An empty password is rejected inside the dialog: the toast appears at once and
        // server.received keeps the size counted just before.
        loginWith(dialog, "player2", "");
        assertEquals("账号和密码不能为空", latestToast());
        assertEquals(before, server.received.size());

        // a wrong password: the server's message and a failed login
        loginWith(dialog, "player2", "wrong123");
        waitUntil(() -> game.lastLogin != null);
        // A failed login reports "false " followed by the server's message, which the SDK also
        // shows as a toast.
        assertEquals("false 账号或密码错误", game.lastLogin);
        assertEquals("账号或密码错误", latestToast());
        assertFalse(SDKEntry.getSdkInstance().loggedIn);

        // a wrong SMS code: the server's message
        game.lastLogin = null;
        ((TabHost) dialog.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ((EditText) view(dialog, "phone")).setText("13900139000");
        ((EditText) view(dialog, "dornebex_code")).setText("000000");
        click(view(dialog, "dornebex_login_button"));
        // lastLogin was cleared first, so this waits for the answer to the code login and not the
        // earlier failure; the code 000000 was never issued.
        waitUntil(() -> game.lastLogin != null);
        assertEquals("false 验证码错误", game.lastLogin);

        // no server: the login fails, it is not taken for a success
        game.lastLogin = null;
        // With the server stopped the request fails to connect, and the SDK has to report that as
        // "false " and leave loggedIn unset.
        server.stop();
        ((TabHost) dialog.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        loginWith(dialog, "player2", "right123");
        waitUntil(() -> game.lastLogin != null);
        assertTrue(game.lastLogin, game.lastLogin.startsWith("false "));
        assertFalse(SDKEntry.getSdkInstance().loggedIn);
    }

    @Test
    public void linksOpenRegistrationAndPasswordDialogs() {
        Dialog dialog = openLogin();
        // a code asked for, then the register link before the answer: the answer finds the dialog gone
        ((TabHost) dialog.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ((EditText) view(dialog, "phone")).setText("13800138000");
        // The code request is sent and, before its answer arrives, the register link replaces the
        // login dialog.
        view(dialog, "dornebex_get_code_button").performClick();
        click(view(dialog, "dornebex_register_link"));
        assertTrue(latestDialog() instanceof RegisterDialog);
        waitUntil(() -> server.codes.containsKey("13800138000"));
        // After the code is stored, the test waits a further 500 ms of wall time so the late
        // answer reaches the dismissed dialog without failing the test.
        long answered = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > answered);

        // A fresh login dialog is opened for the forget link, because the first one was replaced
        // by the register dialog.
        SDKEntry.getSdkInstance().login(game);
        idle();
        click(view(latestDialog(), "dornebex_forget_pwd"));
        assertTrue(latestDialog() instanceof PasswordDialog);

        // the game closes all of the SDK's dialogs at once
        DialogViewManager.getInstance().dismissAllDialogView();
        // After dismissAllDialogView the top dialog is hidden and the manager's stack is empty.
        assertFalse(latestDialog().isShowing());
        assertEquals(0, DialogViewManager.getInstance().getDialogViewStackSize());
    }
}
