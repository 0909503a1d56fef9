/*
 * Static helpers for the update flow: checking external storage, reading the app's version name
 * and comparing dotted version strings.
 */
package com.velvafen.bohaowang.update.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

public class Tools {

	/**
	 * 检测当前系统中是否有可用的sd卡
	 *
	 * @return true有，false没有
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only or unmounted storage returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}


	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			// A failed lookup gives "", which isUpdate treats as no update when passed as its
			// first argument.
			return "";
		}
	}

	/**
	 * True only when version is strictly greater, comparing the first three numeric parts in
	 * order; extra parts are ignored. Example: "1.2.10" against "1.2.9" ties twice, then 10>9
	 * gives true.
	 */
	public static boolean isUpdate(String version, String apiVersion) {
		if (version == null || version.length() < 1)
			return false;
		String[] nvs = version.split("\\.");
		int vp1 = Integer.parseInt(nvs[0]);
		int vp2 = Integer.parseInt(nvs[1]);
		int vp3 = Integer.parseInt(nvs[2]);
		String[] vs = apiVersion.split("\\.");
		int nvp1 = Integer.parseInt(vs[0]);
		int nvp2 = Integer.parseInt(vs[1]);
		int nvp3 = Integer.parseInt(vs[2]);
		if(vp1!=nvp1)
			return vp1>nvp1;
		else if(vp2!=nvp2)
			return vp2>nvp2;
		else if(vp3!=nvp3)
			return vp3>nvp3;
		else
			return false;
	}

}
