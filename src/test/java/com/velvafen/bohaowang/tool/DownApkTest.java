/*
 * Checks that launchAppDetail opens a market details page only through a market that is installed.
 * The call naming an unregistered market starts nothing, and the call naming the registered one
 * starts a single VIEW intent.
 */
package com.velvafen.bohaowang.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownApkTest {

    @Test
    public void opensDetailsInInstalledMarketAndPassesOverMissingOne() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo market = new PackageInfo();
        market.packageName = "com.xiaomi.market";
        // Registering the package makes it count as installed.
        shadowOf(app.getPackageManager()).installPackage(market);

        DownApk.launchAppDetail(app, "com.velvafen.tzb123", "com.huawei.appmarket");
        DownApk.launchAppDetail(app, "com.velvafen.tzb123", "com.xiaomi.market");

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.velvafen.tzb123", intent.getData().toString());
        assertEquals("com.xiaomi.market", intent.getPackage());
        // Null shows that only one activity start was queued across both calls.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
