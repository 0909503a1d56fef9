/*
 * Runs a camera scan screen that reads phone numbers from a horizontal band of the live preview,
 * lists each accepted number and can call it. onResume opens the back camera with a one-shot
 * preview callback. Each frame goes through onPreviewFrame into DetectThread's one-slot queue. The
 * thread runs the recognizer over the band that getPositionWithArea stores in borderLeftAndRight
 * during DetectView drawing, then re-arms the callback. A number read twice in a row goes to
 * showView on the UI thread, which adds a row, plays a sound and starts a location query whose
 * reply reaches handler. Tapping a row places a call and inserts or updates a stored Contact.
 */
package com.velvafen.bohaowang.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.adapter.ScanResultsAdapter;
import com.velvafen.bohaowang.entity.Contact;
import com.velvafen.bohaowang.entity.ContactRepo;
import com.velvafen.bohaowang.entity.QCellCoreResult;
import com.velvafen.bohaowang.entity.ScanResult;
import com.velvafen.bohaowang.tool.HttpServer;
import com.velvafen.bohaowang.utils.Tool;
import com.intsig.exp.sdk.ExpScannerCardUtil;
import com.intsig.exp.sdk.IRecogStatusListener;
import com.intsig.exp.sdk.ISCardScanActivity;
import com.intsig.exp.sdk.key.ScreenUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Receives single preview frames through onPreviewFrame and autofocus results through onAutoFocus;
 * the autofocus result is ignored.
 */
public class PreviewActivityAuto extends BaseActivity implements Camera.PreviewCallback, Camera.AutoFocusCallback {

	// 相机相关
	public static final String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";
	public static final String EXTRA_KEY_RESULT_TYPE = "EXTRA_KEY_RESULT_TYPE";
	public static final String EXTRA_KEY_RESULT_DATA = "EXTRA_KEY_RESULT_DATA";
	/**
	 * Caches a positive answer from boolMiuiSystem for the whole process, so later calls skip
	 * reading the property file; a negative answer is not cached.
	 */
	public static boolean boolSystem = false;

	/**
	 * Message code for the autofocus loop in mHandler: first posted 200 ms after the first frame,
	 * then reposted every 2000 ms until onDestroy removes it.
	 */
	private static final int MSG_AUTO_FOCUS = 100;
	/**
	 * Torch state toggled by the flash button; true means the light is on and the button shows the
	 * icon for turning it off.
	 */
	boolean isFlight = false;

	/**
	 * Created lazily on the first preview frame rather than in onCreate, and stopped and joined in
	 * onDestroy.
	 */
	private DetectThread mDetectThread = null;
	private Preview mPreview = null;
	/**
	 * Non-null only between a successful open in onResume and onPause, which clears it before
	 * release; callbacks check for null so they never touch a released camera.
	 */
	private Camera mCamera = null;

	private int numberOfCameras;
	private Message msg;
	/**
	 * Index of the first back-facing camera found in onCreate; stays 0 when no camera reports
	 * facing back.
	 */
	private int defaultCameraId;

	RelativeLayout rootView = null;
	private ListView tellistview;
	private ScanResultsAdapter scanResultsAdapter;
	ImageView camera_flash_id;
	ToneGenerator tone;

	List<QCellCoreResult> qc = new ArrayList<QCellCoreResult>();
	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	private static String result;

	/**
	 * Overwritten in onCreate with the real display density; Preview.onLayout multiplies it by dp
	 * offsets to place the text rows.
	 */
	private float mDensity = 2.0f;
	private ExpScannerCardUtil expScannerCardUtil = null;
	/**
	 * Replaced in onCreate by the app's internal files directory before any use in this class.
	 */
	private String mImageFolder = Environment.getExternalStorageDirectory()
			+ "/idcardscan/";
	/**
	 * Corner mark colours: DetectView uses mColorMatch when its match flag is set and mColorNormal
	 * otherwise.
	 */
	private int mColorNormal = 0xff2a7df3;
	private int mColorMatch = 0xff01d2ff;
	/**
	 * Holds the latest location reply that handler has merged into the list rows.
	 */
	private QCellCoreResult qCellCoreResult = new QCellCoreResult();

	/**
	 * Accepted number strings, used by showView to skip duplicates; scanResultList holds the
	 * matching rows shown in the list, newest first.
	 */
	List<String> listscanResults = new ArrayList<String>();
	List<ScanResult> scanResultList = new ArrayList<ScanResult>();

	public static String getResult() {
		return result;
	}

	public static void setResult(String result) {
		PreviewActivityAuto.result = result;
	}

