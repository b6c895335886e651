/*
 * Checks the camera by opening it and releasing it right away; a null camera or any
 * RuntimeException from open counts as unavailable.
 */
package com.abc.google.zxing.camera;

import android.hardware.Camera;

/**
 * 摄像头检测
 */
public class CameraChecker {

    /**
     * 摄像头能打开时返回 true
     */
    public static boolean canOpen() {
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
