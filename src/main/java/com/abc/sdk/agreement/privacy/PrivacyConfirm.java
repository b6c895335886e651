/*
 * Reuses PrivacyDialog.open with the confirm text and the OK and exit labels, and passes the
 * button choice unchanged to the caller's callback.
 */
package com.abc.sdk.agreement.privacy;

import android.app.Activity;

/**
 * 同意隐私政策后的二次确认：确认(true) 或 退出(false)
 */
public class PrivacyConfirm {

    public interface Callback {
        void onResult(boolean agreed);
    }

    /**
     * @param type 确认类型，目前只有 0
     */
    public static void show(Activity activity, int type, final Callback callback) {
        // These are resource names, which open resolves through ResUtil.
        PrivacyDialog.open(activity, "abc_privacy_confirm_text", "abc_privacy_confirm_ok", "abc_privacy_confirm_exit",
                new PrivacyDialog.Callback() {
                    @Override
                    public void onResult(boolean agreed) {
                        callback.onResult(agreed);
                    }
                });
    }
}
