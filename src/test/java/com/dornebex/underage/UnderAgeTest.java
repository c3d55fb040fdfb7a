package com.dornebex.underage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.ConfirmDialog2;
import com.dornebex.certification.CertificationDialog;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.standin.StandInServer;
import com.dornebex.testing.SdkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Anti-addiction: the limit dialog, real-name certification, and the play-time, heartbeat and curfew alarms.
 */
public class UnderAgeTest extends SdkTest {

    /**
     * The ID number that certification accepts in these tests; the rejection test submits a
     * different number and expects the wrong-number toast.
     */
    private static final String VALID_ID = "11010519491231002X";

    /**
     * The account used by the current test; its extra map carries the flags given to the server
     * and the values the server writes back, such as certified, realname and the heartbeat
     * counters.
     */
    private StandInServer.Account account;

    /** An account that the server knows, marked by the test, logs in through the login dialog. */
    private void login(StandInServer.Account marked) {
        startGame();
        loginWith(latestDialog(), marked.name, marked.password);
    }

    /** A limited account's check: the limit dialog shows the server's message; confirm opens the certification. */
    private CertificationDialog openCertification() {
        // With underage_limited set, the check answers with the limit dialog instead of letting
        // the login through, so game.lastLogin is still null below.
        account = server.addAccount("minor", "secret1");
        account.extra.put("underage_limited", true);
        login(account);
        // The dialog appears only after the check's answer arrives, so the test waits rather than
        // asserting at once.
        waitUntil(() -> latestDialog() instanceof ConfirmDialog2 && latestDialog().isShowing());
        Dialog limit = latestDialog();
        assertEquals("根据国家规定，游戏前须完成实名认证", ((TextView) view(limit, "dornebex_confirm2_message")).getText().toString());
        assertNull(game.lastLogin);
        click(view(limit, "dornebex_confirm2_ok"));
        assertFalse(limit.isShowing());
        assertTrue(latestDialog() instanceof CertificationDialog);
        return (CertificationDialog) latestDialog();
    }

