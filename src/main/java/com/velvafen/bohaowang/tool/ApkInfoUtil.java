/*
 * Reads this app's installed version name through the package manager, and falls back to an empty
 * string if the package lookup fails.
 */
package com.velvafen.bohaowang.tool;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本应用安装包的信息。
 */
public class ApkInfoUtil {

    /** 已安装的版本名，取不到时为空串。 */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
