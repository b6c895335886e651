/*
 * Drives LoginActivity screens started through ABCSdkManager: account sign-in and its refusals,
 * back to quit, switching accounts, phone sign-in with an SMS code, real-name prompts for an
 * adult, a minor and a declined prompt, and real-name started from the game. Each launch call
 * records an intent on the game activity, and screen() builds that next intent into a
 * LoginActivity; fill types into two fields by resource name and clicks a button. Results come
 * back through Got and through toasts, dialogs and the SMS codes the server recorded. The @Before
 * turns the server's real-name prompt off, and realName turns it on for the tests that need it.
 */
package com.abc.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import com.abc.plugin.addiction.AddictionUtil;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class LoginActivityTest extends StandInTestBase {

    public static class Got implements ILoginCallback {
        /**
         * code holds 1 until the first callback; calls counts callbacks, so tests can wait for
         * exactly one more.
         */
        public int code = 1, calls;
        public LoginResult result;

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
        // Prompt off by default; realName sets it to 1.
        server.realNamePrompt = 0;
    }

    private Activity screen() {
        // Takes the game's next started intent, so it should be called once per launch.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static TextView view(Object in, String id) {
        int i = ResUtil.getId(RuntimeEnvironment.getApplication(), id);
        // Looks the id up in a Dialog or an Activity; any other object fails the cast.
        return (TextView) (in instanceof Dialog ? ((Dialog) in).findViewById(i) : ((Activity) in).findViewById(i));
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Waits until the latest toast, not an earlier one, has this text.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Activity fill(Activity a, String id1, String text1, String id2, String text2, String button) {
        view(a, id1).setText(text1);
        view(a, id2).setText(text2);
        view(a, button).performClick();
        return a;
    }

    private static Activity signIn(Activity a, String account, String password) {
        return fill(a, "abc_login_account", account, "abc_login_password", password, "abc_login_submit");
    }

    @Test
    public void accountSignInThenWrongPasswordAndEmptyFieldAreRefused() throws Exception {
        sdk.launchLoginActivity(game, got, false);
        signIn(screen(), "player1", "pw1");
        await(() -> got.calls == 1);
        assertEquals(ILoginCallback.SUCCEEDED, got.code);
        // The callback's user id is the session's.
        assertEquals(LoginSession.userId, got.result.userId);
        assertTrue(got.result.toString().contains("userName=player1"));
        // With realNameInfo null, toString still names the user.
        got.result.realNameInfo = null;
        assertTrue(got.result.toString().contains("userName=player1"));

        sdk.launchLoginActivity(game, got, false);
        Activity a = screen();
        // The next launch fills in the last account.
        assertEquals("player1", view(a, "abc_login_account").getText().toString());
        signIn(a, "player1", "pw2");
        awaitToast("密码错误");
        // The session is cleared, so the null token checked below shows that the blank-password
        // attempt signed nobody in.
        LoginSession.clear();
        // A blank password counts as incomplete.
        signIn(a, "player1", " ");
        awaitToast("请填写完整信息");
        // Gives any late response time to arrive and runs its posted work before checking that
        // nothing signed in or called back.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LoginSession.token);
        assertEquals(1, got.calls);
    }

    @Test
    public void backQuits() {
        // With the extra boolean set, the account field starts empty, as the next assertion
        // checks.
        sdk.launchLoginActivity(game, true, got, false);
        Activity a = screen();
        assertEquals("", view(a, "abc_login_account").getText().toString());
        // Back on the login screen reports USER_QUIT and closes it.
        a.onBackPressed();
        assertEquals(ILoginCallback.USER_QUIT, got.code);
        assertTrue(a.isFinishing());
    }

    @Test
    public void switchingAccountForgetsTheOldOneAndKeepsTheNew() throws Exception {
        sdk.launchLoginActivity(game, got, false);
        signIn(screen(), "switch1", "pw");
        await(() -> got.calls == 1);
        // Switching clears the stored user id before the new sign-in; with the last argument true,
        // the screen is expected to be fullscreen.
        sdk.switchLoginAccount(game, got, true);
        Activity a = screen();
        assertEquals(Integer.MIN_VALUE, SessionStore.getUserId(game));
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        signIn(a, "switch2", "pw");
        await(() -> got.calls == 2);
        // The new account and its id replace the old ones in SessionStore.
        assertEquals("switch2", SessionStore.getUserAccount(game));
        assertEquals(got.result.userId, "" + SessionStore.getUserId(game));
    }

    @Test
    public void switchFormShowsTheLastAccountUnlessChangingNumber() throws Exception {
        sdk.launchLoginActivity(game, got, false);
        signIn(screen(), "last1", "pw");
        await(() -> got.calls == 1);
        sdk.switchLoginAccount(game, got, false);
        Activity a = screen();
        // The last account is filled in, while the token is already cleared.
        assertEquals("last1", view(a, "abc_login_account").getText().toString());
        assertNull(LoginSession.token);
        signIn(a, "last1", "pw");
        await(() -> got.calls == 2);
        // The variant with a boolean after the game opens with an empty account field.
        sdk.switchLoginAccount(game, true, got, false);
        assertEquals("", view(screen(), "abc_login_account").getText().toString());
    }

    @Test
    public void phoneSignInWithTheTextedCode() throws Exception {
        String phone = "13800000001";
        sdk.lauchPhoneModelLogin(game, got, false);
        // Asks for a code for the phone while the code field is empty.
        Activity a = fill(screen(), "abc_login_phone", phone, "abc_login_code", "", "abc_login_get_code");
        awaitToast("验证码已发送");
        // The code the server recorded for this number.
        String code = server.lastSmsCode(phone);
        // A wrong code is refused with a toast and no callback, as the single call counted below
        // shows.
        fill(a, "abc_login_phone", phone, "abc_login_code", "1", "abc_login_submit");
        awaitToast("验证码错误");
        fill(a, "abc_login_phone", phone, "abc_login_code", code, "abc_login_submit");
        await(() -> got.calls == 1);
        assertEquals(phone, got.result.phoneNumber);
    }

    private void realName(String account, String idCard) throws Exception {
        // Makes the server ask for real-name verification at sign-in.
        server.realNamePrompt = 1;
        sdk.launchLoginActivity(game, got, false);
        Activity a = signIn(screen(), account, "pw");
        await(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        // A null idCard declines the warning; otherwise the test confirms it and submits a name
        // and id number.
        view(ShadowDialog.getLatestDialog(), idCard == null ? "abc_warn_dialog_view_cancel" : "abc_warn_dialog_view_ok").performClick();
        if (idCard != null) {
            fill(a, "abc_login_name", "张三", "abc_login_id_card", idCard, "abc_login_submit");
        }
    }

    @Test
    public void adultCompletesRealNameAfterThePrompt() throws Exception {
        // The birth date in this id number is in 1990, so the holder is an adult, with age type 1
        // expected.
        realName("adult1", "11010119900101123X");
        await(() -> got.calls == 1);
        assertTrue(got.result.realNameInfo.isRealName);
        assertFalse(got.result.antiAddiction);
        assertEquals(1, AddictionUtil.addictionRealNameInfo.getRealNameAgeType());
    }

    @Test
    public void minorSeesTheRulesBeforeSignIn() throws Exception {
        // The id number's birth date is exactly 12 years before today, so the age is 12 on any
        // run.
        realName("kid1", "110101" + LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");
        await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip shows the server's juvenile text rendered from HTML, and the sign-in callback
        // waits until OK is clicked.
        assertEquals(Html.fromHtml(server.textWhenJuvenileLogin).toString(), view(tip, "abc_tip_dialog_view_content").getText().toString());
        assertEquals(0, got.calls);
        view(tip, "abc_tip_dialog_view_ok").performClick();
        // OK completes sign-in with age 12 and age type 2.
        assertEquals(12, got.result.realNameInfo.age);
        assertEquals(2, AddictionUtil.addictionRealNameInfo.getRealNameAgeType());
    }

    @Test
    public void declinedPromptSignsInUnverified() throws Exception {
        realName("later1", null);
        // Declining the prompt signs in unverified, flagged antiAddiction.
        assertTrue(got.result.antiAddiction);
    }

    @Test
    public void realNameFromTheGameChecksTheNumber() throws Exception {
        sdk.launchLoginActivity(game, got, false);
        signIn(screen(), "rn1", "pw");
        await(() -> got.calls == 1);
        // doRealName opens the real-name form without a new sign-in, so calls stays at 1.
        sdk.doRealName(game);
        // Month 13 in the birth date makes this id number invalid.
        Activity a = fill(screen(), "abc_login_name", "李四", "abc_login_id_card", "110101199013011234", "abc_login_submit");
        awaitToast("身份证号码错误");
        fill(a, "abc_login_name", "李四", "abc_login_id_card", "110101199001011234", "abc_login_submit");
        awaitToast("实名认证成功");
        // Success closes the form.
        assertTrue(a.isFinishing());
        assertEquals(1, got.calls);
    }
}
