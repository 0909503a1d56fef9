/*
 * Stand-in for com.baidu.speech.VoiceRecognitionService (Baidu's speech service, not served).
 * Plain: a RecognitionService that lets the app bind a SpeechRecognizer to it; it recognises
 * nothing and answers every request with "no match".
 */
package com.baidu.speech;

import android.content.Intent;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

public class VoiceRecognitionService extends RecognitionService {

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        try {
            listener.error(SpeechRecognizer.ERROR_NO_MATCH);
        } catch (RemoteException e) {
            // The client has gone away; there is no one left to answer.
        }
    }

    @Override
    protected void onCancel(Callback listener) {
    }

    @Override
    protected void onStopListening(Callback listener) {
    }
}
