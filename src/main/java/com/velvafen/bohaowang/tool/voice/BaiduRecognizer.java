/*
 * Wraps an Android SpeechRecognizer bound to VoiceRecognitionService and turns its callbacks into
 * StatusRecogListener calls. start turns a parameter map into intent extras and begins listening.
 * Readiness, volume, final results and errors go to the listener; partial results and speech
 * begin/end events are dropped. Results arrive as onAsrFinalResult followed by onAsrFinish, and
 * errors arrive as a single onAsrFinishError.
 */
package com.velvafen.bohaowang.tool.voice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.baidu.speech.VoiceRecognitionService;

import java.util.ArrayList;
import java.util.Map;

/**
 * 语音识别器：通过绑定到 VoiceRecognitionService 的 SpeechRecognizer 识别，结果转给
 * StatusRecogListener。
 */
public class BaiduRecognizer implements RecognitionListener {
    /**
     * The log tag is used by onError.
     */
    private static final String TAG = "BaiduRecognizer";
    /** SpeechRecognizer 错误码 1-9 的说明，下标即错误码 */
    private static final String[] ERROR_DESC = {"未知错误", "连接超时", "网络问题", "音频问题", "服务端错误",
            "其它客户端错误", "没有语音输入", "没有匹配的识别结果", "引擎忙", "权限不足"};
    /** rmsdB 的常见范围，映射到 0-100 的音量百分比 */
    private static final float MIN_DB = -2f, MAX_DB = 10f;

    /**
     * Set to true by the constructor and never cleared by this class, so it only shows that some
     * instance was created.
     */
    public static boolean isInited = false;

    private final SpeechRecognizer mSpeechRecognizer;
    private final StatusRecogListener mListener;

    public BaiduRecognizer(Context context, StatusRecogListener listener) {
        mListener = listener;
        // The named component makes the recognizer use VoiceRecognitionService instead of the
        // system default.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context,
                new ComponentName(context, VoiceRecognitionService.class));
        mSpeechRecognizer.setRecognitionListener(this);
        isInited = true;
    }

    /**
     * 开始识别，params 作为识别 Intent 的 extras 传给识别服务。
     */
    public void start(Map<String, Object> params) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Booleans and Integers keep their types as extras. Any other value, including a Long, a
        // Double or null, is sent as its string form, so null becomes "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                intent.putExtra(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(entry.getKey(), (Integer) value);
            } else {
                intent.putExtra(entry.getKey(), String.valueOf(value));
            }
        }
        mSpeechRecognizer.startListening(intent);
    }

    public void cancel() {
        mSpeechRecognizer.cancel();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        mListener.onAsrReady();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // Maps rmsdB from the range -2 to 10 onto 0–100. For example, 4 gives (4+2)*100/12 = 50;
        // -5 is clamped to 0 and 12 is clamped to 100. The raw value is passed as well, rounded.
        float percent = (rmsdB - MIN_DB) * 100 / (MAX_DB - MIN_DB);
        mListener.onAsrVolume((int) Math.max(0, Math.min(100, percent)), Math.round(rmsdB));
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A missing result list becomes an empty array instead of null.
        String[] array = texts == null ? new String[0] : texts.toArray(new String[0]);
        RecogResult recogResult = new RecogResult(array, 0, null);
        // Final results come before finish; both calls carry the same RecogResult, with error 0
        // and desc null.
        mListener.onAsrFinalResult(array, recogResult);
        mListener.onAsrFinish(recogResult);
    }

    @Override
    public void onError(int error) {
        // Codes 1 to 9 index their own text; any other code, such as 0 or 10 and above, falls back
        // to the entry at index 0.
        String desc = ERROR_DESC[error > 0 && error < ERROR_DESC.length ? error : 0];
        Log.d(TAG, "识别出错：" + error + " " + desc);
        // The sub-error code is always 0 here, and the result carries an empty text array along
        // with the error and its text.
        mListener.onAsrFinishError(error, 0, desc, new RecogResult(new String[0], error, desc));
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
