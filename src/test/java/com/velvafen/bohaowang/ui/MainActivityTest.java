/*
 * Starts MainActivity under Robolectric against a local numbers service and checks several flows:
 * the first-run consent dialog, drawer navigation, the scanner launch, the update check,
 * comparison and download, and the daily promotion. State between starts lives in MMKV. consented
 * presets the flags so a test can skip consent, and a second start in the same test reads what the
 * first one wrote. Dialogs are found by tag: "send" serves both the consent and the promotion
 * dialog, and "update" is the update dialog. Answers from the service arrive asynchronously, so
 * tests poll with await.
 */
package com.velvafen.bohaowang.ui;

import static com.velvafen.bohaowang.ui.AppStart.await;
import static com.velvafen.bohaowang.ui.AppStart.click;
import static com.velvafen.bohaowang.ui.AppStart.dialog;
import static com.velvafen.bohaowang.ui.AppStart.idle;
import static com.velvafen.bohaowang.ui.AppStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.tencent.mmkv.MMKV;
import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.activity.PreviewActivityAuto;
import com.velvafen.bohaowang.entity.SettingVo;
import com.velvafen.bohaowang.ui.agreement.AgreementActivity;
import com.velvafen.bohaowang.ui.privacy.PrivacyActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One service serves the whole class. The rule starts it before the first test, publishes its
     * URL as a system property and stops it after the last test.
     */
    @ClassRule
    public static final AppStart service = new AppStart();

    @After
    public void forgetActivities() throws Exception {
        // Runs after every test so that Aria listeners and FileProvider's cached paths from this
        // test's activities do not reach the next test.
        AppStart.forget();
    }

    private static String nextStarted(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive launches.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void consented(String quxiao) {
        // Marks the first run as done and consent as given. quxiao is stored as passed: "2" in the
        // tests that expect an update query and "1" in those that do not.
        MMKV.defaultMMKV().encode("isFirstRun", false);
        MMKV.defaultMMKV().encode("tongyi", true);
        MMKV.defaultMMKV().encode("quxiao", quxiao);
    }

    @Test
    public void firstStartAsksConsentAgreeKeepsAppAndNextStartChecksUpdate() throws Exception {
        MainActivity activity = start();
        View consent = dialog(activity, "send").getView();
        Spanned text = (Spanned) ((TextView) consent.findViewById(R.id.count)).getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span covers exactly "《用户协议》", and the second span leads to the
        // privacy page.
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(consent);
        assertEquals(AgreementActivity.class.getName(), nextStarted(activity));
        spans[1].onClick(consent);
        assertEquals(PrivacyActivity.class.getName(), nextStarted(activity));

        // Agreeing dismisses the dialog and keeps the activity open, and tongyi then reads back as
        // true.
        click(consent, R.id.tv_define);
        assertNull(dialog(activity, "send"));
        assertFalse(activity.isFinishing());
        assertTrue(MMKV.defaultMMKV().decodeBool("tongyi", false));
        // A second start sees the stored consent, so it skips the dialog and goes on to the update
        // check, whose answer comes from the service.
        MainActivity next = start();
        assertNull("no consent asked again", dialog(next, "send"));
        await("update dialog", () -> dialog(next, "update") != null);
    }

    @Test
    public void declineClosesAppAndNextStartAsksAgain() {
        MainActivity activity = start();
        click(dialog(activity, "send").getView(), R.id.tv_cancel);
        assertTrue(activity.isFinishing());
        // The default of true proves that tongyi was written as false and not merely left unset.
        assertFalse(MMKV.defaultMMKV().decodeBool("tongyi", true));
        assertNotNull(dialog(start(), "send"));
    }

    @Test
    public void drawerOpensCallAboutPrivacyAgreement() {
        MainActivity activity = start();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        NavController controller = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // Acts as a menu tap. Idling lets the navigation commit before the destination is read.
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        idle();
        assertEquals(R.id.nav_about, controller.getCurrentDestination().getId());
        // The about page shows "版本 " followed by the version name, here 1.0.0.
        assertEquals("版本 1.0.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
        nav.getMenu().performIdentifierAction(R.id.nav_call, 0);
        idle();
        assertEquals(R.id.nav_call, controller.getCurrentDestination().getId());
        assertNotNull(activity.findViewById(R.id.jianpan));
        // Privacy and agreement open as separate activities, not nav destinations, so they show up
        // as started intents.
        nav.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals(PrivacyActivity.class.getName(), nextStarted(activity));
        nav.getMenu().performIdentifierAction(R.id.nav_agreement, 0);
        assertEquals(AgreementActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void scanWithCameraOpensScannerAndCounts() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        click(activity.getWindow().getDecorView(), R.id.scanBtn);
        assertEquals(PreviewActivityAuto.class.getName(), nextStarted(activity));
        // tongji counts scanner launches: it goes from its default of 0 to 1 after one launch.
        assertEquals(1, MMKV.defaultMMKV().decodeInt("tongji", 0));
    }

    @Test
    public void newerVersionShowsUpdateDownloadsAndInstalls() throws Exception {
        AppStart.forget();   // an earlier test class may have used FileProvider
        consented("2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the files directory with 1000 total, free and available blocks so the
        // download's free-space check passes. The failed-download test leaves this out.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000, 1000, 1000);
        MainActivity activity = start();
        await("update dialog", () -> dialog(activity, "update") != null);
        View update = dialog(activity, "update").getView();
        // The title names the offered version, 1.0.1, which is newer than the 1.0.0 shown on the
        // about page.
        assertEquals("1.0.1 版本更新", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        click(update, R.id.tv_define);
        // A one-element array lets the lambda keep the intent it found.
        Intent[] install = new Intent[1];
        await("install intent", () -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install intent opens the downloaded file with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertNull(dialog(activity, "update"));
    }

    @Test
    public void updateComparesVersionPartsAsNumbers() {
        consented("1");   // no update query of its own
        MainActivity activity = start();
        SettingVo setting = new SettingVo();
        activity.versionName = "1.0.10";
        setting.setAndroidVersion("1.0.9");
        activity.handler.sendMessage(activity.handler.obtainMessage(1, setting));
        idle();
        // Compared as text, "1.0.9" sorts after "1.0.10". Compared part by part, 9 < 10, so the
        // installed 1.0.10 is newer and no dialog appears.
        assertNull("no downgrade", dialog(activity, "update"));
        activity.versionName = "1.0.9";
        setting.setAndroidVersion("1.0.10");
        activity.handler.sendMessage(activity.handler.obtainMessage(1, setting));
        idle();
        // With the versions reversed, 1.0.10 is offered over 1.0.9 and the update dialog appears.
        assertNotNull(dialog(activity, "update"));
    }

    @Test
    public void failedDownloadShowsItAndCancelStoresQuxiao() throws Exception {
        consented("2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // Aria's crash log goes there
        MainActivity activity = start();   // no free space registered: Aria refuses the download
        await("update dialog", () -> dialog(activity, "update") != null);
        View update = dialog(activity, "update").getView();
        click(update, R.id.tv_define);
        // The dialog stays open when the download fails, and its content changes to "下载失败".
        await("下载失败", () -> "下载失败".equals(((TextView) update.findViewById(R.id.tv_content)).getText().toString()));
        click(update, R.id.tv_cancel);
        // Cancelling writes quxiao as "1" and closes the dialog.
        assertEquals("1", MMKV.defaultMMKV().decodeString("quxiao", ""));
        assertNull(dialog(activity, "update"));
    }

    @Test
    public void promotionOnceADayOpensMarketAndCloses() {
        consented("1");
        PackageInfo market = new PackageInfo();
        market.packageName = "com.xiaomi.market";
        // Installs a market package so the promotion has an app to target. The intent is expected
        // to name that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        MainActivity activity = start();
        View promotion = dialog(activity, "send").getView();
        click(promotion, R.id.count);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Tapping the text opens the promoted app's details page in the market.
        assertEquals("market://details?id=com.velvafen.tzb123", intent.getDataString());
        assertEquals("com.xiaomi.market", intent.getPackage());
        click(promotion, R.id.colse);
        assertNull(dialog(activity, "send"));
        // The dismissal is remembered, so a second start on the same day shows no promotion.
        assertNull("once a day", dialog(start(), "send"));
    }
}
