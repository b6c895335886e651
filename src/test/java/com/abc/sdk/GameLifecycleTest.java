/*
 * Checks what the SDK does over a game's life once a device has signed in: role and valid-user
 * reports, identity answers, page resume and pause events, quitting, and a quit that arrives while
 * an init is running. Before each test, signIn runs an auto-login init, waits for its one callback
 * and keeps the stored user id as a string, so later events can be matched to that user. Results
 * are read back from the events the SdkServer recorded, through the base class's trackedEvents and
 * awaitEvent. The base class resets process-wide state after each test.
 */
package com.abc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.abc.plugin.point.entity.ActionData;
import com.abc.plugin.point.entity.ThirdPartyEventData;
import com.abc.plugin.point.utils.Installation;
import com.abc.sdk.common.entity.AppConfig;
import com.abc.sdk.common.entity.SessionStore;
import com.abc.sdk.common.util.UserRoleRecorder;
import com.abc.sdk.login.DragonControllerView;
import com.abc.sdk.login.service.LoginSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GameLifecycleTest extends StandInTestBase {

    private Activity activity;
    /**
     * Collects one string per init callback; signIn clears it, so each test counts only the
     * callbacks it causes.
     */
    private final List<String> initResults = new ArrayList<>();
    /**
     * The signed-in user id as text, the form in which the event JSON carries it.
     */
    private String userId;

    @Before
    public void signIn() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument is the isAutoLogin flag, as SdkInitTest's init helper shows, so this
        // init signs the device guest in.
        SdkInitManager.getInstance().init(activity, false, true, new SdkInitManager.InitCallback() {
            @Override
            public void onResult(boolean success, String msg, String userId, String token) {
                initResults.add(success + " " + msg + " " + userId);
            }
        });
        // Init answers asynchronously; await idles the main looper until the callback has been
        // delivered.
        await(() -> !initResults.isEmpty());
        // Read back from SessionStore rather than taken from the callback, so the tests compare
        // against the id the session actually stored.
        userId = String.valueOf(SessionStore.getUserId(activity));
        // Forgets the sign-in's own result, so tests that run init again start counting from zero.
        initResults.clear();
    }

    @Test
    public void roleAndValidUserReportsCarryTheirValuesAndTheUser() throws Exception {
        ABCSdkManager.getInstance().recordUserRole(activity, ABCSdkManager.ROLE_CREATE, "r1", "Hero", "1", "s1", "Server 1", "3");
        ABCSdkManager.getInstance().recordUserRole(activity, ABCSdkManager.ROLE_LEVEL_UP, "r1", "Hero", "2", "s1", "Server 1", "3");
        ABCSdkManager.getInstance().recordValidUser(activity);

        // awaitEvent returns the latest matching event, so if more than one ROLE_CREATE were
        // recorded, this checks the last one.
        JSONObject created = awaitEvent(ABCSdkManager.ROLE_CREATE);
        assertEquals(userId, created.getString("userId"));
        assertEquals("Hero", created.getString("roleName"));
        assertEquals("Server 1", created.getString("serverName"));
        // The last argument of recordUserRole, "3", is expected under ext.vip.
        assertEquals("3", created.getJSONObject("ext").getString("vip"));
        assertEquals("2", awaitEvent(ABCSdkManager.ROLE_LEVEL_UP).getString("roleLevel"));
        // The valid-user report is found by UserRoleRecorder.ACTION_VALID_USER and must carry the
        // same user.
        assertEquals(userId, awaitEvent(UserRoleRecorder.ACTION_VALID_USER).getString("userId"));
    }

    @Test
    public void identityAnswersComeFromTheSettingsAndTheInstallation() throws Exception {
        ABCSdkManager manager = ABCSdkManager.getInstance();
        assertEquals("7", manager.getProjectId(activity));
        assertEquals("100", manager.getChannelSortId(activity));
        String uuid = manager.getUUID(activity);
        // A second call in the same process must give the same id.
        assertEquals(uuid, manager.getUUID(activity));
        setStatic(Installation.class, "sID", null); // a new process reads the same installation file
        assertEquals(uuid, manager.getUUID(activity));
    }

    /**
     * True once the server has recorded a TT third-party event whose ext holds this event type and
     * the signed-in user; trackedEvents matches on the TT type number as text.
     */
    private boolean pageEvent(int eventType) {
        for (JSONObject event : trackedEvents(String.valueOf(ThirdPartyEventData.THIRD_TYPE_TT))) {
            JSONObject ext = event.optJSONObject("ext");
            if (ext.optInt("eventType") == eventType && userId.equals(ext.optString("userId"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void resumeAndPauseEachDeliverTheirPageEvent() throws Exception {
        ABCSdkManager.getInstance().onResume(activity);
        // Each await rescans every recorded event, so the pause check passes on any matching pause
        // event, whatever order the two arrive in.
        await(() -> pageEvent(ThirdPartyEventData.EVENT_TYPE_PAGE_RESUME));
        ABCSdkManager.getInstance().onPause(activity);
        await(() -> pageEvent(ThirdPartyEventData.EVENT_TYPE_PAGE_PAUSE));
    }

    @Test
    public void quitClearsTheSessionAndStores() throws Exception {
        // Precondition: signing in left entries in the SDK's preferences, so the emptiness check
        // at the end shows that quitting removed them.
        assertTrue(activity.getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE).getAll().size() > 0);
        // onResume puts up the floating button that quitting must then remove.
        ABCSdkManager.getInstance().onResume(activity);
        // The button field is private, so it is read through reflection.
        Field button = DragonControllerView.class.getDeclaredField("button");
        button.setAccessible(true);
        assertNotNull(button.get(DragonControllerView.of(activity)));
        ABCSdkManager.getInstance().onGameQuit(activity);
        assertNull(button.get(DragonControllerView.of(activity)));
        // Integer.MIN_VALUE is the value these tests expect from getUserId when no user is stored.
        assertEquals(Integer.MIN_VALUE, SessionStore.getUserId(activity));
        assertTrue(activity.getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void quitDuringInitCancelsItAndKeepsNothingItAnswers() throws Exception {
        awaitEvent(ActionData.action_Login); // the sign-in's own event
        // Login events so far; the last assertion shows that neither cancelled init added another.
        int logins = trackedEvents(ActionData.action_Login).size();
        SdkInitManager.InitCallback callback = (success, msg, id, token) -> initResults.add(success + " " + msg);
        synchronized (server) { // the stand-in answers the init only after the quit
            SdkInitManager.getInstance().init(activity, false, true, callback);
            // finish during a running init is expected to cancel it and report failure once.
            ABCSdkManager.getInstance().finish(activity);
        }
        // Exactly one callback: the cancelled init's failure.
        await(() -> initResults.size() == 1);
        Thread.sleep(500); // the cancelled task has ended, and a login event would be on its way by now
        SdkInitManager.getInstance().init(activity, false, true, callback);
        ABCSdkManager.getInstance().onGameQuit(activity); // before the init's request has left
        await(() -> initResults.size() == 2);
        // This callback appends only success and msg, so both entries read as an init failure with
        // its fixed message.
        assertEquals("[false 初始化失败, false 初始化失败]", initResults.toString());
        Thread.sleep(500);
        // After the wait, nothing from either cancelled init may have restored the session: no
        // user id, no token, no servicer URL and no extra login event.
        assertEquals(Integer.MIN_VALUE, SessionStore.getUserId(activity));
        assertNull(LoginSession.token);
        assertEquals("", AppConfig.getServicerUrl(activity));
        assertEquals(logins, trackedEvents(ActionData.action_Login).size());
    }
}
