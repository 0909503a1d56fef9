/*
 * Stand-in for com.intsig.exp.sdk.ExpScannerCardUtil (the OCR SDK, not served).
 * initRecognizer is the SDK's licence check against its maker: it always refuses here (a non-zero
 * code). recognizeScreenExp is a plain stand-in for the OCR engine: it reads the frame's bytes as
 * text and reports the phone number written there, or an error for a frame without one.
 */
package com.intsig.exp.sdk;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpScannerCardUtil {
    /** Code returned by initRecognizer: the licence could not be confirmed by the SDK's maker. */
    private static final int ERROR_LICENSE = -1;
    /** Code reported by recognizeScreenExp for a frame that carries no phone number. */
    private static final int ERROR_NO_NUMBER = 1;
    private static final int TYPE_PHONE = 1;
    /** A mobile number (11 digits from 1), the digits optionally grouped by spaces or dashes. */
    private static final Pattern PHONE = Pattern.compile("(?<!\\d)1[3-9]\\d(?:[ -]?\\d){8}(?!\\d)");

    public int initRecognizer(Application application, String appKey) {
        return ERROR_LICENSE;
    }

    public void releaseRecognizer() {
    }

    public void recognizeScreenExp(byte[] data, int width, int height, int screenWidth,
            int screenHeight, int scanWidth, int scanHeight, int scanX, int scanY,
            IRecogStatusListener listener) {
        Matcher m = PHONE.matcher(new String(data, StandardCharsets.ISO_8859_1));
        if (m.find()) {
            listener.onRecognizeExp(m.group(), TYPE_PHONE);
        } else {
            listener.onRecognizeError(ERROR_NO_NUMBER);
        }
    }
}
