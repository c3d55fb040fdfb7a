package com.dornebex.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornebex.CustomDialog;
import com.dornebex.FloatManager;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.standin.StandInServer;
import com.dornebex.testing.SdkTest;
import com.dornebex.usercenter.activity.UserCenterActivity;
import com.dornebex.usercenter.activity.UserCenterBandEmailActivity;
import com.dornebex.usercenter.activity.UserCenterBandPhoneActivity;
import com.dornebex.usercenter.activity.UserCenterModifyPwdActivity;
import com.dornebex.usercenter.activity.UserCenterUnbandEmailActivity;
import com.dornebex.usercenter.activity.UserCenterUnbandPhoneActivity;
import com.dornebex.usercenter.activity.UserCertificationActivity;
import com.dornebex.util.SDKSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UserCenterTest extends SdkTest {

    private StandInServer.Account account;

    /** A player logs in on the login dialog (with the given e-mail bound or not) and opens the user centre. */
    private UserCenterActivity openCentre(String name, String email) {
        // Clearing the static URL list first makes the wait below depend on this test's settings
        // request, not on a list left by an earlier test.
        FloatManager.setURLLIST(null);
        account = server.addAccount(name, "secret1");
        account.email = email;
        startGame();
        waitUntil(() -> FloatManager.getURLLIST() != null);
        loginWith(latestDialog(), name, "secret1");
        waitUntil(() -> game.lastLogin != null);
        SDKEntry.getSdkInstance().openUserCenter(game);
        // The user centre is expected as the next activity started from the game.
        UserCenterActivity centre = next(game, UserCenterActivity.class);
        // the user's info from the server names the account
        waitUntil(() -> name.equals(SDKSettings.uname));
        return centre;
    }

    /**
     * Pops the next started intent, asserts that it targets the expected class, and builds that
     * activity from the intent through Robolectric's full setup; each call consumes one intent, so
     * calling it twice expects two launches.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends View> T find(Activity activity, String idName) {
        return activity.findViewById(id(idName));
    }

    private static int id(String idName) {
        // getIdentifier returns 0 for an unknown name, so a misspelt ID leads to a lookup that
        // finds no view.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.dornebex");
    }

    private static void type(Activity activity, String idName, String text) {
        ((EditText) find(activity, idName)).setText(text);
    }

    private static String text(Activity activity, String idName) {
        return ((TextView) find(activity, idName)).getText().toString();
    }

    private static String loaded(Activity activity) {
        // The URL the page's WebView was last told to load; Robolectric records it without loading
        // the page.
        return shadowOf((WebView) find(activity, "dornebex_uc_web")).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static PopupWindow menu(UserCenterActivity centre) {
        click(centre.getLeftButton());
        // Clicking the left button opens the menu popup; Robolectric's application shadow returns
        // the most recent popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks and waits for the toast that the server's answer brings. */
    private static void clickForToast(View view, String toast) {
        // Resetting first keeps an earlier toast with the same text from ending the wait before
        // the new answer arrives.
        ShadowToast.reset();
        click(view);
        waitUntil(() -> toast.equals(latestToast()));
    }

    /** A page's own check: a toast, and nothing sent to the server. */
    private void refusedLocally(View button) {
        // The request count is compared right after the click, so a page check passes only if it
        // shows a toast without sending anything.
        int sent = server.received.size();
        ShadowToast.reset();
        click(button);
        assertNotNull(latestToast());
        assertEquals(sent, server.received.size());
    }

    @Test
    public void centreShowsUserBindingsPagesAndMenu() throws Exception {
        UserCenterActivity centre = openCentre("lark_07", "me@example.com");
        assertEquals("用户ID：" + account.uid, text(centre, "dornebex_uc_user_id"));
        assertEquals("账号：" + account.name, text(centre, "dornebex_uc_user_name"));
        // The centre's page is the status URL from the settings with the login token appended.
        assertEquals(server.url() + "/uc/center?token=" + account.token, loaded(centre));
        assertTrue(fetch(loaded(centre)).contains("账号 " + account.name));
        // a link to another site opens in the browser; the centre's own pages stay in it
        WebView web = find(centre, "dornebex_uc_web");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false keeps the centre's own pages in the WebView; true, for another host, means the
        // client handled the link by starting an activity with that URL.
        assertFalse(client.shouldOverrideUrlLoading(web, server.url() + "/uc/gift"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/news"));
        assertEquals("https://example.com/news", shadowOf(centre).getNextStartedActivity().getDataString());
        // With an e-mail bound, its button gets a background and the unbound phone's button has
        // none; later tests use the background as the bound marker.
        assertTrue(SDKSettings.bMailBind);
        assertNotNull(find(centre, "dornebex_uc_band_email").getBackground());
        assertNull(find(centre, "dornebex_uc_band_phone").getBackground());

        // the menu: the gift page, then back to the user centre
        View items = menu(centre).getContentView();
        // The forum entry is hidden from the menu.
        assertEquals(View.GONE, items.findViewById(id("dornebex_uc_menu_forum")).getVisibility());
        click(items.findViewById(id("dornebex_uc_menu_gift")));
        assertEquals(server.url() + "/uc/gift?token=" + account.token, loaded(centre));
        click(menu(centre).getContentView().findViewById(id("dornebex_uc_menu_user")));
        assertTrue(loaded(centre).startsWith(server.url() + "/uc/center?token="));

        // certification: a page of the server with the signed parameters; custody
        click(find(centre, "dornebex_uc_certification"));
        UserCertificationActivity certification = next(centre, UserCertificationActivity.class);
        String url = loaded(certification);
        // The certification page's URL carries the signed parameter p, and the page served for it
        // names the account.
        assertTrue(url, url.startsWith(server.url() + "/uc/certification?p="));
        assertTrue(fetch(url).contains("账号 " + account.name + "：请填写真实姓名"));
        click(find(centre, "dornebex_uc_custody"));
        assertEquals(server.url() + "/uc/custody", loaded(next(centre, UserCertificationActivity.class)));

        // the bound e-mail opens its unbinding page; close finishes the centre
        click(find(centre, "dornebex_uc_band_email"));
        next(centre, UserCenterUnbandEmailActivity.class);
        // The right button closes the centre.
        click(centre.getRightButton());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void modifyPasswordThenBackToCentre() {
        UserCenterActivity centre = openCentre("wren_11", "");
        click(find(centre, "dornebex_uc_modify_pwd"));
        UserCenterModifyPwdActivity page = next(centre, UserCenterModifyPwdActivity.class);
        // The new password contains an apostrophe, so the check covers a quote passing through to
        // the server and into local storage.
        assertEquals("修改密码", page.getTitleView().getText().toString());
        type(page, "dornebex_uc_old_pwd", "secret1");
        type(page, "dornebex_uc_new_pwd", "secret'22");
        type(page, "dornebex_uc_confirm_pwd", "secret'22");
        clickForToast(find(page, "dornebex_uc_submit"), "密码修改成功");
        assertEquals("secret'22", account.password);
        // The new password must reach the server, the SDK's shared preferences and the record that
        // recordedPassword reads.
        assertEquals("secret'22", game.getSharedPreferences("dornebex_user", Context.MODE_PRIVATE).getString("password", ""));
        assertEquals("secret'22", recordedPassword("wren_11"));
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), back.getComponent().getClassName());
        // On success the page returns to the centre with CLEAR_TOP, so the existing centre is
        // reused instead of stacked.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        type(page, "dornebex_uc_confirm_pwd", "secret33");
        // A confirmation that differs from the new password is refused on the page.
        refusedLocally(find(page, "dornebex_uc_submit"));
        type(page, "dornebex_uc_confirm_pwd", "secret'22");
        // the old password again: the progress shows again while the server refuses
        type(page, "dornebex_uc_old_pwd", "secret1");
        ShadowToast.reset();
        // performClick is followed directly by the dialog check, so the progress dialog is seen
        // while the request is still out.
        find(page, "dornebex_uc_submit").performClick();
        assertTrue(latestDialog().isShowing());
        waitUntil(() -> "账号或旧密码不正确，密码未修改".equals(latestToast()));
        click(page.getLeftButton());
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindEmailWithItsCodeThenUnbind() {
        UserCenterActivity centre = openCentre("kite_23", "");
        click(find(centre, "dornebex_uc_band_email"));
        UserCenterBandEmailActivity page = next(centre, UserCenterBandEmailActivity.class);
        type(page, "dornebex_uc_email", "not-an-address");
        // An address that fails the page's format check is refused locally.
        refusedLocally(find(page, "dornebex_uc_submit"));
        type(page, "dornebex_uc_email", "me@example.com");
        // The first submit with no code asks the server to send one; the server keeps it in
        // server.codes under the address.
        clickForToast(find(page, "dornebex_uc_submit"), "验证码已发到邮箱，请填入后再点确定");
        type(page, "dornebex_uc_code", "000000");
        clickForToast(find(page, "dornebex_uc_submit"), "验证码错误");
        type(page, "dornebex_uc_code", server.codes.get("me@example.com"));
        click(find(page, "dornebex_uc_submit"));
        waitUntil(() -> latestDialog() instanceof CustomDialog);
        // The binding is already on the server when the confirmation dialog appears, before either
        // button is pressed.
        assertEquals("me@example.com", account.email);
        // 取消 closes the confirmation and stays on the page
        click(latestDialog().findViewById(id("dornebex_custom_dialog_cancel")));
        assertFalse(latestDialog().isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // bound again with a new code; 确定 returns to the centre
        type(page, "dornebex_uc_code", "");
        clickForToast(find(page, "dornebex_uc_submit"), "验证码已发到邮箱，请填入后再点确定");
        type(page, "dornebex_uc_code", server.codes.get("me@example.com"));
        // Resetting the shadowed dialogs keeps the previous CustomDialog from ending the wait
        // before the new confirmation appears.
        ShadowDialog.reset();
        click(find(page, "dornebex_uc_submit"));
        waitUntil(() -> latestDialog() instanceof CustomDialog);
        click(latestDialog().findViewById(id("dornebex_custom_dialog_ok")));

        // back in the centre the e-mail shows bound and opens its unbinding page
        UserCenterActivity again = next(page, UserCenterActivity.class);
        // The new centre loads the bindings from the server, so the test waits for the e-mail
        // button's background.
        waitUntil(() -> find(again, "dornebex_uc_band_email").getBackground() != null);
        click(find(again, "dornebex_uc_band_email"));
        UserCenterUnbandEmailActivity unbind = next(again, UserCenterUnbandEmailActivity.class);
        assertEquals("me@example.com", text(unbind, "dornebex_uc_email"));
        clickForToast(find(unbind, "dornebex_uc_submit"), "邮箱已解绑");
        assertEquals("", account.email);
        // nothing left to unbind: the server's message
        clickForToast(find(unbind, "dornebex_uc_submit"), "没有绑定邮箱");
    }

    @Test
    public void bindPhoneWithCountdownThenUnbind() {
        UserCenterActivity centre = openCentre("swift_35", "");
        click(find(centre, "dornebex_uc_band_phone"));
        UserCenterBandPhoneActivity page = next(centre, UserCenterBandPhoneActivity.class);
        type(page, "dornebex_uc_phone", "13800138000");
        type(page, "dornebex_uc_password", "wrong11");
        // The code request carries the account password; a wrong one is refused by the server with
        // the toast checked here.
        clickForToast(find(page, "dornebex_uc_get_code"), "无法发送验证码：密码不正确或手机已绑定其他账号");
        type(page, "dornebex_uc_password", "secret1");
        click(find(page, "dornebex_uc_get_code"));
        // After a code is sent, the button shows a countdown label.
        waitUntil(() -> text(page, "dornebex_uc_get_code").startsWith("请等待 "));
        type(page, "dornebex_uc_code", "000000");
        clickForToast(find(page, "dornebex_uc_submit"), "绑定失败，请检查验证码");
        // A failed bind restores the button's label, so a new code can be requested at once.
        assertEquals("获取验证码", text(page, "dornebex_uc_get_code"));
        // Clearing the codes makes the wait below depend on a fresh code for this number, not the
        // earlier one.
        server.codes.clear();
        click(find(page, "dornebex_uc_get_code"));
        waitUntil(() -> server.codes.containsKey("13800138000"));
        type(page, "dornebex_uc_code", server.codes.get("13800138000"));
        clickForToast(find(page, "dornebex_uc_submit"), "手机绑定成功");
        assertEquals("13800138000", account.phone);

        // back in the centre the phone shows bound and opens its unbinding page
        UserCenterActivity again = next(page, UserCenterActivity.class);
        waitUntil(() -> find(again, "dornebex_uc_band_phone").getBackground() != null);
        click(find(again, "dornebex_uc_band_phone"));
        UserCenterUnbandPhoneActivity unbind = next(again, UserCenterUnbandPhoneActivity.class);
        assertEquals("13800138000", text(unbind, "dornebex_uc_phone"));
        click(find(unbind, "dornebex_uc_get_code"));
        waitUntil(() -> text(unbind, "dornebex_uc_get_code").startsWith("请等待 "));
        // With no code typed, the unbind submit is refused on the page.
        refusedLocally(find(unbind, "dornebex_uc_submit"));
        type(unbind, "dornebex_uc_code", "000000");
        clickForToast(find(unbind, "dornebex_uc_submit"), "解绑手机失败，请检查验证码");
        server.codes.clear();
        click(find(unbind, "dornebex_uc_get_code"));
        waitUntil(() -> server.codes.containsKey("13800138000"));
        type(unbind, "dornebex_uc_code", server.codes.get("13800138000"));
        clickForToast(find(unbind, "dornebex_uc_submit"), "手机已解绑");
        assertEquals("", account.phone);
    }
}
