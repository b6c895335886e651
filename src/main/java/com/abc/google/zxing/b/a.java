package com.abc.google.zxing.b;

import android.hardware.Camera;

/**
 * 摄像头检测
 */
public class a {

    /**
     * 摄像头能打开时返回 true
     */
    public static boolean a() {
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
