/*
 * Converts dp to whole pixels by screen density; for example, 10 dp at density 1.5 gives 15 px.
 */
package com.velvafen.bohaowang.tool;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转 px，四舍五入到整数像素
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
