/*
 * Downloads the bundled APK from a local NumbersService with DownloadAppUtils and waits until the
 * file named by getApkFile has the expected length. It then compares the file's bytes with the
 * resource and checks the install intent that installApk starts.
 */
package com.velvafen.bohaowang.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velvafen.bohaowang.stub.NumbersService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadAppUtilsTest {

    @Test
    public void downloadsUpdateFileAndOpensItForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric reports no free space unless told; Aria checks it before downloading
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        byte[] expected;
        // The expected bytes come from the same resource, found next to NumbersService on the
        // classpath.
        try (InputStream in = NumbersService.class.getResourceAsStream("bohaowang-1.0.1.apk")) {
            expected = in.readAllBytes();
        }
        NumbersService service = NumbersService.start(0);
        // Fetched before the download, so the loop can watch the file grow.
        File apk = DownloadAppUtils.getApkFile(app);
        try {
            DownloadAppUtils.download(app, service.url() + "/download/bohaowang-1.0.1.apk", "1.0.1");
            // Polls for up to 20 s, idling the main looper each round; on timeout it exits quietly
            // and the byte comparison below fails instead.
            for (long end = System.currentTimeMillis() + 20000;
                 apk.length() != expected.length && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            service.stop();
        }
        // Compares every byte, so a file of the right length but wrong content still fails.
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));

        DownloadAppUtils.installApk(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The file is shared through the app's file provider as a content URI.
        assertEquals("content://com.velvafen.bohaowang.fileprovider/files/bohaowang.apk", intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The read grant lets the installer open that URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
