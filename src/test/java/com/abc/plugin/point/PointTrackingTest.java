/*
 * Checks event tracking through the test server. The activation on start carries the common block;
 * click, role and timed events carry their own fields and the local hour. A timed end without a
 * start sends nothing, and events that fail while the server is down are stored and later sent
 * together as one batch.
 */
package com.abc.plugin.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.abc.plugin.point.entity.ActionData;
import com.abc.plugin.point.entity.ClickData;
import com.abc.plugin.point.entity.TimeStatisticData;
import com.abc.plugin.point.entity.UserExtraData;
import com.abc.plugin.point.utils.PointDBHelper;
import com.abc.sdk.ABCSdkApplication;
import com.abc.sdk.StandInTestBase;
import com.abc.sdk.common.entity.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class PointTrackingTest extends StandInTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void applicationStartDeliversActivationWithCommonBlock() throws Exception {
        // Robolectric creates the application declared in the manifest, so its start-up already
        // sends the activation.
        assertTrue(app instanceof ABCSdkApplication);
        awaitEvent("EV-Activation");
        JSONObject common = null;
        // Keeps the behaviorPublic block of the last request that mentions the activation.
        for (JSONObject request : trackedRequests()) {
            if (request.toString().contains("EV-Activation")) {
                common = request.getJSONObject("behaviorPublic");
            }
        }
        assertEquals("com.abc.sdk", common.getString("applicationId"));
        assertEquals(String.valueOf(AppConfig.APP_ID), common.getString("sdkVersion"));
        assertEquals("20210531151408", common.getString("sdkBuild"));
        assertEquals("100", common.getString("channelSortId"));
        // Only checks that some network type is reported.
        assertTrue(common.getString("networkType").length() > 0);
    }

    /**
     * The saved default zone; restoreZone puts it back after the test that shifts it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * The zone offset is 30 minutes minus the time since UTC midnight: at 10:00 UTC that is -9:30,
     * so local time reads 00:30.
     */
    @Test
    public void clickRoleAndTimedEventsArriveWithTheirFields() throws Exception {
        // A zone where it is now half past midnight: each event's time reads hour 00.
        TimeZone.setDefault(new SimpleTimeZone((int) (30 * 60000 - System.currentTimeMillis() % 86400000), "00:30"));
        Point.doPoint(app, new ActionData(ActionData.action_Login, "42"));
        Point.doCLICK(app, new ClickData(ClickData.CLICK_LOGIN_NORMAL, "42"));
        UserExtraData role = new UserExtraData();
        role.setAction(UserExtraData.TYPE_CREATE_ROLE);
        role.setRoleID("r9");
        role.setServerName("S9");
        Point.doPointRole(app, role);
        Point.doTimeStatisc(app, new TimeStatisticData("loading", "42", 1000));
        // Started at 1000 and ended at 4500, so the timed event should carry timeValue 3500.
        Point.doTimeStatiscEnd(app, "loading", 4500);

        assertEquals("42", awaitEvent(ClickData.CLICK_LOGIN_NORMAL).getString("userId"));
        JSONObject roleEvent = awaitEvent(UserExtraData.TYPE_CREATE_ROLE);
        assertEquals("r9", roleEvent.getString("roleId"));
        assertEquals("S9", roleEvent.getString("serverName"));
        JSONObject timed = awaitEvent("loading");
        assertEquals(3500, timed.getLong("timeValue"));
        assertEquals(4500, timed.getLong("endTime"));
        for (JSONObject event : new JSONObject[] {awaitEvent(ActionData.action_Login), awaitEvent(ClickData.CLICK_LOGIN_NORMAL), roleEvent, timed}) {
            // Characters 11 and 12 of operateTime hold the hour.
            assertEquals("00", event.getString("operateTime").substring(11, 13));
        }
    }

    @Test
    public void endWithoutStartSendsNothing() throws Exception {
        Point.doTimeStatiscEnd(app, "never-started", 10);
        // An absence cannot be awaited, so any send gets half a second before the check.
        Thread.sleep(500);
        assertTrue(trackedEvents("never-started").isEmpty());
    }

    @Test
    public void failedReportsAreKeptAndSentLaterAsOneBatch() throws Exception {
        awaitEvent("EV-Activation");
        Thread.sleep(300); // lets the activation's answer finish before the stand-in stops
        // With the server down, both clicks fail to send and are kept in the local database.
        server.stop();
        try {
            Point.doCLICK(app, new ClickData("EV-Offline-1", "1"));
            Point.doCLICK(app, new ClickData("EV-Offline-2", "1"));
            final PointDBHelper db = PointDBHelper.getInstance(app);
            await(() -> db.count() == 2);
        } finally {
            // Restarted in finally so later steps and tests have a server even if the wait fails.
            server = newServer().start();
        }
        int before = trackedRequests().size();
        Point.doPointCache(app);
        await(() -> PointDBHelper.getInstance(app).count() == 0);
        // Exactly one new request carries both stored events.
        assertEquals(before + 1, trackedRequests().size());
        JSONArray batch = trackedRequests().get(before).getJSONArray("dataList");
        assertEquals(2, batch.length());
        // Each event arrives once: the failed attempts were not received and the batch is not
        // repeated.
        assertEquals(1, trackedEvents("EV-Offline-1").size());
        assertEquals(1, trackedEvents("EV-Offline-2").size());
    }
}
