/*
 * Stand-in for com.intsig.exp.sdk.ExpScannerCardUtil (the OCR SDK, not served).
 * initRecognizer is the SDK's licence check against its maker: it always refuses here (a non-zero
 * code). recognizeScreenExp is a plain stand-in for the OCR engine, which reads no frame without a
 * confirmed licence: it reports that error for every frame.
 */
package com.intsig.exp.sdk;

import android.app.Application;

public class ExpScannerCardUtil {
    /** Code returned by initRecognizer: the licence could not be confirmed by the SDK's maker. */
    private static final int ERROR_LICENSE = -1;

    public int initRecognizer(Application application, String appKey) {
        return ERROR_LICENSE;
    }

    public void releaseRecognizer() {
    }

    public void recognizeScreenExp(byte[] data, int width, int height, int screenWidth,
            int screenHeight, int scanWidth, int scanHeight, int scanX, int scanY,
            IRecogStatusListener listener) {
        listener.onRecognizeError(ERROR_LICENSE);
    }
}
