/*
 * Builds a one-column screen of three buttons (login, top-up, account centre), each of which calls
 * the SDK singleton and prints whatever the callback returns. onCreate first registers a user
 * listener and then opens the privacy dialog. The SDK is only initialised, through startSdk, after
 * the user agrees; a refusal finishes the activity. A successful init reports the role entering
 * the game. Lifecycle and permission callbacks are passed on to the SDK, and quit closes the SDK
 * before the activity.
 */
package com.abc.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.ILoginCallback;
import com.abc.sdk.IUserCallback;
import com.abc.sdk.LoginResult;
import com.abc.sdk.SdkInitManager;
import com.abc.sdk.pay.ABCPayListener;

/**
 * The example game: what a game does with the SDK, and no more. Each callback is printed.
 */
public class ExampleGameActivity extends Activity {

    /**
     * One shared SDK instance, taken once when the activity is built and used by every button and
     * callback below.
     */
    private final ABCSdkManager sdk = ABCSdkManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        // Buttons are added in order, so child 0 is login, 1 is top-up and 2 is the account
        // centre; the test relies on child 0 being login.
        addButton(screen, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdk.launchLoginActivity(ExampleGameActivity.this, new ILoginCallback() {
                    @Override
                    public void callback(int errorCode, String msg, LoginResult result) {
                        System.out.println("login: code=" + errorCode + " msg=" + msg + " result=" + result);
                    }
                }, false);
            }
        });
        addButton(screen, "充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id gets the current time in milliseconds appended, so each tap sends a
                // different id, for example order-1700000000000.
                sdk.pay(ExampleGameActivity.this, "order-" + System.currentTimeMillis(), "gem60", "60钻石", "60颗钻石",
                        "s1", 6, "r1", "", 0, 0, new ABCPayListener() {
                            @Override
                            public void callback(int code, String msg) {
                                System.out.println("pay: code=" + code + " msg=" + msg);
                            }
                        });
            }
        });
        addButton(screen, "账号中心", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdk.openUserManagementCenter(ExampleGameActivity.this);
            }
        });
        setContentView(screen);

        // The listener must be set before the privacy dialog opens, because the user's choice is
        // reported through it.
        sdk.setUserListener(new IUserCallback() {
            @Override
            public void agreeProtocol() {
                System.out.println("agreeProtocol");
                // Init waits for consent: this callback is the only place that starts the SDK.
                startSdk();
            }

            @Override
            public void killApp() {
                System.out.println("killApp");
                finish();
            }
        });
        // Opening the dialog is the last step, so the screen and listener are already in place
        // when the user answers.
        sdk.openPrivacyDailog(this);
    }

    private void addButton(LinearLayout screen, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        screen.addView(button);
    }

    private void startSdk() {
        SdkInitManager.getInstance().init(this, false, true, new SdkInitManager.InitCallback() {
            @Override
            public void onResult(boolean success, String msg, String userId, String token) {
                System.out.println("init: success=" + success + " msg=" + msg + " userId=" + userId);
                if (success) {
                    // The role is recorded only when init succeeds; a failed init is printed and
                    // nothing else happens.
                    sdk.recordUserRole(ExampleGameActivity.this, ABCSdkManager.ROLE_ENTER_GAME, "r1", "勇者", "1", "s1", "一区", "0");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step goes to the SDK after the activity's own super call.
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** The game's quit: the SDK's finish, then the activity's. */
    public void quit() {
        // The SDK is finished before the activity, so it can still use a live activity.
        sdk.finish(this);
        finish();
    }
}
