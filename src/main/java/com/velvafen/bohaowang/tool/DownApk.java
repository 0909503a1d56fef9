package com.velvafen.bohaowang.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 跳转应用市场的详情页。
 */
public class DownApk {

    /**
     * 在 marketPkg 这个应用市场里打开 appPkg 的详情页；没装这个市场就什么也不做。
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        // The package lookup tells whether the store is installed; if it is missing, the method
        // returns without sending any intent.
        try {
            context.getPackageManager().getPackageInfo(marketPkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        intent.setPackage(marketPkg);
        // This flag is needed when context is not an activity, for example an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
