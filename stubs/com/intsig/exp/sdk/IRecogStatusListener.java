/*
 * Stand-in for com.intsig.exp.sdk.IRecogStatusListener (the OCR SDK, not served): how
 * ExpScannerCardUtil.recognizeScreenExp reports a frame's result.
 */
package com.intsig.exp.sdk;

public interface IRecogStatusListener {
    void onRecognizeExp(String result, int type);

    void onRecognizeError(int code);
}
