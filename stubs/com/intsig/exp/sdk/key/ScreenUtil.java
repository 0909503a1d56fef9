/*
 * Stand-in for com.intsig.exp.sdk.key.ScreenUtil (the OCR SDK, not served): dp to pixels by the
 * display density.
 */
package com.intsig.exp.sdk.key;

import android.content.Context;

public class ScreenUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
