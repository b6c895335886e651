/*
 * Drives the anti-addiction rules through the SDK on the main looper's clock. openGame resets the
 * tracker's static warning state and records each callback. play lets time pass until a condition
 * holds. The sign-in helpers make a guest or a twelve-year-old real-name user. The tests cover the
 * guest warning and then kick, how pause and resume carry the countdown and report seconds played,
 * and which limits fire by age type and switch; stopPlaying restores the server's limits for later
 * tests.
 */
package com.abc.plugin.addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.abc.plugin.addiction.entity.AddictionRealNameInfo;
import com.abc.plugin.addiction.entity.GameTimeInfo;
import com.abc.plugin.addiction.tool.GameTimeReporter;
import com.abc.plugin.addiction.tool.ResourceUtil;
import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.SdkInitManager;
import com.abc.sdk.StandInTestBase;
import com.abc.sdk.login.core.LoginRequester;
import com.abc.sdk.login.model.LoginRequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

public class AntiAddictionTest extends StandInTestBase {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void openGame() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared because they are static and would carry a shown warning or dialog over from an
        // earlier test.
        setStatic(GameTimeTracker.class, "tipShown", false);
        setStatic(GameTimeTracker.class, "dialog", null);
        AddictionUtil.getInstatnce().setCallBack(new AddictionCallBackInterface() {
            @Override
            public void exit(int code) {
                // Each callback appends its name, and exit adds its code, so tests can check both
                // order and count.
                calls.add("exit" + code);
            }

            @Override
            public void toreal() {
                calls.add("toreal");
            }

            @Override
            public void continuegame() {
                calls.add("continue");
            }
        });
    }

    @After
    public void stopPlaying() {
        // Stops the reporting started by onResume and restores the server values that the tests
        // change.
        AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
        server.touristAlertGameTime = 60;
        server.touristLimitGameTime = 120;
        server.gameTimeLimitSwitch = 1;
    }

    /** Lets play time pass: the fake clock moves on while the report threads run for real. */
    private void play(BooleanSupplier until) throws InterruptedException {
        // At most 200 rounds, each moving the looper clock 500 ms and sleeping 30 ms for the real
        // threads: up to 100 s of game time before the assertion fails.
        for (int i = 0; i < 200 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(30);
        }
        assertTrue("play time did not reach the limit", until.getAsBoolean());
    }

    private void signInGuest() throws InterruptedException {
        final boolean[] done = {false};
        SdkInitManager.getInstance().init(activity, false, true, new SdkInitManager.InitCallback() {
            @Override
            public void onResult(boolean success, String msg, String userId, String token) {
                done[0] = success;
            }
        });
        // init answers on a callback, so the test waits until it reports success.
        await(() -> done[0]);
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtil.getIdId(activity, id))).getText().toString();
    }

    @Test
    public void guestIsWarnedOnceThenSentOffAtTheTouristLimit() throws Exception {
        // Shortened so the warning and the kick both come within play's time budget.
        server.touristAlertGameTime = 5;
        server.touristLimitGameTime = 10;
        signInGuest();
        ABCSdkManager.getInstance().onResume(activity);

        play(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(server.textBeforeKickTouristForGameTime, text(alert, "rating_warn_dialog_view_content"));
        Button goOn = (Button) alert.findViewById(ResourceUtil.getIdId(activity, "rating_warn_dialog_view_cancel"));
        // The warning's cancel button reads continue game and calls continuegame.
        assertEquals("继续游戏", goOn.getText().toString());
        goOn.performClick();
        assertEquals("continue", calls.get(0));

        play(() -> calls.contains("exit" + AddictionCallBackInterface.TOURISTLIMIT));
        // Runs the queued main-thread work so the kick dialog is shown before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog logout = ShadowDialog.getLatestDialog();
        assertTrue(logout != alert && logout.isShowing());
        assertEquals(server.textWhenKickTouristForGameTime, text(logout, "rating_warn_dialog_view_content"));
        // Exactly continue and one exit: the warning did not come back before the kick.
        assertEquals(2, calls.size());
    }

    @Test
    public void pauseKeepsTheCountdownAndResumeReportsTheSecondsPlayed() throws Exception {
        signInGuest();
        ABCSdkManager.getInstance().onResume(activity);
        // Waits for a later tick: time has been counted and at least one second has come off the
        // countdown.
        play(() -> tracker("costTime") > 0 && tracker("costTime") <= tracker("countdownTime") - 1000); // a later tick
        ABCSdkManager.getInstance().onPause(activity);
        // Pausing stores the remaining time in preferences; wait until it is written.
        play(() -> activity.getSharedPreferences("GameDurationStatistics", Context.MODE_PRIVATE).getLong("costTime", 0) > 0);
        // Seconds counted before the pause: for example, a 60000 ms countdown with 57000 ms left
        // gives 3.
        long played = (tracker("countdownTime") - activity.getSharedPreferences("GameDurationStatistics", Context.MODE_PRIVATE).getLong("costTime", 0)) / 1000;

        ABCSdkManager.getInstance().onResume(activity);
        final int[] mine = {0};
        // Each report made here is expected to add one second. The day's total can then equal
        // played plus the call count only once the seconds played before the pause have been
        // reported as well.
        await(() -> {
            mine[0]++;
            GameTimeInfo info = GameTimeReporter.reportGameTime(activity, AddictionUtil.uid, activity.getPackageName(), 0, 1);
            return info.getCurDayDuration() == played + mine[0];
        });
        ABCSdkManager.getInstance().onPause(activity);
    }

    private long tracker(String name) {
        try {
            Field field = GameTimeTracker.class.getDeclaredField(name);
            field.setAccessible(true);
            // Reads a private long field of the tracker singleton by reflection.
            return field.getLong(GameTimeTracker.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void signInMinor(String account) throws Exception {
        LoginRequestParams login = new LoginRequestParams(LoginRequestParams.PATH_LOGIN);
        login.account = account;
        login.password = "pw";
        assertEquals(0, LoginRequester.with(activity).request(login).code);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -12);
        LoginRequestParams realName = new LoginRequestParams(LoginRequestParams.PATH_REAL_NAME);
        realName.name = "小明";
        // An 18-character id whose birth date, in yyyyMMdd, is twelve years back, so the account
        // counts as a minor.
        realName.idCard = "110101" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "1234";
        assertEquals(0, LoginRequester.with(activity).request(realName).code);
        ABCSdkManager.getInstance().onResume(activity);
    }

    @Test
    public void limitsActByRealNameTypeAndSwitch() throws Exception {
        signInMinor("minor1");
        long now = System.currentTimeMillis();
        GameTimeTracker tracker = GameTimeTracker.getInstance();
        int daily = AddictionUtil.addictionConfig.juvenileLimitGameTime;
        long curfew = AddictionUtil.addictionConfig.juvenileLimitDatetime;

        // The calls in turn are: at the daily limit just before the curfew, one unit past the
        // curfew, both exceeded with the switch off, and an adult at ten times the limit. Together
        // they must log exactly exit2 then exit4.
        tracker.checkLimits(new GameTimeInfo(daily, daily, curfew - 1000));
        tracker.checkLimits(new GameTimeInfo(1, 1, curfew + 1000));
        AddictionUtil.addictionConfig.gameTimeLimitSwitch = 0;
        tracker.checkLimits(new GameTimeInfo(daily, daily, curfew + 1000));
        AddictionUtil.addictionConfig.gameTimeLimitSwitch = 1;
        AddictionUtil.getInstatnce().updateRealNameInfo(new AddictionRealNameInfo(AddictionRealNameInfo.AGE_TYPE_ADULT));
        tracker.checkLimits(new GameTimeInfo(daily * 10, daily * 10, curfew + 1000));
        assertEquals("[exit2, exit4]", calls.toString());

        // A tourist is measured by today's time when resetTouristGameTime is 1, else by the total.
        AddictionUtil.getInstatnce().updateRealNameInfo(new AddictionRealNameInfo(AddictionRealNameInfo.AGE_TYPE_UN_REALNAME));
        int limit = AddictionUtil.addictionConfig.touristLimitGameTime;
        AddictionUtil.addictionConfig.resetTouristGameTime = 1;
        // Today 1 and total at the limit, so the tourist is under the limit when measured by today
        // and at it when measured by the total; only the second call adds exit1.
        tracker.checkLimits(new GameTimeInfo(1, limit, now));
        AddictionUtil.addictionConfig.resetTouristGameTime = 0;
        tracker.checkLimits(new GameTimeInfo(1, limit, now));
        assertEquals("[exit2, exit4, exit1]", calls.toString());
    }
}
