/*
 * Runs SdkInitManager.init against the local SdkServer and checks what its callback reports: a
 * guest sign-in with auto-login, no sign-in without it, the failure messages for a refused key, a
 * stopped server and a refusal with no message, fallback to a backup host, and cancellation. The
 * init helper clears the results, runs one init, waits on the main looper for the first callback
 * and returns its four values. Tests that change static SdkConfig or host fields put them back in
 * finally blocks, so that later tests are not affected.
 */
package com.abc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.abc.plugin.addiction.AddictionUtil;
import com.abc.plugin.addiction.tool.AesUtil;
import com.abc.plugin.addiction.tool.HttpUtil;
import com.abc.sdk.common.config.SdkConfig;
import com.abc.sdk.common.entity.AppConfig;
import com.abc.sdk.common.entity.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class SdkInitTest extends StandInTestBase {

    private Activity activity;
    /**
     * One array per callback, holding success, msg, userId and token, in that order.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final SdkInitManager.InitCallback callback = new SdkInitManager.InitCallback() {
        @Override
        public void onResult(boolean success, String msg, String userId, String token) {
            results.add(new Object[] {success, msg, userId, token});
        }
    };

    @Before
    public void openGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Object[] init(boolean isAutoLogin) throws InterruptedException {
        results.clear();
        SdkInitManager.getInstance().init(activity, false, isAutoLogin, callback);
        // Only the first callback is returned; the cancellation test reads results directly to
        // count them.
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void autoLoginSignsTheDeviceGuestIn() throws Exception {
        Object[] first = init(true);
        assertEquals(true, first[0]);
        assertNull(first[1]);
        // first[3] is the token.
        assertNotNull(first[3]);
        String guest = (String) first[2];
        // A second auto-login returns the same guest id, so the guest belongs to the device rather
        // than being made anew on each init.
        assertEquals(guest, init(true)[2]);
        // The guest id is also stored as the session's int user id.
        assertEquals(Integer.parseInt(guest), SessionStore.getUserId(activity));
        // The value stored under this preferences key must start with the SDK server address; the
        // assertion message shows the actual value if it does not.
        String home = activity.getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE).getString("z", "");
        assertTrue(home, home.startsWith(SdkConfig.sdkServer));
        // Init fills the addiction config from the response, so it must match what the server
        // sent.
        assertEquals(server.touristLimitGameTime, AddictionUtil.addictionConfig.touristLimitGameTime);
        assertEquals("QQ 800800", AppConfig.getServicerUrl(activity));
    }

    @Test
    public void withoutAutoLoginNoOneSignsIn() throws Exception {
        Object[] result = init(false);
        assertEquals(true, result[0]);
        assertNull(result[2]);
        assertNull(result[3]);
    }

    @Test
    public void failuresReportTheServerOrNetworkMessage() throws Exception {
        String appKey = SdkConfig.appKey;
        // With a wrong app key the server refuses, and the message it sends is passed to the
        // callback.
        SdkConfig.appKey = "another-key";
        try {
            Object[] refused = init(true);
            assertEquals(false, refused[0]);
            assertEquals("应用密钥错误", refused[1]);
        } finally {
            SdkConfig.appKey = appKey;
        }
        // With the server stopped, init meets a network error and reports the fixed network
        // message.
        server.stop();
        try {
            Object[] down = init(true);
            assertEquals(false, down[0]);
            assertEquals("网络或服务器错误，请稍后重试", down[1]);
        } finally {
            // Replaces the stopped server, so later tests and the @AfterClass stop have a running
            // one.
            server = newServer().start();
        }
        // A refusal that carries no message still reports init failed.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the OS pick a free port; every path answers code 1 with no msg, encrypted
        // with AesUtil like the server's real replies.
        bare.createContext("/", exchange -> {
            byte[] refusal = AesUtil.encryptToBytes("{\"code\":1}");
            exchange.sendResponseHeaders(200, refusal.length);
            exchange.getResponseBody().write(refusal);
            exchange.close();
        });
        bare.start();
        String sdkServer = SdkConfig.sdkServer;
        // Points init at this server for one call only.
        SdkConfig.sdkServer = "http://127.0.0.1:" + bare.getAddress().getPort();
        try {
            assertEquals("初始化失败", init(true)[1]);
        } finally {
            SdkConfig.sdkServer = sdkServer;
            bare.stop(0);
        }
    }

    @Test
    public void unreachableMainHostFallsBackToTheBackupHost() throws Exception {
        String sdkServer = SdkConfig.sdkServer, mainHost = com.abc.plugin.AppConfig.mainHost, backupHost = com.abc.plugin.AppConfig.backupHost;
        // Usually nothing listens on port 1 of localhost, so the main host fails to connect and
        // the backup host, set to the real server address, must answer.
        SdkConfig.sdkServer = "http://127.0.0.1:1";
        com.abc.plugin.AppConfig.mainHost = SdkConfig.sdkServer;
        com.abc.plugin.AppConfig.backupHost = sdkServer;
        try {
            assertEquals(true, init(true)[0]);
        } finally {
            SdkConfig.sdkServer = sdkServer;
            com.abc.plugin.AppConfig.mainHost = mainHost;
            com.abc.plugin.AppConfig.backupHost = backupHost;
            // Clears HttpUtil's static backup flag as well, so later tests do not inherit the
            // fallback.
            HttpUtil.useBackupUrl = false;
        }
    }

    @Test
    public void cancelWhileRunningReportsInitFailedAndNoSuccess() throws Exception {
        results.clear();
        // No init may still be running from an earlier test.
        assertFalse(SdkInitManager.getInstance().isInitRunning());
        SdkInitManager.getInstance().init(activity, false, true, callback);
        assertTrue(SdkInitManager.getInstance().isInitRunning());
        // Cancelled before the looper is idled, while the request is still in flight.
        SdkInitManager.getInstance().cancelInit();
        assertFalse(SdkInitManager.getInstance().isInitRunning());
        await(() -> !results.isEmpty());
        // The sleep gives a late response time to arrive, and the extra await runs any success it
        // posted before the results are counted.
        Thread.sleep(300);
        await(() -> true); // idles the main looper once more, for a late success
        // Exactly one callback: the failure, with no success after it.
        assertEquals(1, results.size());
        assertFalse((Boolean) results.get(0)[0]);
        assertEquals("初始化失败", results.get(0)[1]);
    }
}
