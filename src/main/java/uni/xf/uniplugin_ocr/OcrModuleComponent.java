/*
 * Hosts a full-screen camera OCR view inside a Weex page and connects it to JavaScript.
 * initComponentHostView builds the view, then after a post checks the CAMERA permission and either
 * loads the view or requests permission, in which case onRequestPermissionsResult loads it. The
 * dataList property fills the shared mScanRect that both load paths pass to loadView. JS methods
 * forward recognizer, light, focus, zoom and scan-rect calls to the view, and activity lifecycle
 * calls map to resume, pause and close. Events raised by the view come back through OnEvent and
 * onImage and are re-fired to JS on the main thread.
 */
package uni.xf.uniplugin_ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class OcrModuleComponent extends WXComponent<OcrModuleViewRoot> implements OcrModuleViewRoot.OnEventContext, OcrModuleViewRoot.onImageContext {

    /**
     * Assigned only in initComponentHostView; every other method dereferences it, so they rely on
     * the host view having been created first.
     */
    private OcrModuleViewRoot ocrModule;
    //回调使用的当前UI主线程对象
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    //当前相机识别扫描区域
    private ScanRect mScanRect = new ScanRect();


    public OcrModuleComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected OcrModuleViewRoot initComponentHostView(Context context) {
        // The Activity found by unwrapping the context is passed alongside the raw context; it is
        // null if no Activity is in the wrapper chain.
        ocrModule = new OcrModuleViewRoot(context, scanForActivity(context));
        ocrModule.setBackgroundColor(Color.BLACK);

        // 拦截触摸事件
        ocrModule.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returning true consumes every touch on the camera view, so the touch is handled
                // here and is not passed on.
                return true;
            }
        });

        ocrModule.setOnEventContext(this);
        ocrModule.setOnImageContext(this);
        // Deferring with post runs the permission check and loadView after the current message,
        // once the host view has been returned to Weex.
        ocrModule.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int mPermission = ContextCompat.checkSelfPermission(scanForActivity(context), Manifest.permission.CAMERA);
                    if (mPermission != PackageManager.PERMISSION_GRANTED) {
                        // Request code 321 is the value onRequestPermissionsResult matches; in
                        // this branch loading waits for that result.
                        scanForActivity(context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 321);
                    } else {
                        ocrModule.loadView(mScanRect);
                    }

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Below Android M the permission is granted at install, so loading goes
                    // straight ahead; below JELLY_BEAN_MR1 no view is loaded at all.
                    ocrModule.loadView(mScanRect);
                }
                JSONObject data = new JSONObject();
                data.put("status", true);
                Map<String, Object> mapData = new HashMap<>();
                mapData.put("detail", data);
                // onLoaded is fired with status true on every branch, including when a permission
                // request is still pending and no view has been loaded.
                fireEvent("onLoaded", mapData);
            }
        });

        return ocrModule;
    }

    @Override
    public void OnEvent(String fireName, JSONObject object) {

        // Events from the view are reposted to the main looper before fireEvent, so callers on any
        // thread reach JS on the UI thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> mapData = new HashMap<>();
                mapData.put("detail", object);
                fireEvent(fireName, mapData);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this component's request 321 counts, and only its first result, which matches the
        // single CAMERA permission requested above.
        if (requestCode == 321 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Loads with whatever mScanRect holds at this point, so values set through dataList
            // before the grant are used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ocrModule.loadView(mScanRect);
            }
        }
    }

    @WXComponentProp(name = "dataList")
    public void dataList(JSONObject data) {

        // A missing or empty appkey skips initialization silently; no callback is given here,
        // unlike the initRecognizer JS method.
        if (data.containsKey("appkey")) {
            String appkey = data.getString("appkey");
            if (!TextUtils.isEmpty(appkey)) {
                ocrModule.initRecognizer(scanForActivity(getContext()).getApplication(), appkey, null);
            }
        }
        // Each missing key falls back to its default, e.g. {"x":0.2} yields x 0.2, y 0.1, w 0.8, h
        // 0.2, zoom 0, border "#009999".
        if (data.containsKey("scanRect")) {
            JSONObject scanData = data.getJSONObject("scanRect");
            Log.d("颜色", String.valueOf(scanData));
            float xRatio = 0.1f;
            float yRatio = 0.1f;
            float wRatio = 0.8f;
            float hRatio = 0.2f;
            boolean isGetView = false;
            boolean isFixedSize = false;
            int zoom = 0;
            String borderColor = "#009999";
            if (scanData.containsKey("x")) {
                xRatio = scanData.getFloatValue("x");
            }
            if (scanData.containsKey("y")) {
                yRatio = scanData.getFloatValue("y");
            }
            if (scanData.containsKey("w")) {
                wRatio = scanData.getFloatValue("w");
            }
            if (scanData.containsKey("h")) {
                hRatio = scanData.getFloatValue("h");
            }
            if (scanData.containsKey("isGetView")) {
                isGetView = scanData.getBooleanValue("isGetView");
            }
            if (scanData.containsKey("isFixedSize")) {
                isFixedSize = scanData.getBooleanValue("isFixedSize");
            }
            if (scanData.containsKey("zoom")) {
                zoom = scanData.getIntValue("zoom");
            }

            if (scanData.containsKey("borderColor")) {
                borderColor = scanData.getString("borderColor");
            }
            // Writes into the shared mScanRect instance, the same object passed to loadView in
            // both load paths.
            mScanRect.setxRatio(xRatio);
            mScanRect.setyRatio(yRatio);
            mScanRect.setwRatio(wRatio);
            mScanRect.sethRatio(hRatio);
            mScanRect.setGetView(isGetView);
            mScanRect.setZoom(zoom);
            mScanRect.setBorderColor(borderColor);
            mScanRect.setFixedSize(isFixedSize);
        }
    }

    /**
     * 初始化验证秘钥--------------------------
     */
    @JSMethod()
    public void initRecognizer(JSONObject keyObj, JSCallback callback) {
        // getString returns null for an absent key, which TextUtils.isEmpty treats like an empty
        // key and reports as "appkey is null".
        String appKey = keyObj.getString("appkey");
        if (TextUtils.isEmpty(appKey)) {
            JSONObject jsonObject = new JSONObject();
            setJSONObject(jsonObject, "status", false);
            setJSONObject(jsonObject, "msg", "appkey is null");
            callback.invoke(jsonObject);
            return;
        }
        // With a valid key the callback is handed to the view, which is then responsible for
        // invoking it.
        ocrModule.initRecognizer(scanForActivity(getContext()).getApplication(), appKey, callback);
    }

    /**
     * 切换照明灯--------------------------
     */
    @JSMethod()
    public void switchLight(JSCallback callback) {
        // Status is reported true unconditionally after the toggle; the callback is optional.
        ocrModule.switchLight();
        JSONObject jsonObject = new JSONObject();
        setJSONObject(jsonObject, "status", true);
        if (callback != null) {
            callback.invoke(jsonObject);
        }
    }

    /**
     * 点击对焦--------------------------
     */
    @JSMethod()
    public void touchFocus(JSCallback callback) {
        ocrModule.touchFocus(callback);
    }

    /**
     * 相机焦距--------------------------
     */
    @JSMethod()
    public void setZoomCamera(JSONObject zoomObj, JSCallback callback) {
        // Without a "zoom" key the camera zoom is set to 1.0f; this is a float, unlike the integer
        // zoom in ScanRect.
        float zoom = 1.0f;
        if (zoomObj.containsKey("zoom")) {
            zoom = zoomObj.getFloatValue("zoom");
        }

        ocrModule.setZoomCamera(zoom);
        JSONObject jsonObject = new JSONObject();
        setJSONObject(jsonObject, "status", true);
        if (callback != null) {
            callback.invoke(jsonObject);
        }
    }


    /**
     * 更新扫描区域--------------------------
     */
    @JSMethod()
    public void updateScanRect(JSONObject scanObj, JSCallback callback) {

        // Omitted keys reset to these defaults rather than keeping the current region, so callers
        // must send every value they want preserved.
        float xRatio = 0.1f;
        float yRatio = 0.1f;
        float wRatio = 0.8f;
        float hRatio = 0.2f;
        boolean isGetView = false;
        boolean isFixedSize = false;
        int zoom = 0;
        String borderColor = "#009999";
        if (scanObj.containsKey("x")) {
            xRatio = scanObj.getFloatValue("x");
        }
        if (scanObj.containsKey("y")) {
            yRatio = scanObj.getFloatValue("y");
        }
        if (scanObj.containsKey("w")) {
            wRatio = scanObj.getFloatValue("w");
        }
        if (scanObj.containsKey("h")) {
            hRatio = scanObj.getFloatValue("h");
        }
        if (scanObj.containsKey("isGetView")) {
            isGetView = scanObj.getBooleanValue("isGetView");
        }
        if (scanObj.containsKey("isFixedSize")) {
            isFixedSize = scanObj.getBooleanValue("isFixedSize");
        }
        if (scanObj.containsKey("zoom")) {
            zoom = scanObj.getIntValue("zoom");
        }

        if (scanObj.containsKey("borderColor")) {
            borderColor = scanObj.getString("borderColor");
        }
        // A fresh ScanRect goes to the view and mScanRect is left unchanged, so a later
        // permission-triggered load still uses the dataList values.
        ScanRect scanRect = new ScanRect();
        scanRect.setxRatio(xRatio);
        scanRect.setyRatio(yRatio);
        scanRect.setwRatio(wRatio);
        scanRect.sethRatio(hRatio);
        scanRect.setGetView(isGetView);
        //是否锁定选区大小，默认不锁定
        scanRect.setFixedSize(isFixedSize);
        //默认不做缩放设置
        scanRect.setZoom(zoom);
        //设置区域框边框颜色
        scanRect.setBorderColor(borderColor);
        ocrModule.updateScanRect(scanRect);
        JSONObject jsonObject = new JSONObject();
        setJSONObject(jsonObject, "status", true);
        if (callback != null) {
            callback.invoke(jsonObject);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        //调用本地对象的resume 方法
        ocrModule.resume();

    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        //调用本地对象的pause 方法
        ocrModule.pause();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        //调用本地对象的清理方法
        ocrModule.close();
    }

    /**
     * Walks ContextWrapper base contexts recursively until an Activity is found, e.g. a wrapper
     * around an Activity returns that Activity; returns null for null input or a chain with no
     * Activity.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * json对象赋值，key为空时不赋值
     */
    private void setJSONObject(JSONObject jsonObject, String key, Object value) {
        // A null or empty key leaves the object unchanged.
        if (!TextUtils.isEmpty(key)) {
            jsonObject.put(key, value);
        }
    }

    @Override
    public void onImage(String fireName, JSONObject object) {
        // Same main-thread reposting as OnEvent, used for image results from the view.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> mapData = new HashMap<>();
                mapData.put("detail", object);
                fireEvent(fireName, mapData);
            }
        });
    }
}
