/*
 * Checks the OCR view component under Robolectric by playing its host page. Each test builds an
 * activity that has a back camera, creates the component through OcrPluginExample, and then checks
 * three things: the events the component fires, the answers it hands to callbacks and the state of
 * the camera read from its view. setUp sends every fired event into events and callbacks add their
 * data to answers, so a test can compare a whole run as one string. granted() grants CAMERA before
 * creation, while the permission test drives the grant through
 * instance.onRequestPermissionsResult.
 */
package uni.xf.uniplugin_ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OcrModuleComponentTest {
    private Activity activity;
    private WXSDKInstance instance;
    /**
     * Each fired event is stored as its type plus its "detail" param, so a list holding only the
     * load event prints as [onLoaded {"status":true}].
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds callback data in call order; a call made with a null callback adds nothing here.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // The back camera has to be registered before any component is created, because with the
        // permission granted, creation opens the camera at once.
        OcrPluginExample.addBackCamera();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
        instance.setOnEventListener((c, type, params) -> events.add(type + " " + params.get("detail")));
    }

    private OcrModuleComponent granted() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return OcrPluginExample.create(activity, instance);
    }

    private JSONObject json(String s) {
        return JSONObject.parseObject(s);
    }

    @Test
    public void creatingTheViewFiresOnLoadedAndOpensThePreview() {
        OcrModuleComponent component = granted();
        assertEquals("[onLoaded {\"status\":true}]", events.toString());
        // camera() reads the view's camera by reflection and adds flash and zoom support to its
        // parameters the first time it sees that camera.
        assertTrue(shadowOf(OcrPluginExample.camera(component)).isPreviewing());
    }

    @Test
    public void withoutCameraPermissionTheGrantOpensThePreview() {
        // With the permission denied, creation still fires onLoaded, and it asks the activity for
        // CAMERA with request code 321, which both results below carry.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        OcrModuleComponent component = OcrPluginExample.create(activity, instance);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(321, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertEquals("[onLoaded {\"status\":true}]", events.toString());

        String[] camera = {Manifest.permission.CAMERA};
        // A denial leaves the view without a camera; only the granted result opens the camera and
        // starts its preview.
        instance.onRequestPermissionsResult(321, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(OcrPluginExample.camera(component));
        instance.onRequestPermissionsResult(321, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(OcrPluginExample.camera(component)).isPreviewing());
    }

    @Test
    public void initRecognizerAnswersEmptyKeyAndTheLicenceRefusal() {
        OcrModuleComponent component = granted();
        // Answers arrive in order: index 0 comes from the empty key, and index 1 comes from "key",
        // which the SDK's licence check refuses with code -1.
        component.initRecognizer(json("{\"appkey\":\"\"}"), a -> answers.add((JSONObject) a));
        component.initRecognizer(json("{\"appkey\":\"key\"}"), a -> answers.add((JSONObject) a));
        assertEquals(false, answers.get(0).get("status"));
        assertEquals("appkey is null", answers.get(0).get("msg"));
        assertEquals(false, answers.get(1).get("status"));
        assertEquals(-1, answers.get(1).get("code"));
    }

    /** The SDK refuses the licence, so a frame carrying a number is not recognized. */
    @Test
    public void aFrameIsNotRecognizedAfterTheLicenceIsRefused() {
        OcrModuleComponent component = granted();
        // updateProperties hands the map stored under "dataList" to the component method marked
        // with that name, as setting the attribute from the page would.
        component.updateProperties(Collections.singletonMap("dataList",
                json("{\"appkey\":\"key\",\"scanRect\":{\"isGetView\":true}}")));
        Camera camera = OcrPluginExample.camera(component);
        // ISO-8859-1 turns each character into exactly one byte, so the frame holds the text's
        // bytes unchanged.
        shadowOf(camera).invokePreviewCallback("tel 13800138000".getBytes(StandardCharsets.ISO_8859_1));
        // Runs the work posted to the main looper, so any event the frame would cause has already
        // fired before the checks.
        OcrPluginExample.idle();
        // Still only the load event is present, and the preview keeps running after the refused
        // frame.
        assertEquals("[onLoaded {\"status\":true}]", events.toString());
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void cameraMethodsAnswerAndChangeTheCamera() {
        OcrModuleComponent component = granted();
        Camera camera = OcrPluginExample.camera(component);
        component.switchLight(a -> answers.add((JSONObject) a));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // The second call turns the torch back off and, with a null callback, answers nothing, so
        // answers ends up as switchLight, setZoomCamera and touchFocus: true, true, false.
        component.switchLight(null);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        component.setZoomCamera(json("{\"zoom\":2}"), a -> answers.add((JSONObject) a));
        // Zoom is a step index; camera() set max-zoom to 3, so step 2 is within range.
        assertEquals(2, camera.getParameters().getZoom());
        component.touchFocus(a -> answers.add((JSONObject) a));
        // touchFocus answers only when the autofocus callback runs, and a failed focus gives
        // status false.
        shadowOf(camera).invokeAutoFocusCallback(false, camera);
        assertEquals("[{\"status\":true}, {\"status\":true}, {\"status\":false}]", answers.toString());
    }

    @Test
    public void updateScanRectRedrawsTheRegion() {
        OcrModuleComponent component = granted();
        component.updateScanRect(json("{\"x\":0.2,\"y\":0.5,\"w\":0.5,\"h\":0.25,\"borderColor\":\"#ff0000\"}"),
                a -> answers.add((JSONObject) a));
        assertEquals(true, answers.get(0).get("status"));
        // Index 1 is the child that draws the scan region; it has a real size because create set
        // the host view as the activity's content.
        View scanView = component.getHostView().getChildAt(1);
        // The bitmap only gives draw() somewhere to draw; the rectangle's coordinates come from
        // the view's own width and height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        scanView.draw(canvas);
        ShadowCanvas.RectPaintHistoryEvent drawn = shadowOf(canvas).getLastDrawnRect();
        int w = scanView.getWidth();
        int h = scanView.getHeight();
        assertTrue(w > 0 && h > 0);
        assertEquals((int) (0.2f * w), (int) drawn.left);
        assertEquals((int) (0.5f * h), (int) drawn.top);
        // Right is x plus w, each truncated separately: with a width of 400, left is 80 and right
        // is 80 + 200 = 280.
        assertEquals((int) (0.2f * w) + (int) (0.5f * w), (int) drawn.right);
        // The border colour "#ff0000" has to come back as Color.RED in the paint.
        assertEquals(Color.RED, drawn.paint.getColor());
    }

    @Test
    public void pauseAndDestroyReleaseTheCamera() {
        OcrModuleComponent component = granted();
        Camera first = OcrPluginExample.camera(component);
        // Pause releases the camera; resume opens a new one, which destroy then releases and stops
        // previewing.
        instance.onActivityPause();
        assertTrue(shadowOf(first).isReleased());
        instance.onActivityResume();
        Camera second = OcrPluginExample.camera(component);
        assertNotNull(second);
        instance.onActivityDestroy();
        assertTrue(shadowOf(second).isReleased());
        assertFalse(shadowOf(second).isPreviewing());
    }
}
