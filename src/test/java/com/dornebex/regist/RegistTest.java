package com.dornebex.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.dornebex.CustomDialog2;
import com.dornebex.DialogViewManager;
import com.dornebex.ForgetPwdDialog;
import com.dornebex.LinkTextDialog;
import com.dornebex.LogoDialog;
import com.dornebex.PhoneRegisterDialog;
import com.dornebex.RegistDialog;
import com.dornebex.RegisterDialog;
import com.dornebex.WebContentView;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.standin.StandInServer;
import com.dornebex.testing.SdkTest;
import com.dornebex.util.SDKSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegistTest extends SdkTest {

    /** The game started, its login dialog's register link tapped. */
    private Dialog openRegisterDialog() {
        startGame();
        // The link replaces the latest dialog with the register dialog, which is checked before it
        // is returned.
        click(view(latestDialog(), "dornebex_register_link"));
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof RegisterDialog);
        return dialog;
    }

    private Dialog open(Class<?> dialogClass) {
        // The game starts first so the manager has an activity, then the dialog class is opened
        // directly through DialogViewManager rather than through a link.
        startGame();
        DialogViewManager.getInstance().startDialogView(game, dialogClass);
        idle();
        return shown(dialogClass);
    }

    /** The last shown dialog of a class (a progress dialog may have shown after it). */
    private static Dialog shown(Class<?> dialogClass) {
        Dialog found = null;
        // Walks every dialog shown so far and keeps the last match, so a dialog reopened later
        // wins over its earlier instance.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialogClass.isInstance(dialog)) {
                found = dialog;
            }
        }
        assertNotNull(dialogClass.getSimpleName(), found);
        return found;
    }

    /** Types the phone, taps get code: the button counts down; returns the code the phone got. */
    private String requestCode(Dialog dialog, String prefix, String phone) {
        type(dialog, prefix + "phone", phone);
        TextView getCode = view(dialog, prefix + "get_code");
        click(getCode);
        // Waits both for the server to hold a code for the phone and for the button to be
        // disabled, since the reply arrives on another thread.
        waitUntil(() -> server.codes.containsKey(phone) && !getCode.isEnabled());
        // While the countdown runs, the button shows only digits.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+"));
        return server.codes.get(phone);
    }

    private static void tick(Dialog dialog, String id) {
        ((CheckBox) view(dialog, id)).setChecked(true);
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    /** The game's callback got a login with the account's uid and token; the SDK remembers it. */
    private StandInServer.Account assertLoggedIn(String nameOrPhone, String password) throws Exception {
        waitUntil(() -> game.lastLogin != null);
        // With no name given, the account is looked up by the uid the SDK stored, as generated
        // names are not known in advance.
        StandInServer.Account account = server.findAccount(nameOrPhone == null ? SDKSettings.uid : nameOrPhone);
        assertTrue(game.lastLogin, game.lastLogin.startsWith("true "));
        // The callback text is "true " followed by the user JSON; substring(5) skips those five
        // characters.
        JSONObject user = new JSONObject(game.lastLogin.substring(5));
        assertEquals(account.uid, user.getString("uid"));
        assertEquals(account.token, user.getString("token"));
        assertEquals(account.uid, SDKSettings.uid);
        assertTrue(SDKEntry.getSdkInstance().loggedIn);
        SharedPreferences prefs = game.getSharedPreferences("dornebex_user", Context.MODE_PRIVATE);
        assertEquals(account.name, prefs.getString("account", ""));
        // The password is compared exactly as typed, so quotes must survive the preferences
        // unchanged.
        assertEquals(password, prefs.getString("password", ""));
        return account;
    }

    private void assertRecorded(String account, String password) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("dornebex.db").getPath(), null, 0);
        // The account is passed as a query argument, so it needs no quoting; moveToFirst fails the
        // test if the SDK kept no row.
        Cursor row = db.rawQuery("SELECT password FROM login_record WHERE account = ?", new String[] {account});
        assertTrue(row.moveToFirst());
        assertEquals(password, row.getString(0));
        row.close();
    }

    @Test
    public void accountRegistrationLogsInAndShowsTheNotice() throws Exception {
        // The notice's title and content come from the server's settings, which the SDK loads
        // after start; the wait below makes sure they have arrived before submitting.
        server.settings.put("lb_title", "公告");
        server.settings.put("lb_content", "详情见 http://example.com/news 。");
        Dialog dialog = openRegisterDialog();
        waitUntil(() -> SDKSettings.lb_title.equals("公告"));

        // Only the password is typed because the account name is generated, and its quote must
        // reach both stores unchanged.
        type(dialog, "dornebex_reg_password", "abc'12345");
        tick(dialog, "dornebex_reg_agree");
        click(view(dialog, "dornebex_reg_submit"));

        StandInServer.Account account = assertLoggedIn(null, "abc'12345");
        // Generated names are dx followed by seven digits, e.g. dx0123456.
        assertTrue(account.name, account.name.matches("dx\\d{7}"));
        assertRecorded(account.name, "abc'12345");
        assertFalse(dialog.isShowing());
        // Registration also writes a "registration" message under the AdvertiseManager log tag.
        assertTrue(ShadowLog.getLogsForTag("AdvertiseManager").stream().anyMatch(log -> log.msg.equals("registration")));

        // the notice, its own link span opening the address in the browser
        Dialog notice = shown(LinkTextDialog.class);
        assertEquals("公告", text(notice, "dornebex_link_title"));
        TextView content = view(notice, "dornebex_link_content");
        ClickableSpan link = null;
        // The text may hold URLSpans as well; the last span that is not one is taken as the SDK's
        // own link.
        for (ClickableSpan span : ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)) {
            if (!(span instanceof URLSpan)) {
                link = span;
            }
        }
        assertNotNull(link);
        // Clicking it starts a VIEW intent for the address alone, without the trailing " 。".
        link.onClick(content);
        Intent browse = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://example.com/news", browse.getDataString());
    }

    @Test
    public void phoneTabRegistersByCodeAndLogsIn() throws Exception {
        Dialog dialog = openRegisterDialog();
        ((TabHost) dialog.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Tab 1 is the phone tab.
        String code = requestCode(dialog, "dornebex_reg_", "13700137000");
        // the countdown ends with the button asking for a code again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(dialog, "dornebex_reg_get_code"));
        // the code goes where the user sees the code asked for, the password below it
        type(dialog, "dornebex_reg_sms_code", code);
        type(dialog, "dornebex_reg_phone_password", "phone123");
        tick(dialog, "dornebex_reg_agree");
        click(view(dialog, "dornebex_reg_submit"));
        // Looked up by phone, and the record row is keyed by the phone too.
        assertLoggedIn("13700137000", "phone123");
        assertRecorded("13700137000", "phone123");
    }

    @Test
    public void registDialogRegistersWithItsRandomPassword() throws Exception {
        Dialog dialog = open(RegistDialog.class);
        EditText password = view(dialog, "dornebex_regist_password");
        // The proposed password fills in asynchronously, seven digits such as 1234567.
        waitUntil(() -> password.getText().length() > 0);
        String random = password.getText().toString();
        assertTrue(random, random.matches("\\d{7}"));

        // the eye hides the password, and shows it again
        click(view(dialog, "dornebex_regist_eye"));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(view(dialog, "dornebex_regist_eye"));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        tick(dialog, "dornebex_regist_agree");
        click(view(dialog, "dornebex_regist_submit"));
        StandInServer.Account account = assertLoggedIn(null, random);
        // The server's account holds the proposed password itself.
        assertEquals(random, account.password);
        assertRecorded(account.name, random);

        // a password that the player types over the proposed one is the one recorded
        game.lastLogin = null;
        DialogViewManager.getInstance().startDialogView(game, RegistDialog.class);
        idle();
        Dialog again = shown(RegistDialog.class);
        // Typing only after the proposed password has arrived keeps that fill from landing over
        // the typed text.
        waitUntil(() -> ((EditText) view(again, "dornebex_regist_password")).length() > 0);
        type(again, "dornebex_regist_password", "own'pass1");
        tick(again, "dornebex_regist_agree");
        click(view(again, "dornebex_regist_submit"));
        assertRecorded(assertLoggedIn(null, "own'pass1").name, "own'pass1");
    }

    @Test
    public void registDialogOpensItsScreens() {
        Dialog dialog = open(RegistDialog.class);

        click(view(dialog, "dornebex_regist_agreement"));
        // Each screen is closed by its own button before the next tap, so latestDialog() reads the
        // newly opened one.
        assertTrue(text(latestDialog(), "dornebex_asset_content").startsWith("用户协议"));
        click(view(latestDialog(), "dornebex_asset_close"));

        click(view(dialog, "dornebex_regist_privacy"));
        assertTrue(latestDialog() instanceof WebContentView);
        click(view(latestDialog(), "dornebex_web_content_close"));

        click(view(dialog, "dornebex_regist_about"));
        assertTrue(latestDialog() instanceof LogoDialog);
        click(view(latestDialog(), "dornebex_logo_confirm"));

        // back asks whether to leave the game
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(latestDialog() instanceof CustomDialog2);
        // Dismissed directly, which leaves the register dialog in place.
        latestDialog().dismiss();

        click(view(dialog, "dornebex_regist_phone_tab"));
        Dialog phone = shown(PhoneRegisterDialog.class);
        // Switching to phone registration hides the RegistDialog.
        assertFalse(dialog.isShowing());

        // the phone registration's links: privacy, about, and back to the login dialog
        click(view(phone, "dornebex_preg_privacy"));
        assertTrue(latestDialog() instanceof WebContentView);
        click(view(latestDialog(), "dornebex_web_content_close"));
        click(view(phone, "dornebex_preg_about"));
        assertTrue(latestDialog() instanceof LogoDialog);
        click(view(latestDialog(), "dornebex_logo_confirm"));
        click(view(phone, "dornebex_preg_login"));
        assertTrue(latestDialog() instanceof ForgetPwdDialog);
        assertFalse(phone.isShowing());
    }

    /** The phone's SMS inbox: one message, holding the code. */
    public static class SmsInbox extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the test sets the message body
         * and reads the query count through the class.
         */
        static String body = "";
        static int reads;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every query, whatever its arguments, counts once and returns the same single row.
            reads++;
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "body"});
            cursor.addRow(new Object[] {1L, body});
            return cursor;
        }

        /**
         * The remaining operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void phoneRegisterDialogTakesTheCodeFromTheSms() throws Exception {
        Robolectric.buildContentProvider(SmsInbox.class).create("sms");
        Dialog dialog = open(PhoneRegisterDialog.class);
        String code = requestCode(dialog, "dornebex_preg_", "13600136000");
        SmsInbox.body = "您的验证码是" + code + "，5分钟内有效。";
        // Announces a new message: the dialog reads the inbox and puts the code found in the text
        // into its code field.
        game.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        idle();
        assertEquals(code, text(dialog, "dornebex_preg_code"));

        type(dialog, "dornebex_preg_password", "sms12345");
        tick(dialog, "dornebex_preg_agree");
        click(view(dialog, "dornebex_preg_submit"));
        assertRecorded(assertLoggedIn("13600136000", "sms12345").name, "sms12345");

        // the dialog gone, a new message is no longer read
        assertFalse(dialog.isShowing());
        // The count before a further change; if the dialog still watched the inbox, it would grow.
        int reads = SmsInbox.reads;
        game.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        idle();
        assertEquals(reads, SmsInbox.reads);
    }

    @Test
    public void registrationErrorsShowTheirMessages() {
        // Registered with its phone set, so asking for a code for it is refused.
        StandInServer.Account taken = server.addAccount("13500135000", "taken123");
        taken.phone = "13500135000";
        Dialog dialog = openRegisterDialog();
        // Requests the server has received so far; the validation checks below must add none.
        int before = server.received.size();

        // the agreement not ticked, then a password too short: the SDK's toasts, no request
        type(dialog, "dornebex_reg_password", "abc12345");
        click(view(dialog, "dornebex_reg_submit"));
        assertEquals("请先阅读并同意用户协议", latestToast());
        TabHost tabs = dialog.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        // Cleared so that the same text seen next must come from a new toast, not the earlier one.
        ShadowToast.reset();
        click(view(dialog, "dornebex_reg_submit"));
        assertEquals("请先阅读并同意用户协议", latestToast());
        tick(dialog, "dornebex_reg_agree");
        // a malformed phone, then an empty code
        type(dialog, "dornebex_reg_phone", "1380013");
        type(dialog, "dornebex_reg_sms_code", "123456");
        click(view(dialog, "dornebex_reg_submit"));
        assertEquals("请输入正确的手机号码", latestToast());
        type(dialog, "dornebex_reg_phone", "13800138000");
        type(dialog, "dornebex_reg_sms_code", "");
        click(view(dialog, "dornebex_reg_submit"));
        assertEquals("请输入验证码", latestToast());
        tabs.setCurrentTab(0);
        // Three characters fall under the six-to-fifteen limit the message names.
        type(dialog, "dornebex_reg_password", "abc");
        click(view(dialog, "dornebex_reg_submit"));
        assertEquals("密码须为6到15位字母或数字", latestToast());
        // None of the refused submits reached the server.
        assertEquals(before, server.received.size());

        // a phone the server already has: its message
        ((TabHost) dialog.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        type(dialog, "dornebex_reg_phone", "13500135000");
        click(view(dialog, "dornebex_reg_get_code"));
        waitUntil(() -> "该手机号已注册".equals(latestToast()));

        // a wrong code: its message, and no login
        requestCode(dialog, "dornebex_reg_", "13400134000");
        type(dialog, "dornebex_reg_sms_code", "000000");
        type(dialog, "dornebex_reg_phone_password", "phone123");
        click(view(dialog, "dornebex_reg_submit"));
        waitUntil(() -> "验证码错误".equals(latestToast()));
        // The refused code leaves no login and no account for that phone.
        assertEquals(null, game.lastLogin);
        assertEquals(null, server.findAccount("13400134000"));

        // back returns to the login dialog
        click(view(dialog, "dornebex_reg_back"));
        assertTrue(latestDialog() instanceof ForgetPwdDialog);
        assertFalse(dialog.isShowing());
    }
}
