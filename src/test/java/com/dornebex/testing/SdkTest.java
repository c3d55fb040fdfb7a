package com.dornebex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.HotFixUpdater;
import com.dornebex.UnderAgeManager;
import com.dornebex.example.ExampleGameActivity;
import com.dornebex.redPacket.RedPacketFloatManager;
import com.dornebex.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the SDK's tests: a stand-in server on loopback and the example game started under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    /**
     * A new server per test, on a port the system picks.
     */
    protected StandInServer server;
    protected ExampleGameActivity game;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; url() gives the address.
        server = StandInServer.start(0);
        // each test is a new game process: the SDK's singletons that hold an Activity start empty
        forget(UnderAgeManager.class, "instance");
        forget(HotFixUpdater.class, "instance");
        forget(RedPacketFloatManager.class, "instance", "windowManager");
    }

    private static void forget(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // A null receiver because these fields are static.
            field.set(null, null);
        }
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next test's server starts alone.
        server.stop();
    }

    /** Starts the example game, which inits the SDK against the stand-in and opens the login dialog. */
    protected ExampleGameActivity startGame() {
        // The game takes the server address from this extra.
        Intent intent = new Intent().putExtra(ExampleGameActivity.EXTRA_SERVER, server.url());
        ActivityController<ExampleGameActivity> controller =
                Robolectric.buildActivity(ExampleGameActivity.class, intent).setup();
        game = controller.get();
        // Runs the main looper so the login dialog is showing on return.
        idle();
        return game;
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // A wall-clock limit of 10 seconds, since the answers come from real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs what other threads have posted so far, then sleeps 10 ms to give them time to
            // post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs anything posted by the work that made the condition true.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Finds a view of a dialog by its id name. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Dialog dialog, String idName) {
        // Ids are resolved by name in the com.dornebex package; the unchecked cast fails only
        // where the caller uses the view as the wrong type.
        int id = dialog.getContext().getResources().getIdentifier(idName, "id", "com.dornebex");
        return (T) dialog.findViewById(id);
    }

    /** Types a text into a dialog's field. */
    protected static void type(Dialog dialog, String idName, String text) {
        ((EditText) view(dialog, idName)).setText(text);
    }

    /** Logs in on the login dialog with an account and its password. */
    protected static void loginWith(Dialog login, String account, String password) {
        type(login, "account", account);
        type(login, "dornebex_password", password);
        click(view(login, "dornebex_login_button"));
    }

    /** The password that the SDK's local login record holds for an account. */
    protected String recordedPassword(String account) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("dornebex.db").getPath(), null, 0);
        // Null when the SDK has no record for the account.
        try (Cursor row = db.rawQuery("SELECT password FROM login_record WHERE account = ?", new String[] {account})) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /** Clicks a view and lets the main looper run. */
    protected static void click(View view) {
        // Listeners run inside performClick; work they post runs in idle.
        view.performClick();
        idle();
    }

    /** All texts that a view tree shows, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible hides its whole subtree, so its children are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
