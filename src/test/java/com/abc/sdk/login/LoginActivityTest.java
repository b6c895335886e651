package com.abc.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import com.abc.plugin.addiction.AddictionUtil;
import com.abc.plugin.addiction.entity.AddictionRealNameInfo;
import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.ILoginCallback;
import com.abc.sdk.LoginResult;
import com.abc.sdk.StandInTestBase;
import com.abc.sdk.common.entity.SessionStore;
import com.abc.sdk.common.views.TipDialog;
import com.abc.sdk.common.views.WarningDialog;
import com.abc.sdk.login.service.LoginSession;
import com.abc.sdk.utils.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class LoginActivityTest extends StandInTestBase {

    static class Got implements ILoginCallback {
        int code = 1, calls;
        LoginResult result;

        public void callback(int code, String msg, LoginResult result) {
            this.code = code;
            this.result = result;
            calls++;
        }
    }

    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final ABCSdkManager sdk = ABCSdkManager.getInstance();
    private final Got got = new Got();

    @Before
    public void promptOff() {
        server.realNamePrompt = 0;
    }

    private Activity screen() {
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static void fill(Activity a, String id, String text) {
        ((TextView) a.findViewById(ResUtil.getId(a, id))).setText(text);
    }

    private static void click(Activity a, String id) {
        a.findViewById(ResUtil.getId(a, id)).performClick();
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Activity signIn(Activity a, String account, String password) throws InterruptedException {
        fill(a, "abc_login_account", account);
        fill(a, "abc_login_password", password);
        click(a, "abc_login_submit");
        return a;
    }

    @Test
    public void accountSignInThenWrongPasswordAndEmptyFieldAreRefused() throws Exception {
        sdk.launchLoginActivity(game, got, false);
        Activity a = signIn(screen(), "player1", "pw1");
        await(() -> got.calls == 1);
        assertEquals(ILoginCallback.SUCCEEDED, got.code);
        assertEquals(LoginSession.userId, got.result.userId);
        assertTrue(got.result.toString().contains("userName=player1"));
        assertTrue(a.isFinishing());

        sdk.launchLoginActivity(game, got, false);
        a = screen();
        assertEquals("player1", ((TextView) a.findViewById(ResUtil.getId(a, "abc_login_account"))).getText().toString());
        signIn(a, "player1", "pw2");
        awaitToast("密码错误");
        LoginSession.clear();
        signIn(a, "player1", " ");
        awaitToast("请填写完整信息");
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(LoginSession.token);
        assertEquals(1, got.calls);
        assertFalse(a.isFinishing());
    }

    @Test
    public void backQuits() {
        sdk.launchLoginActivity(game, true, got, false);
        Activity a = screen();
        assertEquals("", ((TextView) a.findViewById(ResUtil.getId(a, "abc_login_account"))).getText().toString());
        a.onBackPressed();
        assertEquals(ILoginCallback.USER_QUIT, got.code);
        assertTrue(a.isFinishing());
    }

    @Test
    public void switchingAccountForgetsTheOldOneAndKeepsTheNew() throws Exception {
        sdk.launchLoginActivity(game, got, false);
        signIn(screen(), "switch1", "pw");
        await(() -> got.calls == 1);
        sdk.switchLoginAccount(game, got, true);
        Activity a = screen();
        assertEquals(Integer.MIN_VALUE, SessionStore.getUserId(game));
        assertNull(LoginSession.token);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        signIn(a, "switch2", "pw");
        await(() -> got.calls == 2);
        assertEquals("switch2", SessionStore.getUserAccount(game));
        assertEquals(got.result.userId, String.valueOf(SessionStore.getUserId(game)));
    }

    @Test
    public void phoneSignInWithTheTextedCode() throws Exception {
        sdk.lauchPhoneModelLogin(game, got, false);
        Activity a = screen();
        fill(a, "abc_login_phone", "13800000001");
        click(a, "abc_login_get_code");
        awaitToast("验证码已发送");
        String code = server.lastSmsCode("13800000001");
        fill(a, "abc_login_code", code.equals("000000") ? "111111" : "000000");
        click(a, "abc_login_submit");
        awaitToast("验证码错误");
        fill(a, "abc_login_code", code);
        click(a, "abc_login_submit");
        await(() -> got.calls == 1);
        assertEquals("13800000001", got.result.phoneNumber);
    }

    private Activity promptedRealName(String account) throws Exception {
        server.realNamePrompt = 1;
        sdk.launchLoginActivity(game, got, false);
        Activity a = signIn(screen(), account, "pw");
        await(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(a, "abc_warn_dialog_view_ok")).performClick();
        fill(a, "abc_login_name", "张三");
        return a;
    }

    @Test
    public void adultCompletesRealNameAfterThePrompt() throws Exception {
        Activity a = promptedRealName("adult1");
        fill(a, "abc_login_id_card", "11010119900101123X");
        click(a, "abc_login_submit");
        await(() -> got.calls == 1);
        assertTrue(got.result.realNameInfo.isRealName);
        assertFalse(got.result.antiAddiction);
        assertEquals(AddictionRealNameInfo.AGE_TYPE_ADULT, AddictionUtil.addictionRealNameInfo.getRealNameAgeType());
    }

    @Test
    public void minorSeesTheRulesBeforeSignIn() throws Exception {
        Activity a = promptedRealName("kid1");
        fill(a, "abc_login_id_card", "110101" + LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");
        click(a, "abc_login_submit");
        await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(Html.fromHtml(server.textWhenJuvenileLogin).toString(),
                ((TextView) tip.findViewById(ResUtil.getId(a, "abc_tip_dialog_view_content"))).getText().toString());
        assertEquals(0, got.calls);
        tip.findViewById(ResUtil.getId(a, "abc_tip_dialog_view_ok")).performClick();
        assertEquals(12, got.result.realNameInfo.age);
        assertEquals(AddictionRealNameInfo.AGE_TYPE_JUVENILE, AddictionUtil.addictionRealNameInfo.getRealNameAgeType());
    }

    @Test
    public void declinedPromptSignsInUnverified() throws Exception {
        server.realNamePrompt = 1;
        sdk.launchLoginActivity(game, got, false);
        signIn(screen(), "later1", "pw");
        await(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "abc_warn_dialog_view_cancel")).performClick();
        assertTrue(got.result.antiAddiction);
    }

    @Test
    public void realNameFromTheGameChecksTheNumber() throws Exception {
        sdk.launchLoginActivity(game, got, false);
        signIn(screen(), "rn1", "pw");
        await(() -> got.calls == 1);
        sdk.doRealName(game);
        Activity a = screen();
        fill(a, "abc_login_name", "李四");
        fill(a, "abc_login_id_card", "110101199013011234");
        click(a, "abc_login_submit");
        awaitToast("身份证号码错误");
        fill(a, "abc_login_id_card", "110101199001011234");
        click(a, "abc_login_submit");
        awaitToast("实名认证成功");
        assertTrue(a.isFinishing());
        assertEquals(1, got.calls);
    }
}
