/*
 * A camera scan view: a FrameLayout that stacks a SurfaceView preview under a ScanView that draws
 * the scan frame. loadView opens the first back camera, which sends NV21 preview frames to
 * onPreviewFrame. Each frame goes to the recognizer with the scan region, and a hit is reported
 * through OnEventContext as "onRecognize", plus a base64 JPEG crop through onImageContext as
 * "onImage" when the rect asks for it. Frames are skipped until initRecognizer gets 0. pause
 * releases only the camera, resume reopens it after loadView, and close also releases the
 * recognizer. Camera and surface can become ready in either order, which mCamera and mSurfaceReady
 * reconcile.
 */
package uni.xf.uniplugin_ocr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.intsig.exp.sdk.ExpScannerCardUtil;
import com.intsig.exp.sdk.IRecogStatusListener;
import com.intsig.exp.sdk.ISCardScanActivity;
import com.taobao.weex.bridge.JSCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 相机识别视图：后置相机预览、扫描框，在扫描框内用识别库识别号码。
 * Recognition runs only after the SDK's initRecognizer has answered 0, as the scan screen stops
 * scanning when the SDK refuses its licence.
 */
public class OcrModuleViewRoot extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Receives "onRecognize" with status and result text.
     */
    public interface OnEventContext {
        void OnEvent(String fireName, JSONObject object);
    }

    /**
     * Receives "onImage" with status, result text and the base64 JPEG of the scan region.
     */
    public interface onImageContext {
        void onImage(String fireName, JSONObject object);
    }

    private static final String TAG = "OcrModuleViewRoot";
    /**
     * Used when the rect has no borderColor or its value fails to parse.
     */
    private static final int DEFAULT_BORDER_COLOR = 0xff009999;

    private final Activity mActivity;
    private final SurfaceView mSurfaceView;
    private final ScanView mScanView;
    /**
     * One recognizer per view; close releases it.
     */
    private final ExpScannerCardUtil mScanner = new ExpScannerCardUtil();
    private OnEventContext mOnEventContext;
    private onImageContext mOnImageContext;
    /**
     * Starts as a default instance so ScanView can draw before loadView. Each frame reads it
     * fresh, so loadView and updateScanRect take effect from the next frame.
     */
    private ScanRect mScanRect = new ScanRect();
    private Camera mCamera;
    /**
     * The rotation applied to the preview; regionJpeg uses it to decide which frame axis matches
     * which view axis.
     */
    private int mDisplayOrientation;
    /**
     * Set by loadView and cleared by close; resume reopens the camera only while it is set.
     */
    private boolean mLoaded;
    /**
     * True between surfaceCreated and surfaceDestroyed, so openCamera knows whether it can attach
     * the preview display itself.
     */
    private boolean mSurfaceReady;
    /**
     * Reset when the camera is released, so the next switchLight turns the light on.
     */
    private boolean mLightOn;
    //识别库初始化成功后才识别
    private boolean mRecognizerReady;

    /**
     * The preview is added before the scan view so the frame is drawn over the camera image;
     * activity is used later for the display rotation.
     */
    public OcrModuleViewRoot(Context context, Activity activity) {
        super(context);
        mActivity = activity;
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanView = new ScanView(context);
        addView(mScanView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnEventContext(OnEventContext onEventContext) {
        mOnEventContext = onEventContext;
    }

    public void setOnImageContext(onImageContext onImageContext) {
        mOnImageContext = onImageContext;
    }

    /**
     * 打开后置相机并绘制扫描框
     */
    public void loadView(ScanRect scanRect) {
        // If the camera is already open, openCamera returns early, so a repeat call only swaps the
        // rect and redraws.
        mScanRect = scanRect;
        mLoaded = true;
        openCamera();
        mScanView.invalidate();
    }

    /**
     * 初始化识别库，callback 不为空时回复 status 和识别库的返回码
     */
    public void initRecognizer(Application application, String appKey, JSCallback callback) {
        int code = mScanner.initRecognizer(application, appKey);
        // Only code 0 counts as ready, and onPreviewFrame ignores frames until it does.
        mRecognizerReady = code == 0;
        if (!mRecognizerReady) {
            Log.w(TAG, "initRecognizer refused, code " + code);
        }
        // The callback receives {"status": ready, "code": the SDK's code}.
        if (callback != null) {
            JSONObject answer = new JSONObject();
            answer.put("status", mRecognizerReady);
            answer.put("code", code);
            callback.invoke(answer);
        }
    }

    /**
     * Does nothing without an open camera; the flag flips after the call, so it stays in step with
     * the light.
     */
    public void switchLight() {
        if (mCamera == null) {
            return;
        }
        if (mLightOn) {
            ISCardScanActivity.turnLightOff(mCamera);
        } else {
            ISCardScanActivity.turnLightOn(mCamera);
        }
        mLightOn = !mLightOn;
    }

    public void touchFocus(final JSCallback callback) {
        if (mCamera == null) {
            // Without a camera, the callback is answered with status false.
            answer(callback, false);
            return;
        }
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    answer(callback, success);
                }
            });
        } catch (RuntimeException e) {
            answer(callback, false);
        }
    }

    /**
     * zoom 为放大倍数（1.0 为不放大），取相机支持的最接近的一档
     */
    public void setZoomCamera(float zoom) {
        // Does nothing without an open camera.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<Integer> ratios = parameters.getZoomRatios();
        // If zoom is not supported, the camera is left untouched.
        if (!parameters.isZoomSupported() || ratios == null) {
            return;
        }
        // Zoom ratios are in hundredths, with 100 meaning no zoom. For ratios 100, 150, 200 and a
        // zoom of 1.6, the target is 160: index 1 is 10 away and index 2 is 40 away, so index 1
        // wins. On a tie the lower index stays, because the comparison is strict. The index is
        // also capped at getMaxZoom.
        int best = 0;
        for (int i = 1; i < ratios.size() && i <= parameters.getMaxZoom(); i++) {
            if (Math.abs(ratios.get(i) - zoom * 100) < Math.abs(ratios.get(best) - zoom * 100)) {
                best = i;
            }
        }
        parameters.setZoom(best);
        mCamera.setParameters(parameters);
    }

    /**
     * Redraws the frame now; recognition picks up the new rect on the next preview frame.
     */
    public void updateScanRect(ScanRect scanRect) {
        mScanRect = scanRect;
        mScanView.invalidate();
    }

    /**
     * Before loadView, or after close, resume leaves the camera closed.
     */
    public void resume() {
        if (mLoaded) {
            openCamera();
        }
    }

    /**
     * Keeps mLoaded and the recognizer, so resume can start scanning again straight away.
     */
    public void pause() {
        releaseCamera();
    }

    /**
     * The recognizer state is cleared too, so initRecognizer must succeed again before frames are
     * recognized.
     */
    public void close() {
        releaseCamera();
        mLoaded = false;
        mRecognizerReady = false;
        mScanner.releaseRecognizer();
    }

    /**
     * A null callback is ignored.
     */
    private void answer(JSCallback callback, boolean status) {
        if (callback != null) {
            JSONObject answer = new JSONObject();
            answer.put("status", status);
            callback.invoke(answer);
        }
    }

    /**
     * Returns early if a camera is already open, so repeated loadView or resume calls are
     * harmless.
     */
    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            Log.e(TAG, "no back camera");
            return;
        }
        try {
            mCamera = Camera.open(cameraId);
            // getRotation gives 0 to 3, so degrees is 0, 90, 180 or 270. With a sensor orientation
            // of 90, rotation 0 gives 90 and rotation 1 gives 0; adding 360 keeps the result
            // non-negative.
            int degrees = mActivity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            mDisplayOrientation = (info.orientation - degrees + 360) % 360;
            mCamera.setDisplayOrientation(mDisplayOrientation);
            Camera.Parameters parameters = mCamera.getParameters();
            // regionJpeg decodes the frame bytes as NV21, so the preview must use that format.
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);
            // If the surface does not exist yet, surfaceCreated attaches it when it arrives.
            if (mSurfaceReady) {
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            }
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera open failed", e);
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            Camera camera = mCamera;
            // mCamera is cleared before teardown so the other methods see no camera. The preview
            // callback is removed before stopping, so onPreviewFrame gets no more frames from this
            // camera.
            mCamera = null;
            mLightOn = false;
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Recorded so that openCamera can attach the surface if the camera opens after this.
        mSurfaceReady = true;
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            Log.e(TAG, "setPreviewDisplay failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes; the camera stays open until pause or close.
        mSurfaceReady = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final int width = getWidth();
        final int height = getHeight();
        // Before layout the view size is 0, and the region math needs real sizes, so those frames
        // are skipped.
        if (!mRecognizerReady || width == 0 || height == 0) {
            return;
        }
        // The rect is copied to a local so the result callback uses the rect this frame was cut
        // with, even if updateScanRect replaces it meanwhile.
        final ScanRect scanRect = mScanRect;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        // The widened region gives the recognizer a margin beyond the frame that ScanView draws.
        final Rect region = scanRegion(scanRect, width, height, true);
        // 与扫描页相同：预览帧为横向，宽高对调后交给识别库
        mScanner.recognizeScreenExp(data, size.height, size.width, width, height,
                region.width(), region.height(), region.left, region.top,
                new IRecogStatusListener() {
                    @Override
                    public void onRecognizeExp(String result, int type) {
                        JSONObject detail = new JSONObject();
                        detail.put("status", true);
                        detail.put("result", result);
                        if (mOnEventContext != null) {
                            mOnEventContext.OnEvent("onRecognize", detail);
                        }
                        if (scanRect.isGetView() && mOnImageContext != null) {
                            JSONObject image = new JSONObject();
                            image.put("status", true);
                            image.put("result", result);
                            // The crop uses the same widened region that was passed to the
                            // recognizer.
                            image.put("image", regionJpeg(data, size, region, width, height));
                            mOnImageContext.onImage("onImage", image);
                        }
                    }

                    @Override
                    public void onRecognizeError(int code) {
                    }
                });
    }

    /**
     * 扫描区域（视图像素），widened 时按 zoom 百分比向四周扩大，不超出视图
     */
    private static Rect scanRegion(ScanRect scanRect, int width, int height, boolean widened) {
        // The ratios are fractions of the view size. For a 1000×2000 view with x 0.1, y 0.3, w 0.8
        // and h 0.1, the region is 100,600 to 900,800. A zoom of 20 adds 800*20/200 = 80 on each
        // side horizontally and 200*20/200 = 20 vertically, giving 20,580 to 980,820.
        int left = (int) (scanRect.getxRatio() * width);
        int top = (int) (scanRect.getyRatio() * height);
        int right = left + (int) (scanRect.getwRatio() * width);
        int bottom = top + (int) (scanRect.gethRatio() * height);
        if (widened && scanRect.getZoom() > 0) {
            int dx = (right - left) * scanRect.getZoom() / 200;
            int dy = (bottom - top) * scanRect.getZoom() / 200;
            left -= dx;
            top -= dy;
            right += dx;
            bottom += dy;
        }
        // The region is clamped to the view, so widening never reaches outside it.
        return new Rect(Math.max(0, left), Math.max(0, top), Math.min(width, right), Math.min(height, bottom));
    }

    /**
     * 扫描区域的画面（base64 JPEG），由视图坐标换算到预览帧坐标
     */
    private String regionJpeg(byte[] data, Camera.Size size, Rect region, int width, int height) {
        Rect crop;
        // At 90 degrees the frame lies across the view, so view y maps to frame x and reversed
        // view x maps to frame y. For a 1920×1080 frame in a 1080×1920 view, the region 20,580 to
        // 980,820 crops 580,100 to 820,1060.
        if (mDisplayOrientation % 180 == 90) {
            crop = new Rect(region.top * size.width / height, size.height - region.right * size.height / width,
                    region.bottom * size.width / height, size.height - region.left * size.height / width);
        } else {
            crop = new Rect(region.left * size.width / width, region.top * size.height / height,
                    region.right * size.width / width, region.bottom * size.height / height);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality is 90, and NO_WRAP keeps the base64 text on one line for the JSON payload.
        new YuvImage(data, ImageFormat.NV21, size.width, size.height, null).compressToJpeg(crop, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Draws the unwidened region, so the area actually recognized extends past this frame by the
     * rect's zoom.
     */
    private class ScanView extends View {
        private final Paint mPaint = new Paint();

        ScanView(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke is 4 dp, converted to pixels by density.
            mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int color = DEFAULT_BORDER_COLOR;
            // A borderColor that Color.parseColor rejects is logged and the default colour is used
            // instead.
            try {
                if (mScanRect.getBorderColor() != null) {
                    color = Color.parseColor(mScanRect.getBorderColor());
                }
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "bad borderColor " + mScanRect.getBorderColor());
            }
            mPaint.setColor(color);
            canvas.drawRect(scanRegion(mScanRect, getWidth(), getHeight(), false), mPaint);
        }
    }
}
