/*
 * Custom view that draws one straight line, either horizontal or vertical, inset by margins and
 * styled by color and stroke width. XML attributes are read once in the three-argument
 * constructor, which all other constructors reach, and then the paint is built from the result.
 * onDraw chooses the axis from the stored orientation ordinal. The setters change fields or the
 * paint but do not request a redraw themselves.
 */
package com.velvafen.bohaowang.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.tool.DensityUtil;

public class LineView extends View {

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public enum LineOrientation {
        H, V
    }

    private Paint mPaint;

    private int mMarginLeft = 0;
    private int mMarginRight = 0;
    private int mMarginTop = 0;
    private int mMarginBottom = 0;
    /**
     * Field initializers act as defaults, because the attribute loop only visits attributes
     * actually set in XML.
     */
    private int mLineColor = 0xFFDDDDDD;
    private int mLineHeight = 1;
    /**
     * Holds a LineOrientation ordinal; 0 (H) is the default.
     */
    private int mOrientation;
    private Context mContext;

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        Resources.Theme theme = context.getTheme();
        int[] resId = R.styleable.LineView;
        // Resolves the LineView styleable against the theme, so styles and the given default style
        // attribute also apply.
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, resId, defStyleAttr, 0);
        int typedCount = typedArray.getIndexCount();
        for (int i = 0; i < typedCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                // 方向
                case R.styleable.LineView_orientation:
                    mOrientation = typedArray.getInt(attr, LineOrientation.H.ordinal());
                    break;

                // 颜色
                case R.styleable.LineView_color:
                    mLineColor = typedArray.getColor(attr, 0xFFE5E5E5);
                    break;

                // 高度
                case R.styleable.LineView_height:
                    // XML sizes are resolved to whole pixels here.
                    mLineHeight = typedArray.getDimensionPixelSize(attr, 1);
                    break;

                // 左边距
                case R.styleable.LineView_marginLeft:
                    mMarginLeft = typedArray.getDimensionPixelSize(attr, 0);
                    break;

                // 右边距
                case R.styleable.LineView_marginRight:
                    mMarginRight = typedArray.getDimensionPixelSize(attr, 0);
                    break;

                // 上边距
                case R.styleable.LineView_marginTop:
                    mMarginTop = typedArray.getDimensionPixelSize(attr, 0);
                    break;

                // 下边距
                case R.styleable.LineView_marginBottom:
                    mMarginBottom = typedArray.getDimensionPixelSize(attr, 0);
                    break;
            }
        }
        // The TypedArray must be recycled once all values have been read.
        typedArray.recycle();
        // Built after the attributes are read, so XML color and height reach the paint.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(mLineHeight);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * A horizontal line is centred vertically and spans from marginLeft to width minus
     * marginRight. For example, width 200 with margins 10 and 20 draws from x 10 to 180. Top and
     * bottom margins are ignored in this mode, and side margins are ignored in vertical mode.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mOrientation == LineOrientation.H.ordinal()) {
            // 水平
            float y = getHeight() * 0.5f;
            canvas.drawLine(mMarginLeft, y, getWidth() - mMarginRight, y, mPaint);
        } else {
            // 垂直
            float x = getWidth() * 0.5f;
            canvas.drawLine(x, mMarginTop, x, getHeight() - mMarginBottom, mPaint);
        }
    }

    /**
     * 设置方向
     */
    public void setOrientation(LineOrientation orientation) {
        // Stores the ordinal that onDraw compares against.
        mOrientation = orientation.ordinal();
    }

    /**
     * 设置颜色
     */
    public void setLineColor(int lineColor) {
        // The paint is updated as well, because onDraw reads colour only from the paint.
        this.mLineColor = lineColor;
        mPaint.setColor(mLineColor);
    }

    /**
     * 设置高度
     */
    public void setLineHeight(int lineHeight) {
        // Used directly as the stroke width without passing through DensityUtil, unlike the margin
        // setters.
        this.mLineHeight = lineHeight;
        mPaint.setStrokeWidth(mLineHeight);
    }

    /**
     * 设置左边距
     */
    public void setMarginLeft(int marginLeft) {
        // The value goes through DensityUtil.dip2px, whereas XML margins arrive already as pixel
        // sizes.
        this.mMarginLeft = DensityUtil.dip2px(mContext, marginLeft);
    }

    /**
     * 设置右边距
     */
    public void setMarginRight(int marginRight) {
        this.mMarginRight = DensityUtil.dip2px(mContext, marginRight);
    }

    /**
     * 设置上边距
     */
    public void setMarginTop(int marginTop) {
        this.mMarginTop = DensityUtil.dip2px(mContext, marginTop);
    }

    /**
     * 设置下边距
     */
    public void setMarginBottom(int marginBottom) {
        this.mMarginBottom = DensityUtil.dip2px(mContext, marginBottom);
    }
}
