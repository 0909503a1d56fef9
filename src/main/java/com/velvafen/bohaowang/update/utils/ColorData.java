/*
 * Holds the theme's main colour as an int, parsed once at class load.
 */
package com.velvafen.bohaowang.update.utils;

import android.graphics.Color;

public class ColorData {
	// 主题的主颜色，红色
	public static int RED_THEME = Color.parseColor("#eb2127");
}
