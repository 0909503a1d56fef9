/*
 * Holds the helpers the tests share. addBackCamera registers a camera before any activity exists.
 * create builds the component and shows its view as the activity's content. camera reads the
 * view's open camera and patches its parameters. idle runs pending main-looper work. run() goes
 * through one session in a fixed order: create, resume, dataList, each method, a frame, pause and
 * destroy. It prints results instead of asserting them.
 */
package uni.xf.uniplugin_ocr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The uni-app host's part for the OCR plug-in, on an activity under Robolectric: it creates the
 * component, shows its view, sets dataList, calls its methods, feeds a camera frame carrying a
 * number and prints each event and answer. Run: mvn test -Dtest=OcrPluginExample
 * -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class OcrPluginExample {

    /** A back camera with torch and zoom, as the page's device would have. */
    static void addBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers the camera as id 0, facing back, in Robolectric's list of cameras.
        ShadowCamera.addCameraInfo(0, info);
    }

    static Camera camera(OcrModuleComponent component) {
        // Reads the host view's private mCamera field, which is null while the view holds no
        // camera, as it is after a denied permission.
        Camera camera = ReflectionHelpers.getField(component.getHostView(), "mCamera");
        // A missing "zoom-ratios" marks parameters that have not been patched yet, so each camera
        // gets torch and zoom support exactly once; the flash and zoom checks in the tests rely on
        // it.
        if (camera != null && camera.getParameters().get("zoom-ratios") == null) {
            Camera.Parameters p = camera.getParameters();
            ((ShadowCamera.ShadowParameters) Shadow.extract(p)).setSupportedFlashModes("off", "torch");
            p.set("zoom-supported", "true");
            // A max-zoom of 3 with four ratios gives zoom steps 0 to 3.
            p.set("max-zoom", "3");
            p.set("zoom-ratios", "100,150,200,300");
        }
        return camera;
    }

    /** The host creates the component in the page and shows its view. */
    static OcrModuleComponent create(Activity activity, WXSDKInstance instance) {
        // The constructor registers the component with the instance, which is how lifecycle and
        // permission calls reach it; the parent is null.
        OcrModuleComponent component = new OcrModuleComponent(instance, null,
                new BasicComponentData("1", "ocr-view", "0"));
        // createView builds the host view only once, and attaching it as content lays it out so it
        // gets a real width and height.
        activity.setContentView(component.createView());
        // Runs posted main-looper work so the load event has already fired when the component is
        // returned.
        idle();
        return component;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        addBackCamera();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WXSDKInstance instance = new WXSDKInstance(activity);
        instance.setOnEventListener((c, type, params) -> System.out.println("event " + type + " " + params));

        OcrModuleComponent component = create(activity, instance);
        instance.onActivityResume();
        // Sets the appkey and the scan region in one dataList map, which updateProperties routes
        // to the method marked "dataList".
        component.updateProperties(Collections.singletonMap("dataList", JSONObject.parseObject(
                "{\"appkey\":\"demo-key\",\"scanRect\":{\"x\":0.1,\"y\":0.3,\"w\":0.8,\"h\":0.15,"
                        + "\"isGetView\":true,\"zoom\":20,\"borderColor\":\"#ff6600\"}}")));
        Camera camera = camera(component);

        component.initRecognizer(JSONObject.parseObject("{\"appkey\":\"demo-key\"}"),
                a -> System.out.println("initRecognizer -> " + a));
        component.switchLight(a -> System.out.println("switchLight -> " + a
                + ", flash " + camera.getParameters().getFlashMode()));
        component.touchFocus(a -> System.out.println("touchFocus -> " + a));
        // touchFocus answers only when the autofocus callback runs; here the callback reports
        // success.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        component.setZoomCamera(JSONObject.parseObject("{\"zoom\":2}"), a -> System.out.println(
                "setZoomCamera -> " + a + ", zoom step " + camera.getParameters().getZoom()));
        component.updateScanRect(JSONObject.parseObject("{\"x\":0.05,\"y\":0.4,\"w\":0.9,\"h\":0.1}"),
                a -> System.out.println("updateScanRect -> " + a));

        System.out.println("frame carrying 138 0013 8000");
        // The frame is the text's ISO-8859-1 bytes, one per character; idle then runs anything the
        // frame posted.
        shadowOf(camera).invokePreviewCallback("..tel 138 0013 8000..".getBytes(StandardCharsets.ISO_8859_1));
        idle();
        System.out.println("(no recognition event: the OCR SDK stand-in refuses the licence, so the view does not recognize)");

        instance.onActivityPause();
        // Destroy reaches each registered component and then empties the instance's list; the
        // printed line shows whether the camera was released.
        instance.onActivityDestroy();
        System.out.println("camera released " + shadowOf(camera).isReleased());
    }
}
