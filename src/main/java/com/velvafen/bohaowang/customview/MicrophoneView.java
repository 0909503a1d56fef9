/*
 * Draws a white microphone on a stand inside a fixed 60dp square, with a cyan fill showing the
 * current volume. All paths are built around the origin, and onDraw translates to the view's
 * centre. The stand is an open stroked path; the capsule and the volume level are filled shapes.
 * setVolumePercent rebuilds only the volume path and triggers a redraw.
 */
package com.velvafen.bohaowang.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.velvafen.bohaowang.tool.DensityUtil;

public class MicrophoneView extends View {
    private Paint mShelfPaint;
    private Path mShelfPath;
    private Paint mMicroPaint;
    private Path mMicroPath;
    private Paint mVolumePaint;
    private Path mVolumePath;
    private int mVolumePercent;

    public MicrophoneView(Context context) {
        this(context, null);
    }

    public MicrophoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicrophoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Stand: lower half-circle of radius 30, a stem from y 30 to 45, and a 40-wide base. Capsule:
     * 36 wide, with a top half-disc centred at y -30, a rectangle from -30 to 0, and a bottom
     * half-disc centred at the origin.
     */
    private void init() {
        mShelfPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mShelfPaint.setColor(Color.WHITE);
        mShelfPaint.setStyle(Paint.Style.STROKE);
        mShelfPaint.setStrokeCap(Paint.Cap.ROUND);
        mShelfPaint.setStrokeWidth(5);
        mShelfPath = new Path();
        mShelfPath.moveTo(0, 0);
        mShelfPath.addArc(-30, -30, 30, 30, 0, 180);
        mShelfPath.moveTo(0, 30);
        mShelfPath.rLineTo(0, 15);
        mShelfPath.moveTo(-20, 45);
        mShelfPath.rLineTo(40, 0);
        mMicroPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mMicroPaint.setColor(Color.WHITE);
        mMicroPaint.setStyle(Paint.Style.FILL);
        mMicroPath = new Path();
        mMicroPath.moveTo(0, -30);
        mMicroPath.addArc(-18, -48, 18, -12, 0, -180);
        mMicroPath.addRect(-18, -30, 18, 0, Path.Direction.CW);
        mMicroPath.addArc(-18, -18, 18, 18, 0, 180);
        mVolumePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mVolumePaint.setColor(Color.parseColor("#00f2f2"));
        mVolumePaint.setStyle(Paint.Style.FILL);
        mVolumePath = new Path();
    }

    /**
     * Fills the bottom half-disc plus a rectangle 0.3 × percent tall. For example, 50 gives a top
     * edge at y -15, and 100 reaches y -30, the base of the capsule's top cap. Values of 2 or less
     * leave the path empty.
     */
    public void setVolumePercent(int percent) {
        mVolumePath.reset();
        if (percent > 2) {
            mVolumePath.moveTo(0, 0);
            mVolumePath.addArc(-18, -18, 18, 18, 0, 180);
            mVolumePath.addRect(-18, -(0.01f * percent * 30), 18, 0, Path.Direction.CW);
        }
        invalidate();
    }

    public void reset() {
        setVolumePercent(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(getWidth() >> 1, getHeight() >> 1);
      setBackgroundColor(Color.TRANSPARENT);
        // Drawn in this order so the cyan volume fill sits on top of the white capsule.
        canvas.drawPath(mShelfPath, mShelfPaint);
        canvas.drawPath(mMicroPath, mMicroPaint);
        canvas.drawPath(mVolumePath, mVolumePaint);
    }

    /**
     * Ignores the parent's measure specs and always reports a square of 60dp converted through
     * DensityUtil.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = DensityUtil.dip2px(getContext(), 60);
        setMeasuredDimension(size, size);
    }
}
