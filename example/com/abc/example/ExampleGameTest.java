/*
 * Runs ExampleGameActivity under Robolectric and copies System.out into a buffer, so the lines the
 * game prints from SDK callbacks can be checked. The test agrees in two dialogs and waits for a
 * successful init. It checks that the printed userId equals the guest id stored by SessionStore.
 * It then taps the login button, fills in the LoginActivity the game started, waits for login code
 * 0 and quits. The original stream is restored afterwards.
 */
package com.abc.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.abc.sdk.StandInTestBase;
import com.abc.sdk.common.entity.SessionStore;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.utils.ResUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Plays the example game as a player would, against the stand-in SDK server: agrees to the
 * policy, is signed in as the device's guest, then signs in with an account, and quits.
 * README: mvn -B test -Dtest=ExampleGameTest
 */
public class ExampleGameTest extends StandInTestBase {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /**
     * Looks in the newest dialog shown and clicks the view whose id ResUtil resolves from the
     * given resource name.
     */
    private void clickInDialog(String buttonName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResUtil.getId(dialog.getContext(), buttonName)).performClick();
    }

    @Test
    public void playTheExampleGame() throws Exception {
        final PrintStream console = System.out;
        // Each byte goes both to the real console and to the buffer, and autoflush makes printed
        // lines show up at once.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                printed.write(b);
            }
        }, true));
        try {
            final ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            clickInDialog("abc_privacy_dialog_agree");
            // The first dialog is dismissed before its callback runs, so the second click reaches
            // the dialog opened after it.
            clickInDialog("abc_privacy_dialog_agree");
            // Init finishes in the background, so the test polls the printed output until the
            // success line appears.
            await(() -> printed.toString().contains("init: success=true"));
            int guest = SessionStore.getUserId(game);
            assertTrue(printed.toString().contains("agreeProtocol\n"));
            // The trailing newline makes the match stop at the end of the id, so a guest id of 12
            // does not match 123.
            assertTrue(printed.toString().contains("userId=" + guest + "\n"));

            // The content frame's first child is the LinearLayout the game set, and its first
            // child is the login button.
            LinearLayout screen = (LinearLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
            screen.getChildAt(0).performClick();
            // Robolectric does not launch the started activity by itself, so the test builds
            // LoginActivity from the intent the game sent.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            ((EditText) login.findViewById(ResUtil.getId(login, "abc_login_account"))).setText("hero1");
            ((EditText) login.findViewById(ResUtil.getId(login, "abc_login_password"))).setText("secret");
            login.findViewById(ResUtil.getId(login, "abc_login_submit")).performClick();
            await(() -> printed.toString().contains("login: code=0"));
            assertTrue(printed.toString().contains("userName=hero1"));
            game.quit();
        } finally {
            // Restoring the stream in finally keeps later tests from writing into this buffer even
            // when an assertion fails.
            System.setOut(console);
        }
    }
}
