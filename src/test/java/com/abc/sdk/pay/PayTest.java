/*
 * Drives the SDK's payment screens end to end under Robolectric. Each test starts an SDK call,
 * builds the PayActivity or PayCareActivity from the intent that call started, clicks its views,
 * and then checks the callback results and tracked events. The pay callback appends one "code:msg"
 * string per result to the shared results list. The index each test reads therefore follows the
 * order in which payScreen was called within that test.
 */
package com.abc.sdk.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.abc.plugin.point.entity.ClickData;
import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.StandInTestBase;
import com.abc.sdk.login.core.LoginRequester;
import com.abc.sdk.login.model.LoginRequestParams;
import com.abc.sdk.login.service.LoginSession;
import com.abc.sdk.paycare.PayCareActivity;
import com.abc.sdk.utils.ResUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PayTest extends StandInTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the pay callback, one "code:msg" entry per result. The second pay screen in a test
     * therefore reports at index 1.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Signs in through the login requester and asserts code 0. Tests that skip this get the
     * "please sign in first" failure instead of an order.
     */
    private static void signIn(String account) {
        LoginRequestParams p = new LoginRequestParams(LoginRequestParams.PATH_LOGIN);
        p.account = account;
        p.password = "secret1";
        assertEquals(0, LoginRequester.with(RuntimeEnvironment.getApplication()).request(p).code);
    }

    private static String text(Activity a, String name) {
        return ((TextView) a.findViewById(ResUtil.getId(a, name))).getText().toString();
    }

    /**
     * Builds the screen from the next intent queued on the application, so the pay call must have
     * started exactly that activity. The price 6 and role "r1" passed here are what the charge
     * event is checked against later.
     */
    private Activity payScreen(String cpOrderID) {
        ABCSdkManager.getInstance().pay(app, cpOrderID, "gem60", "60 gems", "desc", "s1", 6, "r1", "", 0, 0,
                (code, msg) -> results.add(code + ":" + msg));
        return Robolectric.buildActivity(PayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void payShowsTheProductAndReportsUnpaidThenPaid() throws Exception {
        signIn("payer1");
        Activity pay = payScreen("cp1");
        assertEquals("60 gems", text(pay, "abc_pay_name"));
        assertEquals("desc", text(pay, "abc_pay_desc"));
        assertTrue(text(pay, "abc_pay_price").contains("6"));
        // Nothing has marked cp1 as paid, so the callback gets -1 with the "order not paid" text.
        // The screen closes, and the tracked EV-PreZf event carries the server's order id, which
        // starts with "SO".
        pay.findViewById(ResUtil.getId(pay, "abc_pay_button")).performClick();
        await(() -> results.size() == 1);
        assertEquals("-1:订单未支付", results.get(0));
        assertTrue(pay.isFinishing());
        assertTrue(awaitEvent("EV-PreZf").getString("zfId").startsWith("SO"));

        // Marking cp2 before its order exists works because the server keys payment state by the
        // game's order id, not by its own "SO" order id.
        server.markPaid("cp2");
        pay = payScreen("cp2");
        pay.findViewById(ResUtil.getId(pay, "abc_pay_button")).performClick();
        await(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("0:"));
        // The charge event repeats the signed-in user id, role "r1" and price 6 that payScreen
        // passed in.
        JSONObject charge = awaitEvent("EV-Zf");
        assertEquals(LoginSession.userId, charge.getString("userId"));
        assertEquals("r1", charge.getString("roleId"));
        assertEquals(6, charge.getInt("zfMn"));
    }

    @Test
    public void backReportsCancel() {
        Activity pay = payScreen("cp3");
        // The cancel result (-2) is delivered synchronously on back, so the test reads it without
        // await.
        pay.onBackPressed();
        assertEquals("-2:已取消支付", results.get(0));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payWithoutSignInFailsWithoutAnOrder() throws Exception {
        // Both counts are taken before the click so that events left over from earlier tests do
        // not affect the comparison.
        final int clicks = trackedEvents(ClickData.CLICK_LOGIN_DO_PAY).size();
        int orders = trackedEvents("EV-PreZf").size();
        Activity pay = payScreen("cp4");
        pay.findViewById(ResUtil.getId(pay, "abc_pay_button")).performClick();
        // Without a sign-in, the failure is reported immediately and the screen closes. The click
        // is still tracked, but no EV-PreZf order event may follow.
        assertEquals("-1:请先登录", results.get(0));
        assertTrue(pay.isFinishing());
        await(() -> trackedEvents(ClickData.CLICK_LOGIN_DO_PAY).size() > clicks);
        assertEquals(orders, trackedEvents("EV-PreZf").size());
    }

    @Test
    public void payCareShowsTheOfferAndBuyOpensItsPayScreen() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ABCSdkManager.getInstance().showPayCare(game, "week", "Week card", "30 days", "x", 30, "e");
        Activity care = Robolectric.buildActivity(PayCareActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("Week card", text(care, "abc_pay_care_name"));
        assertEquals("30 days", text(care, "abc_pay_care_desc"));
        assertTrue(text(care, "abc_pay_care_amount").contains("30"));

        // Buy passes the offer on as extras for the pay screen: order "x", product "week", price
        // 30 and param "e".
        care.findViewById(ResUtil.getId(care, "abc_pay_care_buy")).performClick();
        Intent next = shadowOf(care).getNextStartedActivity();
        assertEquals("x", next.getStringExtra("cpOrderID"));
        assertEquals("week", next.getStringExtra("productID"));
        assertEquals(30, next.getIntExtra("price", 0));
        assertEquals("e", next.getStringExtra("cpParam"));
        Activity pay = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        assertEquals("Week card", text(pay, "abc_pay_name"));
        // When a pay screen opened from the care offer is backed out of, the cancel text is shown
        // as a toast.
        pay.onBackPressed();
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());

        care.findViewById(ResUtil.getId(care, "abc_pay_care_close")).performClick();
        assertTrue(care.isFinishing());
    }
}
