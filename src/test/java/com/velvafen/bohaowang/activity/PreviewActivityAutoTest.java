/*
 * Exercises PreviewActivityAuto on a Robolectric device with two registered cameras, where the
 * licence check is refused: frames that carry a number must produce no list and no sound, while
 * the flash and close buttons still work. openScreen registers the cameras, ringer volume and
 * media info before building the activity, because setup() already opens a camera and plays a
 * sound. Every MediaPlayer shadow is collected so played() can count started sounds. frame()
 * pushes bytes through the one-shot preview callback that the activity arms on the shadow camera,
 * then waits for it to be armed again.
 */
package com.velvafen.bohaowang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvafen.bohaowang.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityAutoTest {
    /**
     * A new list for each test, since JUnit makes a fresh instance per test method; it is filled
     * by the create listener set in openScreen.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<PreviewActivityAuto> controller;
    private PreviewActivityAuto activity;
    private Camera camera;
    private ListView list;

    /** A phone with a front camera (0) and a back camera (1), ringer on. */
    @Before
    public void openScreen() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Only the back camera gets an orientation; the first test expects this id-1 camera to be
        // the one opened.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(1, back);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService("audio"))
                .setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivityAuto.class)
                .putExtra(PreviewActivityAuto.EXTRA_KEY_APP_KEY, "app-key");
        controller = Robolectric.buildActivity(PreviewActivityAuto.class, intent).setup();
        activity = controller.get();
        camera = ReflectionHelpers.getField(activity, "mCamera");
        list = activity.findViewById(R.id.tellistview);
    }

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the deadline, so an already-true condition returns at
        // once without idling; otherwise each round idles and sleeps 10 ms, failing after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Camera.PreviewCallback armed() {
        // The callback the activity last registered on the shadow camera, or null when none is
        // armed.
        return ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
    }

    /** Delivers one preview frame whose bytes carry text, used up as a one-shot callback is. */
    private void frame(String text) throws InterruptedException {
        await("preview callback", () -> armed() != null);
        Camera.PreviewCallback callback = armed();
        // Clearing it first mirrors a one-shot callback being used up, so the following wait
        // passes only once the activity has armed a fresh one.
        camera.setOneShotPreviewCallback(null);
        // 640 × 480 × 3 / 2 = 460800 bytes, the size of a 640×480 NV21 frame at 12 bits per pixel.
        byte[] data = new byte[640 * 480 * 3 / 2];
        byte[] bytes = text.getBytes();
        // The text bytes go at offset 1000 in the platform charset; the rest of the frame stays
        // zero.
        System.arraycopy(bytes, 0, data, 1000, bytes.length);
        callback.onPreviewFrame(data, camera);
        await("frame handled", () -> armed() != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many times the raw sound with this numeric id was started. */
    private long played(int rawId) {
        assertEquals("raw", activity.getResources().getResourceTypeName(rawId));
        DataSource sound = DataSource.toDataSource(activity,
                Uri.parse("android.resource://" + activity.getPackageName() + "/" + rawId));
        // Counts the players on this sound's URI that are in STARTED state at the moment of the
        // call.
        return players.stream().filter(p -> sound.equals(p.getDataSource())
                && p.getState() == ShadowMediaPlayer.State.STARTED).count();
    }

    private AlertDialog refusal() throws InterruptedException {
        await("refusal dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void opensBehindTheLicenceCheckFlashClose() throws Exception {
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, played(R.raw.click));
        assertEquals("初始化失败", shadowOf(refusal()).getTitle());

        // The licence was refused, so frames that carry a number list nothing and scanning goes on.
        frame("TEL 13800131234");
        // This second frame is accepted only because the callback was armed again after the first,
        // which shows that scanning goes on.
        frame("TEL 13800131234");
        assertNull(list.getAdapter());
        assertEquals(0, played(R.raw.sound));

        Camera.Parameters parameters = camera.getParameters();
        // The supported flash modes are declared and written back with setParameters, so the flash
        // button has a torch mode to switch to.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        ImageView flash = activity.findViewById(R.id.camera_flash_id);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.mipmap.cui_flash_close, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.mipmap.cui_flash, shadowOf(flash.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.camera_close_id).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void licenceRefusalHoldsUntilOkThenFinishes() throws Exception {
        AlertDialog dialog = refusal();
        // (?s) lets the message span lines. It must end in an error code after the label: an
        // optional minus and a whole number with no leading zero, so "-3" or "102" match but "0"
        // does not.
        assertTrue(shadowOf(dialog).getMessage().toString().matches("(?s).*错误码:-?[1-9]\\d*"));
        // Back leaves the dialog up and the activity running; only the positive button ends the
        // screen.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
