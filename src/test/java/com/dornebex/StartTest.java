/*
 * Robolectric tests of the game-facing start. The example game inits the SDK and opens login, and
 * exitGame reports each button's answer. A server switch of 0 hides the logo on five screens and
 * the agreement area on registration. Helpers such as startGame, latestDialog, view, click, idle
 * and waitUntil come from SdkTest; server is the local test server whose settings map feeds the
 * SDK's responses.
 */
package com.dornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.SDKSettings;
import com.dornebex.testing.SdkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start: the example game inits the SDK against the stand-in server and opens the login
 * dialog. README's start command runs this and prints what the dialog shows.
 */
public class StartTest extends SdkTest {

    @Test
    public void exampleGameOpensTheLoginDialog() {
        startGame();
        Dialog dialog = latestDialog();
        // The login screen is ForgetPwdDialog, as SDKEntry.login opens it.
        assertTrue(dialog instanceof ForgetPwdDialog);
        assertTrue(dialog.isShowing());
        System.out.println("Login dialog shows: " + texts(dialog.getWindow().getDecorView()));
        // Checks that the dialog's visible text includes its account-login heading.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("账号登录"));
    }

    @Test
    public void exitGameAsksAndAnswers() {
        startGame();
        Boolean[] answer = new Boolean[1];
        // A one-element array lets the lambda record the answer; null means no answer yet.
        SDKEntry.getSdkInstance().exitGame(game, isConfirm -> answer[0] = isConfirm);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof CustomDialog2);
        // The right button answers false and closes the dialog.
        click(view(dialog, "dornebex_dialog_right"));
        assertEquals(Boolean.FALSE, answer[0]);
        assertTrue(!dialog.isShowing());

        SDKEntry.getSdkInstance().exitGame(game, isConfirm -> answer[0] = isConfirm);
        // On a fresh dialog, the left button answers true.
        click(view(latestDialog(), "dornebex_dialog_left"));
        assertEquals(Boolean.TRUE, answer[0]);
    }

    private static Dialog shown(Class<?> screen) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog, so a screen opened several times returns its
        // latest instance.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (screen.isInstance(dialogs.get(i))) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError(screen + " not shown");
    }

    @Test
    public void serverSwitchesHideTheLogoAndTheAgreement() {
        // The server sends 0 for the display switch.
        server.settings.put("control", 0);
        startGame();
        // Settings arrive asynchronously, so the test waits for the logo flag to drop before
        // checking the agreement flag.
        waitUntil(() -> !SDKSettings.isShowLogo);
        assertFalse(SDKSettings.isShowUserPro);
        try {
            for (Class<?> screen : new Class<?>[] {RegistDialog.class, PhoneRegisterDialog.class, LogoDialog.class,
                    AssetTextDialog.class, WebContentView.class}) {
                DialogViewManager.getInstance().startDialogView(game, screen);
                // Runs pending main-thread work so the dialog is shown before it is looked up.
                idle();
                Dialog dialog = shown(screen);
                assertEquals(View.INVISIBLE, view(dialog, "dornebex_logo_image").getVisibility());
            }
            DialogViewManager.getInstance().startDialogView(game, RegistDialog.class);
            idle();
            assertEquals(View.GONE, view(shown(RegistDialog.class), "dornebex_regist_agree_area").getVisibility());
        } finally {
            // Restores 0x0f, the value applySettings uses when the server sends none, so the
            // hidden logo does not leak into other tests through the static settings.
            DialogViewHelper.ControlKFSwitch(0x0f);
        }
    }
}
