/*
 * open builds an untitled dialog that cannot be cancelled, sets its text and both button labels
 * from string resource names, and reports true only for the agree button. show uses open for the
 * policy text and logs a click event with the user id before passing the answer to the caller.
 * PrivacyConfirm calls open directly, so the policy and confirm dialogs share one layout and the
 * same button ids.
 */
package com.abc.sdk.agreement.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.abc.plugin.point.Point;
import com.abc.plugin.point.entity.ClickData;
import com.abc.sdk.common.entity.SessionStore;
import com.abc.sdk.utils.ResUtil;

/**
 * 隐私政策弹窗：同意或不同意，每次点击都记录埋点
 */
public class PrivacyDialog {

    /**
     * A lazily created singleton; getInstance is synchronized so that two threads get the same
     * instance.
     */
    private static PrivacyDialog instance;

    public interface Callback {
        void onResult(boolean agreed);
    }

    public static synchronized PrivacyDialog getInstance() {
        if (instance == null) {
            instance = new PrivacyDialog();
        }
        return instance;
    }

    public void show(final Activity activity, final Callback callback) {
        open(activity, "abc_privacy_policy_text", "abc_privacy_agree", "abc_privacy_refuse", new Callback() {
            @Override
            public void onResult(boolean agreed) {
                // The event code depends on the answer, and the int user id is turned into a
                // string, for example 0 becomes "0".
                Point.doCLICK(activity, new ClickData(agreed ? ClickData.CLICK_LOGIN_AGREE_PRO : ClickData.CLICK_LOGIN_REFUSE_PRO,
                        "" + SessionStore.getUserId(activity)));
                callback.onResult(agreed);
            }
        });
    }

    /**
     * 显示文字与两个按钮，按钮点击后关闭并回调 true(同意)/false
     */
    static Dialog open(Activity activity, String text, String agree, String refuse, final Callback callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and taps outside do not close the dialog, so a result only ever comes from
        // one of the two buttons.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "abc_privacy_dialog_view"), null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(ResUtil.getId(activity, "abc_privacy_dialog_content")))
                .setText(ResUtil.getStringId(activity, text));
        Button agreeButton = (Button) view.findViewById(ResUtil.getId(activity, "abc_privacy_dialog_agree"));
        agreeButton.setText(ResUtil.getStringId(activity, agree));
        Button refuseButton = (Button) view.findViewById(ResUtil.getId(activity, "abc_privacy_dialog_refuse"));
        refuseButton.setText(ResUtil.getStringId(activity, refuse));
        // Both buttons share one listener, which tells them apart by comparing the clicked id with
        // the agree id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so a dialog opened by the callback
                // becomes the newest one.
                dialog.dismiss();
                callback.onResult(v.getId() == ResUtil.getId(v.getContext(), "abc_privacy_dialog_agree"));
            }
        };
        agreeButton.setOnClickListener(listener);
        refuseButton.setOnClickListener(listener);
        dialog.show();
        // The dialog is returned so that callers can hold it; show ignores the return value.
        return dialog;
    }
}
