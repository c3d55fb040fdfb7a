package com.dornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.testing.SdkTest;

import org.junit.Test;

/**
 * The start: the example game inits the SDK against the stand-in server and opens the login
 * dialog. README's start command runs this and prints what the dialog shows.
 */
public class StartTest extends SdkTest {

    @Test
    public void exampleGameOpensTheLoginDialog() {
        startGame();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof ForgetPwdDialog);
        assertTrue(dialog.isShowing());
        System.out.println("Login dialog shows: " + texts(dialog.getWindow().getDecorView()));
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("账号登录"));
    }

    @Test
    public void exitGameAsksAndAnswers() {
        startGame();
        Boolean[] answer = new Boolean[1];
        SDKEntry.getSdkInstance().exitGame(game, isConfirm -> answer[0] = isConfirm);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof CustomDialog2);
        click(view(dialog, "dornebex_dialog_right"));
        assertEquals(Boolean.FALSE, answer[0]);
        assertTrue(!dialog.isShowing());

        SDKEntry.getSdkInstance().exitGame(game, isConfirm -> answer[0] = isConfirm);
        click(view(latestDialog(), "dornebex_dialog_left"));
        assertEquals(Boolean.TRUE, answer[0]);
    }
}
