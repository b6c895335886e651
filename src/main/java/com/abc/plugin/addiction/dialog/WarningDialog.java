/*
 * Shows a modal, title-less dialog with an HTML message and one or two buttons chosen by a mode
 * constant, and reports which button was pressed through a Callback. The constructor stores mode
 * and listener, then setupViews builds the view from resources found by name. onClick looks up the
 * same ids to tell the buttons apart, calls the listener, then dismisses.
 */
package com.abc.plugin.addiction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.abc.plugin.log.Logger;
import com.abc.plugin.addiction.AddictionUtil;
import com.abc.plugin.addiction.tool.ResourceUtil;

/**
 *
 * 轻度提示框
 */
public class WarningDialog extends Dialog implements View.OnClickListener {

    /**
     * Three of the four modes hide the ok button and put the logout text on the remaining one;
     * only MODE_LOGIN keeps both buttons.
     */
    public static int MODE_LOGOUT_ONLY = 1; // 注销游戏
    public static int MODE_LOGIN = 2; // 继续登陆
    public static int MODE_TOURIST_LIMIT = 3;   // 游客登陆限制
    public static int MODE_JUVENILE_LIMIT = 4;   // 未成年限制
    /**
     * A value that matches no mode constant, such as this default 0, leaves the buttons as the
     * layout defines them.
     */
    private int mode = 0;

    public interface Callback{
        void onConfirm();
        void onCancel();
    }

    public WarningDialog(Activity activity, int mode, String warningStr, Callback listener) {
        super(activity);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This must come before setContentView, which setupViews calls; requesting a window
        // feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cannot close the dialog, so the user leaves it by pressing a button.
        setCancelable(false);

        this.activity = activity;
        this.listener = listener;

        // This is set before setupViews because setupViews reads it to pick the buttons.
        this.mode = mode;
        setupViews(activity, warningStr);
    }

    private Activity activity;
    private Button okButton, cancelButton;
    private Callback listener;

    /**
     * A name that getIdentifier cannot resolve yields id 0, so inflate or a later button call
     * throws; the catch then logs and dismisses instead of showing a half-built dialog.
     */
    private void setupViews(Context context, String warningStr) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            View decorView = inflater.inflate(
                    ResourceUtil.getLayoutId(context, "rating_warning_dialog_view"), null);
            setContentView(decorView);

            TextView contentText = (TextView) decorView
                    .findViewById(ResourceUtil.getIdId(context,"rating_warn_dialog_view_content"));

            okButton = (Button) decorView
                    .findViewById(ResourceUtil.getIdId(context,"rating_warn_dialog_view_ok"));
            okButton.setOnClickListener(this);

            cancelButton = (Button) decorView
                    .findViewById(ResourceUtil.getIdId(context,"rating_warn_dialog_view_cancel"));
            cancelButton.setOnClickListener(this);

            // Button backgrounds depend on AddictionUtil.sdkType; for any other type the layout's
            // own drawables stay.
            if (AddictionUtil.sdkType == AddictionUtil.TYPE_LIANYUN) {
                okButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "rating_corner_button_lianyun"));
                cancelButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "rating_corner_button_lianyun"));
            }
            if (AddictionUtil.sdkType == AddictionUtil.TYPE_TOUFAN) {
                okButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "rating_corner_button_toufan"));
                cancelButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "rating_corner_button_toufan"));
            }

            contentText.setText(Html.fromHtml(warningStr));

            // In MODE_LOGIN the logingame label sits on the cancel button, so pressing it calls
            // onCancel, not onConfirm.
            if (mode == MODE_LOGOUT_ONLY) {
                okButton.setVisibility(View.GONE);
                cancelButton.setText(ResourceUtil.getStringId(context,"rating_warn_btn_text_logoutgame"));
            } else if (mode == MODE_LOGIN) {
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setText(ResourceUtil.getStringId(context,"rating_warn_btn_text_logingame"));
            } else if (mode == MODE_JUVENILE_LIMIT){
                okButton.setVisibility(View.GONE);
                cancelButton.setText(ResourceUtil.getStringId(context,"rating_warn_btn_text_logoutgame"));
            } else if (mode == MODE_TOURIST_LIMIT) {
                okButton.setVisibility(View.GONE);
                cancelButton.setText(ResourceUtil.getStringId(context,"rating_warn_btn_text_logoutgame"));
            }

        } catch (Exception e) {
            Logger.log("UI hava a problem");
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id are ignored, and the listener always runs before dismiss.
        if (v.getId() == ResourceUtil.getIdId(getContext(), "rating_warn_dialog_view_ok")) {
            listener.onConfirm();
            dismiss();
        } else if (v.getId() == ResourceUtil.getIdId(getContext(), "rating_warn_dialog_view_cancel")) {
            listener.onCancel();
            dismiss();
        }
    }
}
