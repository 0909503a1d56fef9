/*
 * Listener for recognition events with no-op defaults; BaiduRecognizer calls it.
 */
package com.velvafen.bohaowang.tool.voice;

/**
 * 识别回调，由 BaiduRecognizer 在主线程调用。默认实现什么都不做，使用者按需覆盖。
 */
public class StatusRecogListener {

    /** 引擎已就绪，可以开始说话 */
    public void onAsrReady() {
    }

    /** volumePercent 为 0-100 的音量百分比，volume 为原始音量（dB） */
    public void onAsrVolume(int volumePercent, int volume) {
    }

    /**
     * From BaiduRecognizer, results is the same array as recogResult.resultsRecognition.
     */
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
    }

    /** 一次识别正常结束，在 onAsrFinalResult 之后 */
    public void onAsrFinish(RecogResult recogResult) {
    }

    /**
     * BaiduRecognizer always passes 0 as subErrorCode.
     */
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
    }
}
