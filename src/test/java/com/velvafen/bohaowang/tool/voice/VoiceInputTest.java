/*
 * Drives the speech recognition wrapper through Robolectric's shadow SpeechRecognizer and checks
 * the recording dialog that the listener opens. The listener logs each callback as a string in
 * calls and forwards ready, volume and error events to the dialog. Each test therefore asserts on
 * the order of those strings and on the dialog's state. Helpers start the wrapper, fire the
 * shadow's callbacks and idle the main looper so that posted dialog work runs. A last test checks
 * how the base dialog fragment sizes an alert-style dialog that was shown after the activity saved
 * its state.
 */
package com.velvafen.bohaowang.tool.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.base.BaseDialogFragment;
import com.velvafen.bohaowang.base.RecordingDialogFragmentBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    /**
     * Callback log shared by the listener and the assertions. It is fresh for each test because
     * JUnit makes a new test object for every method.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Set only in onAsrReady, so the volume and error callbacks expect ready to have run first.
     */
    private RecordingDialogFragmentBase dialog;

    /** Wired as CallFragment.initBaiduRecognizer wires it. */
    private final StatusRecogListener listener = new StatusRecogListener() {
        @Override
        public void onAsrReady() {
            calls.add("ready");
            // A new dialog is made for each ready callback. The state-loss variant lets it be
            // committed even after the activity has saved its state.
            dialog = RecordingDialogFragmentBase.newInstance();
            dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "recording_dialog");
            dialog.setCloseListener(() -> calls.add("close"));
        }

        @Override
        public void onAsrVolume(int volumePercent, int volume) {
            calls.add("volume " + volumePercent + " " + volume);
            // The dialog gets the clamped percent, not the raw value: a raw 4 arrives here as
            // percent 50.
            dialog.updateVolume(volumePercent);
        }

        @Override
        public void onAsrFinalResult(String[] results, RecogResult recogResult) {
            calls.add("final " + String.join(",", results));
        }

        @Override
        public void onAsrFinish(RecogResult recogResult) {
            calls.add("finish");
        }

        @Override
        public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
            calls.add("error " + errorCode + " " + descMessage);
            dialog.dismissAllowingStateLoss();
        }
    };

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Starts the wrapper with a parameter map that mixes boolean, int and string values, so the
     * test can check that each type survives into the intent extras. Idling lets anything the
     * start posted run before the shadow is fetched.
     */
    private ShadowSpeechRecognizer startWithCallFragmentParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accept-audio-volume", true);
        params.put("vad.endpoint-timeout", 0);
        params.put("pid", "1536");
        params.put("vad", "dnn");
        new BaiduRecognizer(RuntimeEnvironment.getApplication(), listener).start(params);
        idle();
        // The shadow of the most recently created SpeechRecognizer, which is the one the wrapper
        // just made.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private ShadowSpeechRecognizer startedAndReady() {
        ShadowSpeechRecognizer recognizer = startWithCallFragmentParams();
        recognizer.triggerOnReadyForSpeech(new Bundle());
        idle();
        return recognizer;
    }

    /**
     * Builds an onResults bundle that holds the given texts in order under RESULTS_RECOGNITION.
     */
    private static Bundle results(String... texts) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        return bundle;
    }

    private static float volumeTop(View microphone) {
        RectF bounds = new RectF();
        // Reads the microphone view's private volume path by reflection, so renaming that field
        // breaks this helper.
        Path path = ReflectionHelpers.getField(microphone, "mVolumePath");
        // An empty path means no fill is drawn, and it is reported as 0 so tests can assert that
        // case directly.
        if (path.isEmpty()) {
            return 0;
        }
        // The bounds are computed exactly. The top is in view coordinates and grows more negative
        // as the fill rises: -15 at 50 percent and -30 at 100.
        path.computeBounds(bounds, true);
        return bounds.top;
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as the posted show and dismiss of dialog
        // fragments.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void voiceInputJob() {
        ShadowSpeechRecognizer recognizer = startWithCallFragmentParams();
        Intent intent = recognizer.getLastRecognizerIntent();
        // The start parameters reach the recognizer intent as extras with their types kept: a
        // boolean, an int read with -1 as the missing marker, and a string.
        assertTrue(intent.getBooleanExtra("accept-audio-volume", false));
        assertEquals(0, intent.getIntExtra("vad.endpoint-timeout", -1));
        assertEquals("1536", intent.getStringExtra("pid"));
        // The wrapper's static isInited flag is set once start has run.
        assertTrue(BaiduRecognizer.isInited);

        recognizer.triggerOnReadyForSpeech(new Bundle());
        idle();
        // Ready is logged first. The dialog show is posted, which is why the test idles before
        // reading the dialog.
        assertEquals("ready", calls.get(0));
        Dialog shown = dialog.getDialog();
        assertTrue(shown.isShowing());
        WindowManager.LayoutParams attrs = shown.getWindow().getAttributes();
        // The recording dialog fills the window in both directions.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attrs.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attrs.height);

        View microphone = shown.findViewById(R.id.microphone_view);
        recognizer.triggerOnRmsChanged(4f);
        // Volume reaches the listener synchronously, with no idle needed: a raw RMS of 4 is logged
        // as percent 50 beside the raw 4.
        assertEquals("volume 50 4", calls.get(1));
        assertEquals(-15f, volumeTop(microphone), 0.01f);

        recognizer.triggerOnResults(results("13800131234", "一三八"));
        // One onResults call produces two log entries, the joined final texts and then finish, at
        // indices 2 and 3.
        assertEquals(Arrays.asList("final 13800131234,一三八", "finish"), calls.subList(2, 4));

        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idle();
        // ERROR_NO_MATCH is 7 and is described as "没有匹配的识别结果". The listener then dismisses the
        // dialog.
        assertEquals("error 7 没有匹配的识别结果", calls.get(4));
        assertFalse(shown.isShowing());
        // After the error the microphone path is empty again, so no fill stays drawn.
        assertEquals(0f, volumeTop(microphone), 0f);
    }

    @Test
    public void closeCallsListenerAndDismisses() {
        startedAndReady();
        Dialog shown = dialog.getDialog();
        // The close text runs the close listener and removes the fragment. Idling lets the removal
        // finish before the tag lookup.
        shown.findViewById(R.id.tv_close).performClick();
        idle();
        assertEquals(Arrays.asList("ready", "close"), calls);
        assertFalse(shown.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("recording_dialog"));
    }

    @Test
    public void volumeIsClampedAndSmallFillsDrawNothing() {
        ShadowSpeechRecognizer recognizer = startedAndReady();
        View microphone = dialog.getDialog().findViewById(R.id.microphone_view);
        // Out-of-range RMS values are clamped: -5 gives percent 0 and 25 gives percent 100, each
        // logged beside its raw value.
        recognizer.triggerOnRmsChanged(-5f);
        recognizer.triggerOnRmsChanged(25f);
        assertEquals(Arrays.asList("volume 0 -5", "volume 100 25"), calls.subList(1, 3));
        // The last update, 100 percent, leaves the fill top at -30.
        assertEquals(-30f, volumeTop(microphone), 0.01f);
        // A 2 percent fill draws nothing, so the path is empty and volumeTop returns 0.
        dialog.updateVolume(2);
        assertEquals(0f, volumeTop(microphone), 0f);
    }

    @Test
    public void unknownErrorAndMissingResults() {
        ShadowSpeechRecognizer recognizer = startedAndReady();
        recognizer.triggerOnError(SpeechRecognizer.ERROR_SERVER_DISCONNECTED);
        // An error code without a specific description falls back to "未知错误".
        assertEquals("error " + SpeechRecognizer.ERROR_SERVER_DISCONNECTED + " 未知错误", calls.get(1));
        // A bundle without RESULTS_RECOGNITION still fires the final callback. The joined texts
        // are empty, so the entry is "final " with its trailing space.
        recognizer.triggerOnResults(new Bundle());
        assertEquals("final ", calls.get(2));
    }

    /**
     * A minimal BaseDialogFragment in ALERT style over the recording layout. Its init hooks are
     * empty, so only the base class's dialog sizing is exercised.
     */
    public static class AlertStyleDialog extends BaseDialogFragment {
        @Override
        protected int setFragmentViewId() {
            return R.layout.dialog_recording;
        }

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle state) {
            return inflater.inflate(setFragmentViewId(), container, false);
        }

        @Override
        protected void initView(View v) {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected DialogStyle setDialogStyle() {
            return DialogStyle.ALERT;
        }
    }

    @Test
    public void alertShownAfterStateSavedIsSizedWhenBack() {
        // Pausing and stopping makes the activity save its state, after which a normal commit
        // would throw. The state-loss show still adds the fragment.
        controller.pause().stop();
        AlertStyleDialog alert = new AlertStyleDialog();
        alert.showAllowingStateLoss(activity.getSupportFragmentManager(), "alert");
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("alert"));
        controller.start().resume();
        idle();
        assertTrue(alert.getDialog().isShowing());
        WindowManager.LayoutParams attrs = alert.getDialog().getWindow().getAttributes();
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // The alert's width is 85 percent of the screen width truncated to int, so a 1080-pixel
        // screen gives 918. Its height wraps the content.
        assertEquals((int) (screen * 0.85f), attrs.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, attrs.height);
    }
}
