/*
 * Drives the dial pad inside MainActivity under Robolectric, with the local numbers service
 * answering location lookups. Helpers press keys by digit, press the call button and read views,
 * toasts and stored contacts. Calls are saved through ContactRepo with the call count stored as a
 * string, and the history list filters by the typed digits. The tests cover typing and deleting,
 * location lookups, placing calls, warnings for bad input, history and voice input. Each test
 * starts the activity fresh and is cleaned up with AppStart.forget.
 */
package com.velvafen.bohaowang.ui.call;

import static com.velvafen.bohaowang.ui.AppStart.await;
import static com.velvafen.bohaowang.ui.AppStart.idle;
import static com.velvafen.bohaowang.ui.AppStart.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.customview.ZpPhoneEditText;
import com.velvafen.bohaowang.entity.Contact;
import com.velvafen.bohaowang.entity.ContactRepo;
import com.velvafen.bohaowang.ui.AppStart;
import com.velvafen.bohaowang.ui.MainActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CallFragmentTest {
    @ClassRule
    public static final AppStart service = new AppStart();

    @After
    public void forgetActivities() throws Exception {
        AppStart.forget();
    }

    /**
     * Indexed by digit value: KEYS[0] is img_11, the 0 key, and KEYS[1] to KEYS[9] are img_1 to
     * img_9.
     */
    private static final int[] KEYS = {R.id.img_11, R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4,
            R.id.img_5, R.id.img_6, R.id.img_7, R.id.img_8, R.id.img_9};

    private MainActivity activity;

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            // '*' maps to img_10, and every other character is looked up as c - '0'. Only digits
            // and '*' are valid input; for example, '7' gives KEYS[7].
            view(c == '*' ? R.id.img_10 : KEYS[c - '0']).performClick();
        }
        // One idle runs after all the keys, so per-key posted work runs as a batch.
        idle();
    }

    private void dial(String digits) {
        type(digits);
        // bh is the call button, pressed once the whole number is typed.
        view(R.id.bh).performClick();
        idle();
    }

    private String toast() {
        // Toasts use a custom view, so the message is read from its textToast view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast)).getText().toString();
    }

    private Contact record(String phone) {
        // Returns a Contact even for a number never saved. Its phone is then null, as the
        // invalid-number test checks.
        return new ContactRepo(activity).getContactByPhone(phone);
    }

    private void granted(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void keypadTypesGroupedWithToneAndVibrationDeletesAndHides() {
        activity = start();
        // Tapping the pad hides it. The floating button brings it back and hides itself.
        view(R.id.jianpan).performClick();
        assertEquals(View.GONE, view(R.id.jianpan).getVisibility());
        view(R.id.fab).performClick();
        assertEquals(View.VISIBLE, view(R.id.jianpan).getVisibility());
        assertEquals(View.GONE, view(R.id.fab).getVisibility());

        type("13800*");
        // The display groups the digits with spaces, 3 then 4, while getPhoneText returns the
        // digits without spaces.
        assertEquals("138 00*", text(R.id.inputPhone));
        assertEquals("13800*", ((ZpPhoneEditText) view(R.id.inputPhone)).getPhoneText());
        // Six keys pressed give six tones played, and each key vibrates with the pattern 0, 50, 0,
        // 0.
        assertEquals(6, ShadowToneGenerator.getPlayedTones().size());
        Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{0, 50, 0, 0}, shadowOf(vibrator).getPattern());

        view(R.id.img_12).performClick();
        view(R.id.img_12).performClick();
        // Two deletes drop "*" and then "0" from "13800*", leaving "1380", shown as "138 0".
        assertEquals("138 0", text(R.id.inputPhone));
        view(R.id.img_12).performLongClick();
        assertEquals("", text(R.id.inputPhone));
        // A long press clears everything, and the input row is hidden once it is empty.
        assertEquals(View.GONE, view(R.id.inputphoneLinearLayout).getVisibility());
    }

    @Test
    public void threeToSevenDigitsShowLocation() throws Exception {
        activity = start();
        // The current CallFragment is the primary navigation fragment of the nav host's child
        // fragment manager.
        CallFragment call = (CallFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // typed as a person does, each answer in before the next key (answers to quicker keys may come in any order)
        for (String typed : new String[]{"138", "1380", "13800", "138001", "1380013"}) {
            // The first round types all of "138", and later rounds type only the newest digit,
            // such as "0" for "1380".
            type(typed.substring(typed.length() - (typed.length() == 3 ? 3 : 1)));
            // Waits until the fragment's latest result is for exactly the digits typed so far, so
            // a late answer for a shorter prefix cannot satisfy the check.
            await("answer for " + typed, () -> call.qCellCoreResult != null && typed.equals(call.qCellCoreResult.getTel()));
        }
        // After seven digits the location line shows the operator and the region.
        assertEquals("中国移动 北京北京", text(R.id.ascription));
    }

    @Test
    public void callValidNumberStartsCallSavesAndCountsUp() throws Exception {
        granted(Manifest.permission.CALL_PHONE);
        activity = start();
        // The first number is dialled twice so its count reaches 2, while the landline is dialled
        // once.
        for (String number : new String[]{"13800131234", "01012345678", "13800131234"}) {
            dial(number);
            Intent call = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:" + number, call.getDataString());
            assertEquals("", text(R.id.inputPhone));
        }
        // Call counts are stored as strings. Two distinct numbers give two history rows.
        assertEquals("2", record("13800131234").callcount);
        assertEquals("1", record("01012345678").callcount);
        assertEquals(2, ((ListView) view(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void callEmptyOrInvalidNumberOnlyWarns() {
        granted(Manifest.permission.CALL_PHONE);
        activity = start();
        // With nothing typed, the call button only shows "请输入号码！".
        view(R.id.bh).performClick();
        assertEquals("请输入号码！", toast());
        dial("12345");
        assertEquals("请输入有效号码！", toast());
        // An invalid number keeps the typed digits, starts no activity and saves no record.
        assertEquals("123 45", text(R.id.inputPhone));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(record("12345").phone);
    }

    @Test
    public void historyFiltersByTypedDigitsAndTapCallsAgain() {
        ContactRepo repo = new ContactRepo(RuntimeEnvironment.getApplication());
        // The contacts are inserted before start, so the history list loads both rows when the
        // screen opens.
        for (String[] row : new String[][]{{"13800131234", "4"}, {"13905710000", "1"}}) {
            Contact c = new Contact();
            c.phone = row[0];
            c.callcount = row[1];
            repo.insert(c);
        }
        activity = start();
        ListView lv = (ListView) view(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        // Typing 1390 leaves only 13905710000, which contains those digits, while 13800131234 does
        // not.
        type("1390");
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("13905710000", ((Contact) lv.getAdapter().getItem(0)).phone);

        // Tapping a row calls its number and raises its count from 1 to 2. The list then shows
        // both rows again.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        idle();
        assertEquals("tel:13905710000", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("2", record("13905710000").callcount);
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    public void voiceFillsRecognizedNumberAndLooksUpLocation() throws Exception {
        // Both audio permissions are granted up front so the voice button starts recognition
        // without a prompt.
        granted(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        activity = start();
        view(R.id.yy).performClick();
        idle();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        idle();
        // The recording dialog is added once the recognizer reports ready.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("recording_dialog").isAdded());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("13800131234")));
        shadowOf(recognizer).triggerOnResults(results);
        idle();
        // The recognized digits fill the input in the 3-4-4 grouping, and the location lookup
        // follows as it does for typed digits.
        assertEquals("138 0013 1234", text(R.id.inputPhone));
        await("location", () -> "中国移动 北京北京".equals(text(R.id.ascription)));
    }
}
