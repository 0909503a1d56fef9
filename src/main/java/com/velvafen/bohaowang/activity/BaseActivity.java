/*
 * Base Activity that, on creation, sets the window's display-cutout mode on Android P and later,
 * starts the StatService statistics session, and offers a helper for runtime permissions.
 * checkReadPermission either reports a permission as already granted or starts a system request
 * tagged with one of the request-code constants. The system later answers through
 * onRequestPermissionsResult, which matches the same constants and shows a short Toast hint when
 * the first permission was refused. That callback only shows the hint and does not repeat the
 * action that needed the permission.
 */
package com.velvafen.bohaowang.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

public class BaseActivity extends Activity {

    /**
     * Request codes passed to checkReadPermission and matched in onRequestPermissionsResult; each
     * must stay distinct, or a refusal would show another permission's hint.
     */
    public static final int REQUEST_CALL_PERMISSION = 1;
    public static final int CAMERA = 2;
    public static final int RECORD_AUDIO = 3;
    public static final int EXTERNAL = 4;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // layoutInDisplayCutoutMode only exists from API 28 (P), so older releases skip it;
        // setAttributes runs either way, because edits to the params take effect only once they
        // are written back to the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }
        getWindow().setAttributes(lp);
        //初始化腾讯MTA
        try {
            // A failure to start the statistics session is only logged, so the Activity still
            // opens normally.
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.4.7");
            Log.d("MTA", "MTA初始化成功");
        } catch (MtaSDkException e) {
            Log.d("MTA", "MTA初始化失败" + e);
        }
    }

    /**
     * Returns true only when the permission is already granted; otherwise it starts the system
     * request and returns false at once, without waiting for the user, and the answer arrives in
     * onRequestPermissionsResult with the same requestCode. Example: asking for the camera
     * permission with CAMERA returns false on first use, and a refusal then shows the camera hint.
     */
    public boolean checkReadPermission(String permission, int requestCode) {//运行时权限都可以这么来
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //对用户选择的处理
        switch (requestCode) {
            case REQUEST_CALL_PERMISSION:
                // Only the first result is checked, matching the single permission
                // checkReadPermission requests; the arrays can be empty when the request is
                // interrupted, and the length check keeps grantResults[0] from being read then.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                }
                break;
            case CAMERA:
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请允许相机权限再试", Toast.LENGTH_SHORT).show();
                }
                break;
            case RECORD_AUDIO:
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请允许语音权限再试", Toast.LENGTH_SHORT).show();
                }
                break;
            case EXTERNAL:
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请允许版本更新权限！", Toast.LENGTH_SHORT).show();
                }
                break;
            // Any other request code gets no hint from this class.
            default:
                break;
        }
    }
}