	/**
	 * Plays a click sound, builds the root layout with the camera preview, then overlays the
	 * controls. It picks the camera and starts recognizer setup on an AsyncTask. Camera opening
	 * itself waits for onResume.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Uri mUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.click);
		Ringtone mRingtone = RingtoneManager.getRingtone(getApplicationContext(), mUri);
		mRingtone.play();
		mDensity = getResources().getDisplayMetrics().density;

		// 创建本地存储路径
		mImageFolder = getFilesDir().getPath();
		File pictureFolder = new File(mImageFolder);
		if (!pictureFolder.exists()) {
			pictureFolder.mkdirs();
		}

		mPreview = new Preview(this);

		RelativeLayout RLView = new RelativeLayout(this);

		RLView.setBackgroundColor(0xaa666666);
		android.widget.RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lpView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lpView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		RLView.addView(mPreview, lpView);
		setContentView(RLView);
		// initCameraUi adds its controls to rootView, so rootView must be assigned before that
		// call.
		rootView = RLView;
		initCameraUi();

		// Find the ID of the default camera
		numberOfCameras = Camera.getNumberOfCameras();
		// Stops at the first back-facing camera; if the loop finds none, defaultCameraId keeps its
		// default of 0.
		CameraInfo cameraInfo = new CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				defaultCameraId = i;
				break;
			}
		}

		// Any touch on the preview starts a one-off autofocus with no callback; returning false
		// leaves the touch event unconsumed.
		mPreview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mCamera != null)
					mCamera.autoFocus(null);
				return false;
			}
		});

		expScannerCardUtil = new ExpScannerCardUtil();

		// The key comes from the intent extra and is passed unchanged to the recognizer.
		final String appkey = getIntent().getStringExtra(EXTRA_KEY_APP_KEY);
		// 初始化识别库
		AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Runs on the AsyncTask worker thread; onPostExecute treats 0 as success.
				return expScannerCardUtil.initRecognizer(getApplication(),
						appkey);
			}

			@Override
			protected void onPostExecute(Integer ret) {
				// Any nonzero code is shown in a dialog that cannot be cancelled, and its OK
				// button finishes the activity.
				if (ret != 0) {
					new AlertDialog.Builder(PreviewActivityAuto.this)
							.setTitle("初始化失败")
							.setMessage("识别库初始失败,请检查 app key是否正确\n,错误码:" + ret)
							.setCancelable(false)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).create().show();
				}
			}
		};
		asyncTask.execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open(defaultCameraId);
		} catch (Exception e) {
			e.printStackTrace();
			showFailedDialogAndFinish();
			return;
		}
		mPreview.setCamera(mCamera);
		setDisplayOrientation();
		try {
			// The one-shot callback delivers a single frame; each later frame needs
			// resumePreviewCallback to re-arm it from the detect thread.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// False on the first resume, when the new surface will fire its own callbacks. On later
		// resumes the surface may already exist, so both callbacks are called by hand to attach
		// the new camera and restart preview.
		if (mNeedInitCameraInResume) {
			mPreview.surfaceCreated(mPreview.mHolder);
			mPreview.surfaceChanged(mPreview.mHolder, 0, mPreview.mSurfaceView.getWidth(), mPreview.mSurfaceView.getHeight());
		}
		mNeedInitCameraInResume = true;
	}

	@Override
	protected synchronized void onPause() {
		super.onPause();
		if (mCamera != null) {
			Camera tmp = mCamera;
			mCamera = null;
			tmp.setOneShotPreviewCallback(null);
			mPreview.setCamera(null);
			tmp.release();
		}
	}

	@Override
	protected void onDestroy() {
		// Order matters here: the detect thread must be stopped and joined before the recognizer
		// it calls is released.
		super.onDestroy();
		// stopRun enqueues the one-byte end marker, so the thread exits after any frame it is
		// already handling; the recognizer is released only once it has.
		if (mDetectThread != null) {
			mDetectThread.stopRun();
			try {
				mDetectThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (expScannerCardUtil != null) {
			expScannerCardUtil.releaseRecognizer();
		}
		// mHandler reposts MSG_AUTO_FOCUS itself, so removing the pending message is what ends the
		// 2-second autofocus loop.
		mHandler.removeMessages(MSG_AUTO_FOCUS);
	}

	// 相机相关
	boolean mNeedInitCameraInResume = false;

	/**
	 * Gets the frame on the thread that opened the camera, which here is the main thread because
	 * onResume calls open. The preview size is read from the camera parameters on every frame.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		Camera.Size previewSize = camera.getParameters().getPreviewSize();

		// 初始化线程
		if (mDetectThread == null) {
			// Lazy start: the first frame creates the detect thread and schedules the first
			// autofocus.
			mDetectThread = new DetectThread();
			mDetectThread.start();
			mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 200); // 200ms 后自动对焦一次
		}
		// addDetect keeps only this newest frame if the thread is still busy with an earlier one.
		mDetectThread.addDetect(data, previewSize.width, previewSize.height);
	}

	/**
	 * Shown when the camera cannot be opened; the dialog cannot be cancelled and its OK button
	 * finishes the activity.
	 */
	private void showFailedDialogAndFinish() {
		new AlertDialog.Builder(PreviewActivityAuto.this)
				.setMessage(R.string.fail_to_contect_camcard)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create().show();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {

			if (msg.what == MSG_AUTO_FOCUS) {
				autoFocus();
				// Dropping pending copies before reposting keeps a single chain running even if
				// the message was queued more than once.
				mHandler.removeMessages(MSG_AUTO_FOCUS);
				mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 2000); // 2000ms
																		// 后自动对焦一次
			}
		}

	};

	// Synchronized with onPause, so the detect thread never re-arms a camera being released.
	private synchronized void resumePreviewCallback() {
		// Called from the recognizer listener after every result or error; this re-arming is what
		// keeps frames coming, one per finished recognition.
		if (mCamera != null)
			mCamera.setOneShotPreviewCallback(this);
	}

	// 相机相关
	private void setDisplayOrientation() {

		// Back-camera formula: for a sensor orientation of 90 in portrait (ROTATION_0) the result
		// is (90 - 0 + 360) % 360 = 90. In ROTATION_90 it is 0. Adding 360 keeps the value
		// non-negative, for example (0 - 270 + 360) % 360 = 90.
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(defaultCameraId, info);
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		// This local shadows the static result field; it only holds the display rotation in
		// degrees.
		int result = (info.orientation - degrees + 360) % 360;
		mCamera.setDisplayOrientation(result);
	}

	/**
	 * Hosts the SurfaceView as child 0 and the info text as child 1, then the overlay and three
	 * text rows; onLayout looks children up by these indexes. It keeps its own camera reference,
	 * set only through setCamera.
	 */
	private class Preview extends ViewGroup implements SurfaceHolder.Callback {
		private final String TAG = "Preview";

		private SurfaceView mSurfaceView = null;
		private SurfaceHolder mHolder = null;
		private Size mPreviewSize = null;
		private List<Size> mSupportedPreviewSizes = null;
		/**
		 * Shadows the activity's mCamera; onPause clears it via setCamera(null) so surface
		 * callbacks skip the released camera.
		 */
		private Camera mCamera = null;
		private DetectView mDetectView = null;
		private TextView mInfoView = null;
		private TextView mCopyRight = null;

		Preview(Context context) {
			super(context);

			mSurfaceView = new SurfaceView(context);
			addView(mSurfaceView);

			mInfoView = new TextView(context);
			addView(mInfoView);

			mDetectView = new DetectView(context);
			addView(mDetectView);

			mCopyRight = new TextView(PreviewActivityAuto.this);
			mCopyRight.setGravity(Gravity.CENTER);
			addView(mCopyRight);

			// These text rows are fields of the activity; they are created here so onLayout can
			// place them.
			mResultValue = new TextView(PreviewActivityAuto.this);
			mResultValue.setGravity(Gravity.CENTER);
			mResultValue.setText("");
			mResultValue.setTextSize(12);
			mResultValue.setTextColor(Color.YELLOW);
			addView(mResultValue);

			mResultValueAll = new TextView(PreviewActivityAuto.this);
			mResultValueAll.setGravity(Gravity.CENTER);
			mResultValueAll.setText("");
			mResultValueAll.setTextColor(Color.RED);
			mResultValueAll.setTextSize(18);
			addView(mResultValueAll);
			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			mHolder = mSurfaceView.getHolder();
			mHolder.addCallback(this);
		}

		/**
		 * Reads the supported sizes and requests a layout, so onMeasure picks mPreviewSize before
		 * surfaceChanged needs it.
		 */
		public void setCamera(Camera camera) {
			mCamera = camera;
			if (mCamera != null) {
				mSupportedPreviewSizes = mCamera.getParameters()
						.getSupportedPreviewSizes();
				requestLayout();
			}
		}

		/**
		 * Takes the size the parent allows and picks the preview size. The target size is the view
		 * width when it is above 720 and at most 1080, otherwise 720. For example, width 1080
		 * gives 1080 and width 1440 gives 720.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			// We purposely disregard child measurements because act as a
			// wrapper to a SurfaceView that centers the camera preview instead
			// of stretching it.
			final int width = resolveSize(getSuggestedMinimumWidth(),
					widthMeasureSpec);
			final int height = resolveSize(getSuggestedMinimumHeight(),
					heightMeasureSpec);

			setMeasuredDimension(width, height);

			if (mSupportedPreviewSizes != null) {
				int theminsize = 720;
				if (width > 720 && width <= 1080) {
					theminsize = width;
				}
				// Height and width are passed in swapped order, so the target ratio is
				// height/width. For a 1080x1920 view that is 1.78, comparable to landscape camera
				// sizes such as 1920x1080.
				mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes,
						height, width, theminsize);
			}
		}

		/**
		 * Because previewWidth and previewHeight are set to the view's own size, the two cross
		 * products are equal and the else branch runs. There scaledChildHeight equals height and
		 * topHeight is 0, so the SurfaceView and DetectView both fill the view.
		 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			if (changed && getChildCount() > 0) {

				final View child = getChildAt(0);

				final int width = r - l;
				final int height = b - t;

				int previewWidth = width;
				int previewHeight = height;

				// Center the child SurfaceView within the parent.
				if (width * previewHeight > height * previewWidth) {
					final int scaledChildWidth = previewWidth * height
							/ previewHeight;
					int leftWidth = (width - scaledChildWidth) / 2;
					int rightWidth = (width + scaledChildWidth) / 2;
					child.layout(leftWidth, 0, rightWidth, height);
					mDetectView.layout(leftWidth, 0, rightWidth, height);
				} else {
					final int scaledChildHeight = previewHeight * width
							/ previewWidth;
					int topHeight = (height - scaledChildHeight) / 2;
					int bottomHeight = (height + scaledChildHeight) / 2;
					child.layout(0, topHeight, width, bottomHeight);
					mDetectView.layout(0, topHeight, width, bottomHeight);
				}

				// test info view , top left corner
				View infoview = getChildAt(1);
				infoview.layout(l, t, r, b);
				mResultValue.layout(l,
						(int) (b - mDensity * 192),
						(int) (r - mDensity * 8),
						(int) (b - mDensity * 96));

				mResultValueAll.layout(l,
						(int) (b - mDensity * 96),
						(int) (r - mDensity * 8),
						(int) (b - mDensity * 48));

				mCopyRight.layout(l,
						(int) (b - mDensity * 48),
						(int) (r - mDensity * 8), b);
			}
		}

		/**
		 * Attaches the surface to the camera; if setPreviewDisplay throws IOException the error is
		 * only logged and no preview is shown.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				if (mCamera != null) {
					mCamera.setPreviewDisplay(holder);
				}
			} catch (IOException exception) {
				Log.e(TAG, "IOException caused by setPreviewDisplay()",
						exception);
			}
		}

		/**
		 * Only stops the preview; the camera itself is released in onPause.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) {
				mCamera.stopPreview();
			}
		}

		/**
		 * The first pass keeps sizes whose ratio is within 0.2 of the target and within 0.02 of
		 * 1.77, choosing the height closest to theminsize. For target 1.78 and theminsize 1080,
		 * 1920x1080 wins with difference 0 over 1280x720 with difference 360, and 1440x1080 is
		 * skipped. If nothing qualifies, the second pass ignores ratio; an empty list yields null.
		 */
		private Size getOptimalPreviewSize(List<Size> sizes, int w, int h,
				int theminsize) {
			final double ASPECT_TOLERANCE = 0.2;
			double targetRatio = (double) w / h;
			if (sizes == null)
				return null;

			Size optimalSize = null;
			double minDiff = Double.MAX_VALUE;

			// Try to find an size match aspect ratio and size
			for (Size size : sizes) {
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
					continue;

				if (Math.abs(size.height - theminsize) < minDiff) {
					// Strict less-than means that on equal height differences the earlier size in
					// the list is kept.
					if (Math.abs(ratio - 1.77f) < 0.02) {
						optimalSize = size;
						minDiff = Math.abs(size.height - theminsize);
					}

				}
			}

			// Cannot find the one match the aspect ratio, ignore the
			// requirement
			if (optimalSize == null) {
				minDiff = Double.MAX_VALUE;
				for (Size size : sizes) {
					if (Math.abs(size.height - theminsize) < minDiff) {
						optimalSize = size;
						minDiff = Math.abs(size.height - theminsize);
					}
				}
			}
			return optimalSize;
		}

		/**
		 * Uses mPreviewSize chosen in onMeasure rather than the w and h arguments. It sets NV21
		 * and the size, passes the size to DetectView, then applies the parameters before
		 * startPreview so the preview starts with them.
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {

			if (mCamera != null) {
				Camera.Parameters parameters = this.mCamera.getParameters();
				parameters.setRotation(0);

				parameters.setPreviewSize(mPreviewSize.width,
						mPreviewSize.height);
				parameters.setPreviewFormat(ImageFormat.NV21);
				requestLayout();
				// set camera preview size
				mDetectView
						.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
				mInfoView.setText("preview：" + mPreviewSize.width + ","
						+ mPreviewSize.height);
				// start preview with new settings
				this.mCamera.setParameters(parameters);

				this.mCamera.startPreview();
			}
		}
	}

	/**
	 * Scan band in DetectView pixels, ordered top, left, bottom, right. The UI thread writes it in
	 * getPositionWithArea and DetectThread reads it for each frame. screenwidth and screenheight
	 * record the overlay size in onDraw and stay 0 until the first draw.
	 */
	int[] borderLeftAndRight = new int[4];
	int screenwidth = 0;
	int screenheight = 0;

	@SuppressLint("InlinedApi")
	private class DetectView extends View {
		private int previewWidth;
		private int previewHeight;

		private Paint paint = null;
		private int[] border = null;

		/**
		 * Chooses mColorMatch instead of mColorNormal for the corner marks in onDraw.
		 */
		private boolean match = false;

		Path mClipPath = new Path();
		RectF mClipRect = new RectF();
		/**
		 * updateClipRegion resets this to 0, so the band is drawn with square corners.
		 */
		float mRadius = 12;
		float cornerSize = 40;
		float cornerStrokeWidth = 8;

		private Context context;

		public DetectView(Context context) {
			super(context);
			paint = new Paint();
			this.context = context;
			paint.setColor(0x66000000);
		}

		/**
		 * Receives the camera preview size in the camera's landscape orientation; onDraw divides
		 * by it to get scale factors.
		 */
		public void setPreviewSize(int w, int h) {
			previewWidth = w;
			previewHeight = h;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}

		/**
		 * 重新更新绘制区域
		 */
		public void updateClipRegion(float scaleX, float scaleY) {
			// Recomputes the band on every draw through getPositionWithArea, which also refreshes
			// borderLeftAndRight for the detect thread.
			float density = getResources().getDisplayMetrics().density;
			mRadius = 0f;
			// Puts the view on a software layer so the path clipping in onDraw is done by software
			// rendering.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			// Corner stroke of 4 dp, for example 12 px at density 3.
			cornerStrokeWidth = 4 * density;
			Map<String, Float> positionWithArea = getPositionWithArea
					(getWidth(), getHeight());
			float left = positionWithArea.get("left");
			float right = positionWithArea.get("right");
			float top = positionWithArea.get("top");
			float bottom = positionWithArea.get("bottom");

			mClipPath.reset();
			mClipRect.set(left, top, right, bottom);
			mClipPath.addRoundRect(mClipRect, mRadius, mRadius, Path
					.Direction.CW);
		}

		/**
		 * Records the overlay size for the recognizer, then draws in layers: dimmed surround,
		 * corner brackets, optional border and guide line.
		 */
		@Override
		public void onDraw(Canvas canvas) {

			screenwidth = getWidth();
			screenheight = getHeight();

			// The view width is divided by the preview height because the landscape preview is
			// shown rotated. For a 1080-wide view and 1920x1080 preview that gives 1.0. Float
			// division means a zero size gives infinity, not an exception.
			float scaleX = (float) getWidth() / previewHeight;
			float scaleY = (float) getHeight() / previewWidth;

			updateClipRegion(scaleX, scaleY);
			canvas.save();
			// 绘制透明区域之外的背景颜色
			canvas.clipPath(mClipPath, Region.Op.DIFFERENCE);
			canvas.drawColor(0xAA000000);
			// 圆角矩形区域
			canvas.drawRoundRect(mClipRect, mRadius, mRadius, paint);
			canvas.restore();

			if (match) {
				paint.setColor(mColorMatch);
			} else {
				paint.setColor(mColorNormal);
			}

			float cornerLength = cornerSize;
			float strokeWidth = cornerStrokeWidth;
			paint.setStrokeWidth(strokeWidth);

			float left;
			float top;

			left = mClipRect.left;
			top = mClipRect.top;
			// Each corner gets two lines cornerLength plus half a stroke long, inset by half the
			// stroke so the whole stroke lies inside the band edge. For example, top-left runs
			// horizontally at y = top + sw/2 from left to left + 40 + sw/2.
			canvas.drawLine(left, top + strokeWidth / 2, left + cornerLength +
							strokeWidth / 2, top + strokeWidth / 2,
					paint);
			canvas.drawLine(left + strokeWidth / 2, top + strokeWidth / 2,
					left + strokeWidth / 2, top + cornerLength + strokeWidth
							/ 2, paint);

			top = mClipRect.top;
			left = mClipRect.right;

			canvas.drawLine(left - cornerLength - strokeWidth / 2, top + strokeWidth / 2,
					left, top + strokeWidth / 2, paint);
			canvas.drawLine(left - strokeWidth / 2, top + strokeWidth / 2,
					left - strokeWidth / 2, top + cornerLength + strokeWidth / 2, paint);

			top = mClipRect.bottom;
			left = mClipRect.right;
			canvas.drawLine(left - cornerLength - strokeWidth / 2, top - strokeWidth / 2,
					left, top - strokeWidth / 2, paint);
			canvas.drawLine(left - strokeWidth / 2, top - cornerLength - strokeWidth / 2,
					left - strokeWidth / 2, top - strokeWidth / 2, paint);

			top = mClipRect.bottom;
			left = mClipRect.left;
			canvas.drawLine(left, top - strokeWidth / 2,
					left + cornerLength + strokeWidth / 2,
					top - strokeWidth / 2, paint);
			canvas.drawLine(left + strokeWidth / 2, top - cornerLength -
					strokeWidth / 2, left + strokeWidth / 2, top - strokeWidth
					/ 2, paint);

			// Eight values are taken as four x,y points joined into a closed quadrilateral. Both
			// coordinates are scaled by scaleX.
			if (border != null) {
				paint.setStrokeWidth(3);
				canvas.drawLine(border[0] * scaleX, border[1] * scaleX,
						border[2] * scaleX, border[3] * scaleX, paint);
				canvas.drawLine(border[2] * scaleX, border[3] * scaleX,
						border[4] * scaleX, border[5] * scaleX, paint);
				canvas.drawLine(border[4] * scaleX, border[5] * scaleX,
						border[6] * scaleX, border[7] * scaleX, paint);
				canvas.drawLine(border[6] * scaleX, border[7] * scaleX,
						border[0] * scaleX, border[1] * scaleX, paint);
			}
			// With isVertical the guide is a horizontal line through the middle of the band,
			// otherwise a vertical line through its centre.
			Map<String, Float> positionWithArea = getPositionWithArea(getWidth(), getHeight());
			float left1 = positionWithArea.get("left");
			float right = positionWithArea.get("right");
			float top1 = positionWithArea.get("top");
			float bottom = positionWithArea.get("bottom");
			paint.setColor(context.getResources().getColor(R.color.back_line_3));
			paint.setStrokeWidth(1);
			if (isVertical) {
				float y = top1 + (bottom - top1) / 2;
				canvas.drawLine(left1, y, right, y, paint);
			} else {
				float x = left1 + (right - left1) / 2;
				canvas.drawLine(x, top1, x, bottom, paint);
			}
		}
	}

	/**
	 * Receives location replies from the HttpServer.queryGsd call in showView as what 1 with a
	 * QCellCoreResult object. Every row with the same number is updated, then the adapter and
	 * click listener are rebuilt.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				qCellCoreResult = (QCellCoreResult) msg.obj;

				for (int i = 0; i < scanResultList.size(); i++) {
					// Compares the number strings as they are, so every row whose number equals
					// the reply's number gets the province, city and carrier text.
					if (scanResultList.get(i).getTel().equals(qCellCoreResult.getTel())) {
						scanResultList.get
								(i).setGsd(qCellCoreResult.getProvince()
								+ " " + qCellCoreResult.getCity() + " " + qCellCoreResult.getCorp());

						scanResultList.get(i).setProvince(qCellCoreResult.getProvince());
						scanResultList.get(i).setCity(qCellCoreResult.getCity());
						scanResultList.get(i).setCorp(qCellCoreResult.getCorp());
					}
				}
				scanResultsAdapter = new ScanResultsAdapter(PreviewActivityAuto.
						this, scanResultList);

				tellistview.setAdapter(scanResultsAdapter);
				tellistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						final ScanResult item = scanResultsAdapter.getItem(i);

						// Dials and records the call only when checkReadPermission, from
						// BaseActivity, returns true.
						if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getTel()));
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							ContactRepo contactRepo = new ContactRepo(PreviewActivityAuto
									.this);
							// A stored contact with a null phone means none exists: a new one is
							// inserted with count "1", whitelist "1" and blacklist "0". Otherwise
							// the count is raised by one, for example "3" to "4".
							Contact mContact = contactRepo.getContactByPhone(item.getTel());
							if (mContact.phone != null) {
								Contact updateContact = new Contact();
								updateContact.phone = item.getTel();
								updateContact.province = item.getProvince();
								updateContact.city = item.getCity();
								updateContact.corp = item.getCorp();
								updateContact.calltimeTEXT = Tool.timestampToDateStr();
								// Long.parseLong throws NumberFormatException when the stored
								// count is not a number.
								updateContact.callcount = (Long.parseLong
										(mContact.callcount) + 1L) + "";
								contactRepo.update(updateContact);
							} else {
								Contact contact = new Contact();
								contact.whitelist = "1";
								// This carrier value is overwritten a few lines later by
								// item.getCorp().
								contact.corp = "1";
								contact.whitelist = "1";
								contact.calltimeTEXT = Tool.timestampToDateStr();
								contact.callcount = "1";
								contact.blacklist = "0";
								contact.addtimeTEXT = Tool.timestampToDateStr();

								contact.phone = item.getTel();
								contact.province = item.getProvince();
								contact.city = item.getCity();
								contact.corp = item.getCorp();
								contactRepo.insert(contact);
							}
						}
					}
				});
			}
		}
	};

	boolean isFocus = false;
	/**
	 * Selects the band shape in getPositionWithArea and the guide line direction in onDraw; true
	 * gives a full-width horizontal band.
	 */
	boolean isVertical = true;

	/**
	 * Single consumer of preview frames: each one is handed to the recognizer, whose listener
	 * decides when a number counts and re-arms the camera callback.
	 */
	private class DetectThread extends Thread {

		/**
		 * Capacity 1: only the newest unprocessed frame is kept, so slow recognition skips frames
		 * instead of queueing them.
		 */
		private ArrayBlockingQueue<byte[]> mPreviewQueue = new ArrayBlockingQueue<byte[]>(1);
		private int width;
		private int height;

		public DetectThread() {
		}

		/**
		 * stopRun and onPreviewFrame both run on the main thread, so the queue has one producer.
		 */
		public void stopRun() {
			// A one-byte frame tells the thread to exit.
			byte[] dummy = new byte[1];
			addDetect(dummy, -1, -1);
		}

		/**
		 * take blocks until a frame arrives. Any exception, including interruption, ends the loop
		 * and the thread.
		 */
		public void run() {

			try {
				while (true) {

					byte[] data = mPreviewQueue.take();

					if (data.length <= 1)
						break;

					// X comes from left and right, Y from top and bottom. At density 3 and width
					// 1080 the vertical band gives x 50 to 1030 and y 450 to 600, so the size
					// passed is 980 by 150.
					int scanXStart = borderLeftAndRight[1];
					int scanXEnd = borderLeftAndRight[3];
					int scanYStart = borderLeftAndRight[0];
					int scanYEnd = borderLeftAndRight[2];

					// Passes the frame size as height then width, the reverse of the order
					// addDetect received.
					expScannerCardUtil.recognizeScreenExp(data, height, width,
							screenwidth, screenheight, (scanXEnd - scanXStart),
							(scanYEnd - scanYStart), scanXStart, scanYStart,
							new IRecogStatusListener() {
								@Override
								public void onRecognizeExp(String result1, int type) {
									// The first read after start is only remembered; a number
									// needs a second identical read before it is accepted.
									if (lastRecgResultString == null) {
										lastRecgResultString = result1;
										resumePreviewCallback();
										countRecg = 0;
										return;
									}
									// A number is accepted once it is recognized twice in a row
									if (result1.equals(lastRecgResultString)) {
										// setResultSet only collects numbers; showView also checks
										// listscanResults, so repeated reads of a listed number
										// add no new row.
										setResultSet.add(result1);
										showView(result1);
										lastRecgResultString = result1;
										resumePreviewCallback();
									} else {
										countRecg = 0;
										lastRecgResultString = result1;
										resumePreviewCallback();
									}
								}

								@Override
								public void onRecognizeError(int ret) {
									// Recognition failures are only logged, and the next frame is
									// requested.
									Log.e("ee", "false");
									resumePreviewCallback();
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Clearing a full queue before adding keeps at most one element, so add never hits the
		 * capacity limit. The -1 sizes from stopRun are never used because the thread exits on the
		 * length check first.
		 */
		public void addDetect(byte[] data, int w, int h) {

			if (mPreviewQueue.size() == 1) {
				mPreviewQueue.clear();
			}
			width = w;
			height = h;
			mPreviewQueue.add(data);
		}
	}

	/**
	 * Autofocus results are ignored; the timer in mHandler simply focuses again after 2000 ms.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {

	}

	/**
	 * Exceptions thrown by autoFocus are printed, and the periodic loop keeps running.
	 */
	private void autoFocus() {
		if (mCamera != null) {
			try {
				mCamera.autoFocus(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every accepted number, filled by the detect thread.
	 */
	private Set<String> setResultSet = new HashSet<String>();
	/**
	 * Previous recognizer result on the detect thread; a new result equal to it counts as a
	 * confirmed read.
	 */
	String lastRecgResultString = null;
	int countRecg = 0;
	/**
	 * Result text rows owned by the activity but created and laid out by Preview.
	 */
	private TextView mResultValue = null;
	private TextView mResultValueAll = null;

	/**
	 * Loads build.prop from the system root directory into Properties; a missing or unreadable
	 * file leaves it empty and the answer false. The first of six keys checked in order that has a
	 * value makes the answer true.
	 */
	public static boolean boolMiuiSystem() {
		if (boolSystem) {
			return true;
		}

		boolean bool = false;
		Properties properties = new Properties();
		try {
			File localFile = new File(
					Environment.getRootDirectory(),
					"build.prop");
			FileInputStream in = new FileInputStream(localFile);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		String miuiUi = properties.getProperty("ro.miui.ui.version.code", null);

		if (miuiUi == null) {
			miuiUi = properties.getProperty("ro.miui.ui.version.name", null);
		}

		if (miuiUi == null) {
			miuiUi = properties.getProperty("ro.miui.internal.storage", null);
		}
		if (miuiUi == null) {
			miuiUi = properties.getProperty("ro.build.hw_emui_api_level", null);
		}

		if (miuiUi == null) {
			miuiUi = properties.getProperty("ro.build.version.emui", null);
		}

		if (miuiUi == null) {
			miuiUi = properties.getProperty("ro.confg.hw_systemversion", null);
		}

		if (miuiUi != null) {
			bool = true;
			boolSystem = true;
		} else {
			boolSystem = false;
		}

		return bool;

	}

	// 相机相关
	protected void focusOnRect(Rect rect) {
		// Focus mode preference: continuous picture, then fixed, then infinity, else the first
		// supported mode. Any running autofocus is cancelled before the new parameters are
		// applied.
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> supported = parameters.getSupportedFocusModes();
			if (supported.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters
						.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (supported.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
			} else if (supported.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
			} else {
				parameters.setFocusMode(supported.get(0));
			}
			mCamera.cancelAutoFocus();
			if (parameters.getMaxNumFocusAreas() > 0) {
				List<Camera.Area> areas = new ArrayList<Camera.Area>();
				// 1000 is the top of the camera API's 1 to 1000 area weight range; areas are set
				// only when the device reports at least one focus area.
				areas.add(new Camera.Area(rect, 1000));
				parameters.setFocusAreas(areas);
			}
			mCamera.setParameters(parameters);
		}
	}

	public boolean isSupported(String value, List<String> supported) {
		// A null list counts as not supported.
		return supported != null && supported.indexOf(value) >= 0;
	}

	// 相机相关
	private void focusOnTouch() {
		// Builds a square as wide as the surface, centred on the band's middle. At density 3 on a
		// 1080x1920 surface the centre is (540, 450 + 75 = 525), giving the rect (0, -15, 1080,
		// 1065).
		int width = mPreview.mSurfaceView.getWidth() / 2;
		int centerX = width;
		int centerY = ScreenUtil.dp2px(PreviewActivityAuto.this, borderHeightFromTop) +
				ScreenUtil.dp2px(PreviewActivityAuto.this, borderHeightVar) / 2;

		int left = centerX - width;
		int top = centerY - width;
		int right = centerX + width;
		int bottom = centerY + width;

		Rect rect = new Rect(left, top, right, bottom);

		// Map view coordinates to the camera's -1000..1000 focus area space
		left = rect.left * 2000 / mPreview.mSurfaceView.getWidth() - 1000;
		top = rect.top * 2000 / mPreview.mSurfaceView.getHeight() - 1000;
		right = rect.right * 2000 / mPreview.mSurfaceView.getWidth() - 1000;
		bottom = rect.bottom * 2000 / mPreview.mSurfaceView.getHeight() - 1000;

		if (left < -1000) {
			left = -1000;
		}

		if (top < -1000) {
			top = -1000;
		}

		if (right > 1000) {
			right = 1000;
		}

		if (bottom > 1000) {
			bottom = 1000;
		}

		Rect focusRect = new Rect(left, top, right, bottom);
		focusOnRect(focusRect);

	}

	/**
	 * 高度
	 */
	float borderHeightVar = 50;
	/**
	 * 距离顶部距离
	 */
	float borderHeightFromTop = 150;

	/**
	 * Returns the band edges and, as a side effect, stores them in borderLeftAndRight for the
	 * detect thread. Vertical: 50 px side margins, top at 150 dp, height 50 dp, for example 50,
	 * 1030, 450, 600 at width 1080 and density 3. Otherwise a 50 dp wide column 1000 px tall,
	 * centred, e.g. top 460 and bottom 1460 for height 1920.
	 */
	public Map<String, Float> getPositionWithArea(int newWidth, int newHeight) {
		int borderSize = (int) ScreenUtil.dp2px(PreviewActivityAuto.this, borderHeightVar);

		float borderWidth = borderSize;
		float borderHeight = borderSize;
		Map<String, Float> position = new HashMap<>();
		float left;
		float right;
		float top;
		float bottom;
		if (isVertical) {
			borderHeight = ScreenUtil.dp2px(PreviewActivityAuto.this, borderHeightVar);
			left = 50;
			right = newWidth - left;
			top = ScreenUtil.dp2px(PreviewActivityAuto.this, borderHeightFromTop);
			bottom = top + borderHeight;
		} else {
			borderWidth = ScreenUtil.dp2px(PreviewActivityAuto.this, borderHeightVar);
			left = (newWidth - borderWidth) / 2;
			right = newWidth - left;
			top = (newHeight - 1000) / 2.0f;
			bottom = newHeight - top;
		}
		// The slot order top, left, bottom, right is what DetectThread.run reads back.
		borderLeftAndRight[0] = (int) top;
		borderLeftAndRight[1] = (int) left;//新的水平方向
		borderLeftAndRight[2] = (int) bottom;
		borderLeftAndRight[3] = (int) right;//新的水平方向
		position.put("left", left);
		position.put("right", right);
		position.put("top", top);
		position.put("bottom", bottom);
		Log.d("Preview", "getPositionWithArea,newWidth:" + newWidth + ",newHeight:" + newHeight
				+ Arrays.toString(borderLeftAndRight));
		return position;
	}

	// 相机相关
	private void initCameraUi() {

		// The inflated controls are added after the preview, so they sit on top of it, centred
		// horizontally.
		RelativeLayout.LayoutParams lpCameraView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpCameraView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		View cameraView = getLayoutInflater().inflate(R.layout.camera, null);

		tellistview = cameraView.findViewById(R.id.tellistview);
		camera_flash_id = cameraView.findViewById(R.id.camera_flash_id);
		camera_flash_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the light is on, it is turned off and the icon switches back; otherwise the
				// reverse.
				if (isFlight) {
					camera_flash_id.setImageDrawable(PreviewActivityAuto.this
							.getResources().getDrawable(R.mipmap.
									cui_flash));
					ISCardScanActivity.turnLightOff(mCamera);
					isFlight = false;
				} else {
					camera_flash_id.setImageDrawable(PreviewActivityAuto.this
							.getResources().getDrawable(R.mipmap.
									cui_flash_close));
					ISCardScanActivity.turnLightOn(mCamera);
					isFlight = true;
				}
			}
		});

		ImageView camera_close_id = cameraView.findViewById(R.id.camera_close_id);
		camera_close_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rootView.addView(cameraView, lpCameraView);

	}

	/**
	 * Called from the detect thread; the work is posted to the UI thread because it touches views.
	 * A number is new when the list is empty or does not hold it yet. A new number gets a
	 * timestamped row, the list is re-sorted newest first, a sound plays and a location query is
	 * sent. The click listener is reinstalled on every call.
	 */
	public void showView(String result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!result.equals("") && !result.equals(null)) {
					if (listscanResults != null && listscanResults.size() > 0) {
						if (listscanResults != null && !listscanResults.contains
								(result)) {
							listscanResults.add(result);
							ScanResult scanResult = new ScanResult();
							scanResult.setTel(result);
							scanResult.setTime(new Date());
							scanResultList.add(scanResult);

							// Ascending sort by time, then reverse, puts the newest row first.
							Collections.sort(scanResultList, new
									Comparator<ScanResult>() {
										@Override
										public int compare(ScanResult lhs, ScanResult rhs) {
											return lhs.getTime().compareTo(rhs.getTime());
										}
									});
							Collections.reverse(scanResultList);
							scanResultsAdapter = new ScanResultsAdapter
									(PreviewActivityAuto.this, scanResultList);
							tellistview.setAdapter(scanResultsAdapter);

							Uri mUri = Uri.parse("android.resource://" + getPackageName
									() + "/" + R.raw.sound);
							Ringtone mRingtone = RingtoneManager.getRingtone
									(getApplicationContext(), mUri);
							mRingtone.play();

							RequestParams params = new RequestParams();
							// The query strips spaces from the number while the listed row keeps
							// the text as read.
							params.put("phone", result.replace(" ", ""));
							int time = Tool.getSecondTimestampTwo(new Date());
							params.put("time", time);
							// The signature is the MD5 of the stripped number followed by the
							// seconds timestamp, matching the time parameter.
							params.put("sign", Tool.md5(result.replace(" ", "") + time));
							// The reply arrives at handler, which fills in location details for
							// rows with this number.
							new HttpServer().queryGsd(handler, params, result);
						}
					} else {
						listscanResults.add(result);
						ScanResult scanResult = new ScanResult();
						scanResult.setTel(result);
						scanResult.setTime(new Date());
						scanResultList.add(scanResult);

						Collections.sort(scanResultList, new Comparator<ScanResult>() {
							@Override
							public int compare(ScanResult lhs, ScanResult rhs) {
								return lhs.getTime().compareTo(rhs.getTime());
							}
						});
						Collections.reverse(scanResultList);
						scanResultsAdapter = new ScanResultsAdapter(PreviewActivityAuto
								.this, scanResultList);
						tellistview.setAdapter(scanResultsAdapter);

						Uri mUri = Uri.parse("android.resource://" + getPackageName()
								+ "/" + R.raw.sound);
						Ringtone mRingtone = RingtoneManager.getRingtone(getApplicationContext
								(), mUri);
						mRingtone.play();

						RequestParams params = new RequestParams();
						params.put("phone", result.replace(" ", ""));
						int time = Tool.getSecondTimestampTwo(new Date());
						params.put("time", time);
						params.put("sign", Tool.md5(result.replace(" ", "") + time));
						new HttpServer().queryGsd(handler, params, result);
					}
				}
				tellistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
											long id) {

						final ScanResult item = scanResultsAdapter.getItem(position);

						if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getTel()));
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							ContactRepo contactRepo = new ContactRepo(PreviewActivityAuto
									.this);
							Contact mContact = contactRepo.getContactByPhone(item.getTel());
							// Existing contact: fields are copied from the row with null values
							// stored as empty strings, and the call count is raised by one.
							if (mContact.phone != null) {
								Contact updateContact = new Contact();
								updateContact.phone = item.getTel();
								if (item.getProvince() != null && item.getProvince() !=
										"") {
									updateContact.province = item.getProvince();
								} else {
									updateContact.province = "";
								}
								if (item.getCity() != null && item.getCity() != "") {
									updateContact.city = item.getCity();
								} else {
									updateContact.city = "";
								}

								if (item.getCorp() != null && item.getCorp() != "") {
									updateContact.corp = item.getCorp();
								} else {
									updateContact.corp = "";
								}
								updateContact.calltimeTEXT = Tool
										.timestampToDateStr();
								updateContact.callcount = (Long.parseLong
										(mContact.callcount) + 1L) + "";
								contactRepo.update(updateContact);
							} else {
								Contact contact = new Contact();
								contact.whitelist = "1";
								// Overwritten below with the row's carrier or an empty string.
								contact.corp = "1";
								contact.whitelist = "1";
								contact.calltimeTEXT = Tool
										.timestampToDateStr();
								contact.callcount = "1";
								contact.blacklist = "0";
								contact.addtimeTEXT = Tool
										.timestampToDateStr();

								contact.phone = item.getTel();
								if (item.getProvince() != null && item.getProvince() !=
										"") {
									contact.province = item.getProvince();
								} else {
									contact.province = "";
								}
								if (item.getCity() != null && item.getCity() != "") {
									contact.city = item.getCity();
								} else {
									contact.city = "";
								}

								if (item.getCorp() != null && item.getCorp() != "") {
									contact.corp = item.getCorp();
								} else {
									contact.corp = "";
								}
								contactRepo.insert(contact);
							}
						}
					}
				});
			}
		});
	}
}