    /**
     * Collects the received requests for one path, in arrival order; the copy is made while
     * holding server.received's lock, so the loop does not iterate the shared list while other
     * code that locks it is changing it.
     */
    private List<StandInServer.Request> requests(String path) {
        List<StandInServer.Request> out = new ArrayList<>();
        synchronized (server.received) {
            for (StandInServer.Request r : server.received) {
                if (r.path.equals(path)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /**
     * Fills both fields and presses submit; the caller checks the outcome, which may be a local
     * toast or a server round trip.
     */
    private void submit(CertificationDialog dialog, String name, String idNumber) {
        ((EditText) view(dialog, "dornebex_cert_name")).setText(name);
        ((EditText) view(dialog, "dornebex_cert_id_number")).setText(idNumber);
        click(view(dialog, "dornebex_cert_submit"));
    }

    @Test
    public void limitedLoginCertifiesAndCompletes() {
        CertificationDialog certification = openCertification();
        assertTrue(certification.isShowing());
        // force mode: no close button, no back
        assertEquals(View.GONE, view(certification, "dornebex_cert_close").getVisibility());
        // In force mode a back press leaves the dialog open.
        certification.onBackPressed();
        assertTrue(certification.isShowing());
        // Exactly one finish request is expected once certification is open and before anything is
        // submitted.
        waitUntil(() -> requests("/api/underage/finish").size() == 1);

        submit(certification, "张三", VALID_ID);
        waitUntil(() -> game.lastLogin != null);
        assertTrue(game.lastLogin, game.lastLogin.startsWith("true "));
        assertTrue(SDKEntry.getSdkInstance().loggedIn);
        assertFalse(certification.isShowing());
        assertEquals(true, account.extra.get("certified"));
        assertEquals("张三", account.extra.get("realname"));
        // Two check requests in all: the one at login that raised the limit, and one more by the
        // time certification let the login complete.
        assertEquals(2, requests("/api/underage/check").size());
    }

    @Test
    public void certificationRejectsEmptyFieldsAndAWrongIdNumber() {
        CertificationDialog certification = openCertification();

        // A name of only spaces is refused like an empty one.
        submit(certification, "  ", VALID_ID);
        assertEquals("请输入真实姓名", latestToast());
        submit(certification, "李四", "");
        assertEquals("请输入身份证号码", latestToast());
        // Idling lets any queued work run, so the empty list shows that neither refusal sent a
        // certification request.
        idle();
        assertTrue(requests("/api/user/certification").isEmpty());

        // A well-formed number that certification still rejects; the account stays uncertified and
        // the game gets no login.
        submit(certification, "李四", "110101199003071234");
        waitUntil(() -> "身份证号码不正确".equals(latestToast()));
        assertTrue(certification.isShowing());
        assertNull(account.extra.get("certified"));
        assertNull(game.lastLogin);
    }

    @Test
    public void playTimeHeartbeatAndCurfewAlarmsFire() {
        account = server.addAccount("minor", "secret1");
        // now is taken before login, so every alarm is scheduled slightly after it; assertNear's
        // ten-second slack covers that gap.
        long now = System.currentTimeMillis();
        // The limit and played time are in seconds; the curfew end is an absolute time in epoch
        // seconds, here two hours from now.
        account.extra.put("underage_play_limit", 3600);
        account.extra.put("underage_played", 1200);
        account.extra.put("underage_strict", true);
        account.extra.put("underage_curfew_end", now / 1000 + 7200);
        login(account);
        waitUntil(() -> game.lastLogin != null);
        assertTrue(game.lastLogin, game.lastLogin.startsWith("true "));

        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alive = alarm(alarms, "com.dornebex.action.UNDERAGE_ALIVE");
        ScheduledAlarm playEnd = alarm(alarms, "com.dornebex.action.UNDERAGE_LIMIT");
        ScheduledAlarm sleep = alarm(alarms, "com.dornebex.action.UNDERAGE_SLEEP");
        // The heartbeat comes 10 minutes after login: 600 s, or 600,000 ms.
        assertNear(now + 600_000, alive.getTriggerAtMs());
        // Play ends when the remaining time runs out: 3600 − 1200 = 2400 s, so 2,400,000 ms, plus
        // a further 5,000 ms.
        assertNear(now + 2400_000 + 5000, playEnd.getTriggerAtMs());
        // The curfew alarm is at the curfew end: now/1000 + 7200 s gives now + 7,200,000 ms.
        assertNear(now + 7200_000, sleep.getTriggerAtMs());

        // the heartbeat reaches the server and is re-armed 10 minutes on
        long firedAt = System.currentTimeMillis();
        fire(alive);
        waitUntil(() -> Long.valueOf(1).equals(account.extra.get("underage_heartbeats")));
        // One heartbeat adds its 600-second interval to the played time on the server: 1200
        // becomes 1800.
        assertEquals(1800L, account.extra.get("underage_played"));
        assertEquals(account.uid, requests("/api/underage/alive").get(0).get("uid"));
        ScheduledAlarm rearmed = alarm(alarms, "com.dornebex.action.UNDERAGE_ALIVE");
        // Re-arming schedules a new alarm rather than leaving the fired one in place.
        assertNotSame(alive, rearmed);
        assertTrue(rearmed.getTriggerAtMs() >= firedAt + 600_000);

        // the end of play time: the strict limit dialog, the heartbeat stops, the end is reported
        fire(playEnd);
        Dialog limit = latestDialog();
        // underage_strict changes the confirm button's label to the text checked two lines below.
        assertTrue(limit instanceof ConfirmDialog2 && limit.isShowing());
        assertEquals("今日游戏时间已用完，请注意休息", ((TextView) view(limit, "dornebex_confirm2_message")).getText().toString());
        assertEquals("暂时无法游戏", ((TextView) view(limit, "dornebex_confirm2_ok")).getText().toString());
        // Once play time has ended, no heartbeat alarm is left scheduled.
        assertNull(find(alarms, "com.dornebex.action.UNDERAGE_ALIVE"));
        waitUntil(() -> Long.valueOf(1).equals(account.extra.get("underage_finished")));

        // the curfew: the sleep dialog with its own message
        limit.dismiss();
        // The limit dialog was dismissed first, so a showing dialog here is the one the curfew
        // alarm raised.
        fire(sleep);
        assertTrue(latestDialog().isShowing());
        assertEquals("已到休息时间，请合理安排游戏时间", ((TextView) view(latestDialog(), "dornebex_confirm2_message")).getText().toString());
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent carries the given action, or null if
     * none does.
     */
    private static ScheduledAlarm find(AlarmManager alarms, String action) {
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    private static ScheduledAlarm alarm(AlarmManager alarms, String action) {
        ScheduledAlarm a = find(alarms, action);
        // The failure message names the missing action.
        assertTrue("no alarm " + action, a != null);
        return a;
    }

    /** The alarm goes off: Robolectric sends its broadcast to the SDK's receiver. */
    private void fire(ScheduledAlarm alarm) {
        shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        // Idling after the broadcast lets the receiver's work, and any dialog it opens, finish
        // before the test checks the result.
        idle();
    }

    private static void assertNear(long expected, long actual) {
        // Allows up to 10 seconds of drift either way between the expected and the actual trigger
        // time.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 10_000);
    }
}
