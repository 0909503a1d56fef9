/*
 * Wraps an Android SpeechRecognizer bound to Baidu's VoiceRecognitionService and sends all of its
 * output through one string callback. That output is loudness buckets, error texts, and recognised
 * text filtered to phone numbers. Callers must run createTool before startASR or stopASR, and
 * destroyTool to release the recognizer. The callback set by startASR receives every kind of
 * message, so the receiver tells them apart by content: "0", "200" or "500" for loudness, an error
 * text, "-1" for a rejected result, or the accepted text.
 */
package com.velvafen.bohaowang.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.baidu.speech.VoiceRecognitionService;

/**
 * 上下文中（如activity）调用
 * //SpeechRecognizerTool mTool = new SpeechRecognizerTool(getApplicationContext());
 * //mTool.createTool();每次进行语音提取数字时必须执行
 * //mTool.startASR(this);开启语音识别
 * //mTool.destroyTool();never forget to destroy mTool if you don't use it anymore
 */
public class SpeechRecognizerTool implements RecognitionListener {

    private SpeechRecognizer mSpeechRecognizer;
    private Context mContext;
    private ResultsCallback mResultsCallback;

    public interface ResultsCallback{

        void onResults(String result);
    }

    /**
     * 语音识别工具类
     * @param context 此工具类所在的activity
     */
    public SpeechRecognizerTool(Context context) {
        this.mContext = context;
    }

    /**
     * Synchronized with the null check, so repeated calls reuse one recognizer. After destroyTool
     * a new one is built.
     */
    public synchronized void createTool() {
        if (mSpeechRecognizer == null) {
            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext,
                    new ComponentName(mContext, VoiceRecognitionService.class));

            mSpeechRecognizer.setRecognitionListener(this);
        }
    }
    public synchronized void destroyTool() {
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.destroy();
        }
        // Cleared even when already null, so the next createTool always builds afresh.
        mSpeechRecognizer = null;
    }
    /**
     * Needs createTool first, otherwise mSpeechRecognizer is null. bindParams adds nothing, so the
     * intent carries no extras.
     */
    public void startASR(ResultsCallback mResultsCallback) {
        this.mResultsCallback = mResultsCallback;
        Intent intent = new Intent();
        bindParams(intent);
        mSpeechRecognizer.startListening(intent);
        Log.d("开始识别","开始识别");
    }
    public void stopASR() {
        mSpeechRecognizer.stopListening();
    }
    @Override
    public  void onReadyForSpeech(Bundle params) {
    }
    @Override
    public void onBeginningOfSpeech() {

    }
    @Override
    public void onRmsChanged(float rmsdB) {
        // Uses the callback without a null check, relying on startASR having set it before
        // listening began.
        Log.d("分贝：",rmsdB+"");
        StringBuilder sb = new StringBuilder();
        // Buckets: below 200 sends "0", strictly between 200 and 500 sends "200", above 500 sends
        // "500". Exactly 200 or 500 sends nothing. Example: 350 gives "200".
        if (rmsdB < 200){
            sb.append("0");
            mResultsCallback.onResults(sb.toString());
        }else if (rmsdB > 200 && rmsdB < 500){
            sb.append("200");
            mResultsCallback.onResults(sb.toString());
        }else if (rmsdB > 500){
            sb.append("500");
            mResultsCallback.onResults(sb.toString());
        }

    }
    @Override
    public  void onBufferReceived(byte[] buffer) {

    }

    @Override
    public  void onEndOfSpeech() {
    }

    @Override
    public  void onError(int error) {
        StringBuilder sb = new StringBuilder();
        // Codes not listed leave sb empty, so the callback receives "".
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append("音频问题");
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append("连接超时");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append("没有匹配的识别结果");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                sb.append("网络问题");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append("其它客户端错误");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                sb.append("权限不足");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append("没有语音输入");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                sb.append("引擎忙");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append("服务端错误");
                break;

        }
        mResultsCallback.onResults(sb.toString());

    }

    @Override
    public  void onResults(Bundle bundleresults) {
        // The only callback that checks for a missing listener.
        if (mResultsCallback != null){
            // The results list's toString gives "[a, b]", and stripping the brackets yields "a,
            // b". A single candidate "[abc]" becomes "abc", while several are joined with commas.
            String results = bundleresults.get(SpeechRecognizer.RESULTS_RECOGNITION).toString().replace("]","").replace("[","");

            // Accepted when either Tool check passes. Anything else is reported as "-1".
            if (Tool.isChinaPhoneLegal(results) || Tool.IsTelephone(results)){
                mResultsCallback.onResults(results);
            }else {
                mResultsCallback.onResults("-1");
            }
        }
    }
    @Override
    public  void onPartialResults(Bundle partialResults) {

    }
    @Override
    public  void onEvent(int eventType, Bundle params) {
    }

    /**
     * Adds no extras, so the recognizer runs with its default settings.
     */
    private void bindParams(Intent intent) {

    }
}
