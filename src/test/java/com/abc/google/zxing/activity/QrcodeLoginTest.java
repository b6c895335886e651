/*
 * Checks QR login end to end against the test server. showCode opens the login dialog, waits for
 * its image and decodes it back to the ticket; signIn logs in the scanning account; scan feeds a
 * camera preview frame to CaptureActivity. One test signs the showing device in by scanning and
 * then finds the ticket spent. The other shows that scanning needs a session, and that closing the
 * dialog keeps a later confirmation from reaching the callback.
 */
package com.abc.google.zxing.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.ILoginCallback;
import com.abc.sdk.StandInTestBase;
import com.abc.sdk.login.LoginActivityTest.Got;
import com.abc.sdk.common.entity.InitResponse;
import com.abc.sdk.login.core.LoginRequester;
import com.abc.sdk.login.model.LoginRequestParams;
import com.abc.sdk.utils.ResUtil;
import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class QrcodeLoginTest extends StandInTestBase {

    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Collects the code and result of the login callback for the assertions.
     */
    private final Got got = new Got();

    private String showCode() throws Exception {
        ABCSdkManager.getInstance().qrcodeLogin(game, got);
        ImageView image = ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "abc_qr_image"));
        // The ticket arrives from a background request, so the test waits until onAnswer has set
        // the bitmap.
        await(() -> image.getDrawable() != null);
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    private static InitResponse signIn(String account) {
        LoginRequestParams p = new LoginRequestParams(LoginRequestParams.PATH_LOGIN);
        p.account = account;
        p.password = "pw1";
        return LoginRequester.with(RuntimeEnvironment.getApplication()).request(p);
    }

    /** NV21 at ShadowCamera's preview size. */
    private static byte[] frame(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
        // NV21 size: 640*480 luma bytes plus half as many chroma bytes, 460800 in all; the chroma
        // is filled with 128, so the picture is pure greyscale.
        byte[] f = new byte[640 * 480 * 3 / 2];
        Arrays.fill(f, (byte) 128);
        for (int i = 0; i < 640 * 480; i++) {
            // Pixel i sits at x = i % 640, y = i / 640; a dark module gives luma 0 and a light one
            // 255.
            f[i] = (byte) (m.get(i % 640, i / 640) ? 0 : 255);
        }
        return f;
    }

    private CaptureActivity scan(Intent intent, byte[] frame) {
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        shadowOf(scan.camera).invokePreviewCallback(frame);
        return scan;
    }

    @Test
    public void scanningTheCodeSignsTheShowingDeviceIn() throws Exception {
        String ticket = showCode();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String player = signIn("player1").session.userId;
        ABCSdkManager.getInstance().qrcodeScanLogin(game);
        // Without the camera permission the first call only asks for it; once it is granted, the
        // second call opens CaptureActivity.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ABCSdkManager.getInstance().qrcodeScanLogin(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());

        // An all-zero frame holds no code, so the scanner stays open.
        CaptureActivity scan = scan(intent, new byte[640 * 480 * 3 / 2]);
        assertFalse(scan.isFinishing());
        shadowOf(scan.camera).invokePreviewCallback(frame(ticket));
        await(() -> scan.isFinishing());
        assertEquals("扫码登录成功", ShadowToast.getTextOfLatestToast());
        await(() -> got.code == ILoginCallback.SUCCEEDED);
        // The dialog's device ends up signed in as player1, the account that scanned.
        assertEquals(player, got.result.userId);
        assertFalse(dialog.isShowing());

        // Reusing a confirmed ticket reports it as expired.
        scan(intent, frame(ticket));
        await(() -> "二维码已失效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scanNeedsSignInAndClosingStopsWaiting() throws Exception {
        String ticket = showCode();
        Intent intent = new Intent(game, CaptureActivity.class);
        // With no session the scanner closes at once and asks the user to sign in first.
        assertTrue(scan(intent, frame(ticket)).isFinishing());
        assertEquals("请先登录后再扫码", ShadowToast.getTextOfLatestToast());

        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "abc_qr_close")).performClick();
        assertEquals(ILoginCallback.USER_QUIT, got.code);
        signIn("player2");
        scan(intent, frame(ticket));
        await(() -> "扫码登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // Gives the dialog's one-second poll time to run after the confirmation; because closing
        // set stopped, the callback keeps USER_QUIT.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ILoginCallback.USER_QUIT, got.code);
    }
}
