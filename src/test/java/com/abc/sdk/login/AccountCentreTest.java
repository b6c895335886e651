/*
 * Covers the floating dragon button and the account centre screens. It checks that the button
 * attaches on resume and detaches on pause, the overlay button shown from a plain context, the
 * centre's user id after sign-out, phone binding with server-sent SMS codes, the customer service
 * page, and the one-time overlay permission request. signIn logs an account in directly through
 * LoginRequester, so tests skip the login screen. Started intents are taken from the shadow and
 * built with Robolectric, so their views can be found by resource name through view.
 */
package com.abc.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.StandInTestBase;
import com.abc.sdk.common.entity.AppConfig;
import com.abc.sdk.login.core.LoginRequester;
import com.abc.sdk.login.model.LoginRequestParams;
import com.abc.sdk.utils.ResUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AccountCentreTest extends StandInTestBase {

    /**
     * JUnit makes a new instance for each test, so each test gets its own game activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ABCSdkManager sdk = ABCSdkManager.getInstance();
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Fails the test unless the login request returns code 0.
     */
    static void signIn(String account) {
        LoginRequestParams p = new LoginRequestParams(LoginRequestParams.PATH_LOGIN);
        p.account = account;
        p.password = "secret1";
        assertEquals(0, LoginRequester.with(RuntimeEnvironment.getApplication()).request(p).code);
    }

    static TextView view(Activity a, String name) {
        // Finds a view by its resource name; the cast fails if it is not a TextView.
        return (TextView) a.findViewById(ResUtil.getId(a, name));
    }

    @Test
    public void dragonButtonFollowsResumeAndPauseAndOpensTheAccountCentre() throws Exception {
        signIn("centre1");
        sdk.onResume(game);
        ImageView button = DragonControllerView.of(game).button;
        // The button is added to the window asynchronously, so the test waits on the looper.
        await(button::isAttachedToWindow);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) button.getLayoutParams();
        // Placement expected for an activity: x 0 and y 300.
        assertEquals(0, lp.x);
        assertEquals(300, lp.y);
        // A second resume reuses the same button instead of adding another.
        sdk.onResume(game);
        assertSame(button, DragonControllerView.of(game).button);

        button.performClick();
        // The click starts the centre; its intent is built into a real activity so its account
        // text can be read.
        Intent next = shadowOf(game).getNextStartedActivity();
        Activity centre = Robolectric.buildActivity(ManagementCenterActivity.class, next).setup().get();
        assertTrue(view(centre, "abc_mc_account").getText().toString().contains("centre1"));

        sdk.onPause(game);
        await(() -> !button.isAttachedToWindow());
        // After pause, asking through the application context, the view reports no button.
        assertNull(DragonControllerView.of(app).button);
    }

    @Test
    public void plainContextGetsAShakingOverlayButton() throws Exception {
        // Shown from the application context rather than an activity, so the button has to go in
        // an overlay window.
        sdk.showDragonController(app, 10, 20, true);
        DragonControllerView.setIsshake(false);
        ImageView button = DragonControllerView.of(app).button;
        assertTrue(button.getAnimation() instanceof TranslateAnimation);
        // The test reads the animation before clearing it.
        button.clearAnimation(); // Robolectric cannot step an animation on a window's root view
        await(button::isAttachedToWindow);
        // A non-activity context gets TYPE_APPLICATION_OVERLAY, which on Android O and later needs
        // the overlay permission.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) button.getLayoutParams()).type);
        sdk.hideDragonController(app);
        await(() -> !button.isAttachedToWindow());
    }

    @Test
    public void signedOutCentreShowsNoUserId() {
        signIn("centre4");
        // finish signs the user out, so the centre opened next must show the label with no id
        // after it.
        sdk.finish(game);
        sdk.openUserManagementCenter(app);
        Activity centre = Robolectric.buildActivity(ManagementCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("用户ID：", view(centre, "abc_mc_user_id").getText().toString());
    }

    @Test
    public void bindPhoneNeedsAPhoneAndTheRightSmsCode() throws Exception {
        signIn("centre2");
        final List<String> results = new ArrayList<>();
        // The listener records each result as "code:msg".
        sdk.launchBindPhoneView(app, (code, msg) -> results.add(code + ":" + msg));
        Activity bind = Robolectric.buildActivity(ManagementCenterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView phone = view(bind, "abc_mc_phone");
        TextView code = view(bind, "abc_mc_code");

        // Binding with an empty phone field is refused with a toast.
        view(bind, "abc_mc_bind").performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000000");
        view(bind, "abc_mc_get_code").performClick();
        await(() -> server.lastSmsCode("13800000000") != null);
        // Appending a digit makes the code wrong whatever the server sent.
        code.setText(server.lastSmsCode("13800000000") + "9");
        view(bind, "abc_mc_bind").performClick();
        await(() -> results.size() == 1);
        assertEquals("-1:验证码错误", results.get(0));
        // A failed bind keeps the screen open so the user can try again.
        assertFalse(bind.isFinishing());

        code.setText(server.lastSmsCode("13800000000"));
        view(bind, "abc_mc_bind").performClick();
        await(() -> results.size() == 2);
        // Success is code 0, and the screen then finishes.
        assertTrue(results.get(1).startsWith("0:"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void servicerOpensAWebPageOrTextOrNothing() {
        // Set before signIn, because the page is expected to show the value sent at sign-in.
        server.servicerUrl = "http://127.0.0.1/kefu";
        signIn("centre3");
        sdk.openServicer(game);
        Activity page = Robolectric.buildActivity(ServerCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The page's first content child is a WebView when the value is a URL.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/kefu", shadowOf(web).getLastLoadedUrl());

        server.servicerUrl = "QQ 800800";
        signIn("centre3");
        sdk.openServicer(game);
        page = Robolectric.buildActivity(ServerCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // A value that is not a URL is shown as text in a TextView instead.
        TextView text = (TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("QQ 800800", text.getText().toString());

        // A blank stored value opens no page at all.
        AppConfig.putString(app, AppConfig.KEY_SERVICER_URL, " ");
        sdk.openServicer(game);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void overlaySettingsOpenOnlyOnce() {
        // Resets the public flag, so this call asks whatever earlier tests did.
        sdk.requestOverlays = false;
        sdk.requestOverlays(game);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        // Expected: request code 123 and the system overlay settings action.
        assertEquals(123, asked.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // The second call starts nothing, since the first has already asked.
        sdk.requestOverlays(game);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
