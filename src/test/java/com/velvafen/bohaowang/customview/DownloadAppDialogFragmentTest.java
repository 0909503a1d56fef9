/*
 * Shows DownloadAppDialogFragment on a bare FragmentActivity and checks its texts and buttons
 * through each state. The listener set in show() counts download starts in downloads, and the
 * stored quxiao value records which button was chosen. Each click idles the main looper, so
 * dismissals and permission results have taken effect before the assertions run.
 */
package com.velvafen.bohaowang.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mmkv.MMKV;
import com.velvafen.bohaowang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadAppDialogFragmentTest {
    private FragmentActivity activity;
    private DownloadAppDialogFragment dialog;
    /**
     * Raised once per call of the download listener; it stays 0 when the dialog asks for
     * permission or closes instead.
     */
    private int downloads;

    @Before
    public void show() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        dialog = DownloadAppDialogFragment.newInstance("1.0.1", "修复已知问题");
        dialog.setDownloadListener(() -> downloads++);
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "update");
        // Showing commits the fragment transaction asynchronously; without idling, getDialog()
        // would still be null.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        // Looks the id up in the dialog's own window, not in the activity's.
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        dialog.getDialog().findViewById(id).performClick();
        idle();
    }

    private int progressVisibility() {
        return dialog.getDialog().findViewById(R.id.progress_bar).getVisibility();
    }

    @Test
    public void showsVersionAndTextAndCancelStoresQuxiao1() {
        assertEquals("1.0.1 版本更新", text(R.id.tv_title));
        assertEquals("修复已知问题", text(R.id.tv_content));
        assertEquals(View.GONE, progressVisibility());

        click(R.id.tv_cancel);
        // Cancel stores "1"; the "" default would mean the key was never written.
        assertEquals("1", MMKV.defaultMMKV().decodeString("quxiao", ""));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void defineWithPermissionStoresQuxiao2AndBeginsThenShowsProgressAndError() {
        // Granted up front, so confirm starts the download at once instead of asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.tv_define);
        assertEquals("2", MMKV.defaultMMKV().decodeString("quxiao", ""));
        assertEquals(1, downloads);
        // Starting the download leaves the dialog open for the progress states checked below.
        assertTrue(dialog.getDialog().isShowing());

        // State 1 is the downloading layout: the progress bar is shown and the confirm button
        // relabelled.
        dialog.setState(1);
        assertEquals(View.VISIBLE, progressVisibility());
        assertEquals("下载中", text(R.id.tv_title));
        assertEquals("后台下载", text(R.id.tv_define));
        // Robolectric's active network is mobile: the download costs data
        assertEquals("提示:当前处于移动网络，下载会产生流量费用", text(R.id.tv_content));

        dialog.showDownloadError();
        assertEquals("下载失败", text(R.id.tv_content));
        assertEquals("关闭", text(R.id.tv_define));
        assertEquals(View.GONE, progressVisibility());
        // past state 0 the button closes the dialog instead of downloading again
        click(R.id.tv_define);
        assertEquals(1, downloads);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void defineWithoutPermissionAsksAndOnDenialShowsToast() {
        // Without the grant, the confirm click only asks for storage permission.
        click(R.id.tv_define);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The denial is fed back through the activity, as the system does after the user declines.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.textToast);
        assertEquals("未授权权限，无法下载", toast.getText().toString());
        // A denial stores nothing, starts nothing and leaves the dialog up.
        assertEquals("", MMKV.defaultMMKV().decodeString("quxiao", ""));
        assertEquals(0, downloads);
        assertTrue(dialog.getDialog().isShowing());
    }
}
