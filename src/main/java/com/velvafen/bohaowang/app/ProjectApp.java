/*
 * Application class that starts MMKV, keeps a static handle to itself for global context access,
 * and initializes the OSET SDK. The SDK is initialized only when the stored "tongyi" flag is true.
 * Until that flag is saved, the SDK stays uninitialized on each launch.
 */
package com.velvafen.bohaowang.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.kc.openset.OSETSDK;
import com.tencent.mmkv.MMKV;

public class ProjectApp extends Application {
    public static ProjectApp mInstance;
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        MMKV.initialize(this);
        // Defaults to false, so a fresh install skips the SDK setup entirely.
        boolean tongyi = MMKV.defaultMMKV().decodeBool("tongyi", false);
        Log.d("测试",tongyi+"");
        if (tongyi) {
            // From Android 9, processes in one app cannot share a WebView data directory, so every
            // process except the main package process gets its own suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(this);
                if (!"com.velvafen.bohaowang".equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }//兼容安卓9
            OSETSDK.getInstance().setIsDebug(true);
            OSETSDK.getInstance().init(this, "YOUR_OSET_APP_ID");
        }
    }
    /**
     * Finds this process's name by matching the current pid among running app processes; returns
     * null when the context is null or no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null)
            return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
    public static Context getContext(){
        return mInstance;
    }
}
