/*
 * Stand-in for com.intsig.exp.sdk.ISCardScanActivity (the OCR SDK, not served): its flash-light
 * helpers, which set the camera's flash mode to torch or off when the camera supports it.
 */
package com.intsig.exp.sdk;

import android.hardware.Camera;

import java.util.List;

public class ISCardScanActivity {

    public static void turnLightOn(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static void turnLightOff(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    private static void setFlashMode(Camera camera, String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        if (supported != null && supported.contains(mode) && !mode.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
