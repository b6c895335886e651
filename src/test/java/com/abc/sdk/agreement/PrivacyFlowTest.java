/*
 * Exercises the privacy dialog opened by ABCSdkManager.openPrivacyDailog: agreeing and confirming,
 * agreeing and then exiting, refusing, and the cases where no dialog shows. Each test starts with
 * SdkConfig.privacyAgreed false and a listener that counts agreeProtocol and killApp calls. It
 * then clicks buttons on the latest dialog by resource name and checks the counters, the two
 * PrivacyStore flags and the click events the server received.
 */
package com.abc.sdk.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.abc.plugin.point.entity.ClickData;
import com.abc.plugin.point.utils.Installation;
import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.IUserCallback;
import com.abc.sdk.StandInTestBase;
import com.abc.sdk.agreement.privacy.PrivacyStore;
import com.abc.sdk.common.config.SdkConfig;
import com.abc.sdk.utils.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PrivacyFlowTest extends StandInTestBase {

    private Activity activity;
    /**
     * Counts of agreeProtocol and killApp calls in the current test.
     */
    private int agreed;
    private int killed;

    @Before
    public void openGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A static flag the base class does not clear, so each test resets it here.
        SdkConfig.privacyAgreed = false;
        ABCSdkManager.getInstance().setUserListener(new IUserCallback() {
            @Override
            public void agreeProtocol() {
                agreed++;
            }

            @Override
            public void killApp() {
                killed++;
            }
        });
    }

    private void click(String buttonName) {
        // Always targets the most recent dialog, which may be one that the previous click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResUtil.getId(activity, buttonName)).performClick();
    }

    private boolean stored() {
        return PrivacyStore.isPrivacyAgreed(activity) && PrivacyStore.isProtocolAgreed(activity);
    }

    @Test
    public void agreeThenConfirmStoresBothFlagsAndGathersDeviceIds() throws Exception {
        ABCSdkManager.getInstance().openPrivacyDailog(activity);
        click("abc_privacy_dialog_agree");
        // The first agree alone stores nothing, as agreeThenExit shows; this second click
        // confirms.
        click("abc_privacy_dialog_agree");

        assertEquals(1, agreed);
        assertTrue(stored());
        assertTrue(SdkConfig.privacyAgreed);
        // Once privacy is agreed, the MSA_AAID device id is expected to equal the installation id.
        assertEquals(Installation.id(activity), ABCSdkManager.getInstance().getDivieceIds(activity).get("MSA_AAID"));
        awaitEvent(ClickData.CLICK_LOGIN_AGREE_PRO);

        // A second launch shows no dialog and agrees at once.
        ShadowDialog.reset();
        // After ShadowDialog.reset, the null check below can see only a dialog opened by this
        // call.
        ABCSdkManager.getInstance().openPrivacyDailog(activity);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, agreed);
    }

    @Test
    public void agreeThenExitKillsTheAppAndStoresNothing() {
        ABCSdkManager.getInstance().openPrivacyDailog(activity);
        click("abc_privacy_dialog_agree");
        // Refusing on the second dialog kills the app without agreeing or storing either flag.
        click("abc_privacy_dialog_refuse");

        assertEquals(1, killed);
        assertEquals(0, agreed);
        assertFalse(PrivacyStore.isPrivacyAgreed(activity) || PrivacyStore.isProtocolAgreed(activity));
    }

    @Test
    public void disagreeStoresBothFlagsAndAgrees() throws Exception {
        ABCSdkManager.getInstance().openPrivacyDailog(activity);
        // A refusal on the first dialog still counts as agreed and stores both flags, but leaves
        // SdkConfig.privacyAgreed false.
        click("abc_privacy_dialog_refuse");

        assertEquals(1, agreed);
        assertTrue(stored());
        assertFalse(SdkConfig.privacyAgreed);
        awaitEvent(ClickData.CLICK_LOGIN_REFUSE_PRO);
    }

    @Test
    public void withoutNetworkOrListenerNoDialogShows() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Leaves the device with no active network.
        shadowOf(manager).setActiveNetworkInfo(null);
        ABCSdkManager.getInstance().openPrivacyDailog(activity);
        assertNull(ShadowDialog.getLatestDialog());
        // Without a network the dialog is skipped, and the flow agrees at once and stores both
        // flags.
        assertEquals(1, agreed);
        assertTrue(stored());

        // With no listener and the privacy flag cleared, still no dialog shows, and agreed stays
        // at 1 because no callback is left to count it.
        ABCSdkManager.getInstance().setUserListener(null);
        PrivacyStore.setPrivacyAgreed(activity, false);
        ABCSdkManager.getInstance().openPrivacyDailog(activity);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, agreed);
    }
}
