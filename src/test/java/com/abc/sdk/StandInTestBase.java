/*
 * Base for the SDK tests. It starts one SdkServer per test class, before the tests and stops it
 * after them, on the port named by sdkServer in the app's properties asset and with that asset's
 * appKey. After each test it sets the SDK's static singletons and session fields back to null, so
 * the next test starts without this test's values. Tests wait on asynchronous work through await,
 * which idles the main looper and then polls. They read what the SDK sent through trackedRequests,
 * trackedEvents and awaitEvent.
 */
package com.abc.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.abc.plugin.addiction.AddictionUtil;
import com.abc.plugin.point.utils.EventReporter;
import com.abc.plugin.point.utils.HttpSender;
import com.abc.plugin.point.utils.Installation;
import com.abc.plugin.point.utils.PointDBHelper;
import com.abc.sdk.login.DragonControllerView;
import com.abc.sdk.login.service.LoginSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * Runs the SDK stand-in server on the port the settings name, and clears the process-wide state
 * that one Robolectric application leaves behind for the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

    /**
     * Static and protected, so subclasses can set its fields and replace it after stopping it.
     */
    protected static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = newServer().start();
    }

    protected static SdkServer newServer() throws Exception {
        Properties settings = new Properties();
        // A relative path, so tests must run with the module directory as the working directory.
        try (FileInputStream in = new FileInputStream("src/main/assets/jtly_sdk_config.properties")) {
            settings.load(in);
        }
        // Only the port of the configured URL is used, so the SDK's own setting reaches this
        // server unchanged.
        return new SdkServer(URI.create(settings.getProperty("sdkServer")).getPort(), settings.getProperty("appKey"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void forgetProcessState() throws Exception {
        // Sets each static back to null, so the next test does not see this test's context,
        // singletons, installation id, session or addiction data.
        EventReporter.appContext = null;
        setStatic(HttpSender.class, "instance", null);
        setStatic(PointDBHelper.class, "instance", null);
        setStatic(Installation.class, "sID", null);
        setStatic(DragonControllerView.class, "instance", null);
        LoginSession.clear();
        AddictionUtil.addictionConfig = null;
        AddictionUtil.addictionRealNameInfo = null;
        AddictionUtil.addictionCallBackInterface = null;
    }

    /**
     * Reaches private static fields by reflection; the target passed to set is null because the
     * field is static.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 400 tries with a 50 ms sleep between them give the 20 s limit; the looper is idled
        // before each check, so posted callbacks run first.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }

    /** Each tracked request body, decrypted, as received by the stand-in. */
    protected static List<JSONObject> trackedRequests() {
        List<JSONObject> requests = new ArrayList<>();
        // A body that is not a JSON object fails the test at once rather than being skipped.
        for (String body : server.trackedBodies()) {
            try {
                requests.add(new JSONObject(body));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return requests;
    }

    /** The "data" of every tracked event whose action (or timeStatisticName) matches. */
    protected static List<JSONObject> trackedEvents(String action) {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject request : trackedRequests()) {
            JSONArray list = request.optJSONArray("dataList");
            // Requests without a dataList add nothing.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject data = list.optJSONObject(i).optJSONObject("data");
                // Matching on timeStatisticName as well lets callers find timing events by name.
                if (data != null && (action.equals(data.optString("action")) || action.equals(data.optString("timeStatisticName")))) {
                    events.add(data);
                }
            }
        }
        return events;
    }

    protected static JSONObject awaitEvent(final String action) throws InterruptedException {
        // Waits for at least one match, then rescans and returns the last one, so a repeated
        // action gives its newest event.
        await(() -> !trackedEvents(action).isEmpty());
        List<JSONObject> events = trackedEvents(action);
        return events.get(events.size() - 1);
    }
}
