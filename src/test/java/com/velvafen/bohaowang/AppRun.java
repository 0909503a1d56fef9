/*
 * Launches the app under Robolectric against a local NumbersService and reports what ends up on
 * screen. The service URL goes into a system property before the activity is built, so reads made
 * during launch already see it. The launcher activity is found through the package manager and
 * driven to the resumed state, and the main looper is polled. The decor view then goes to
 * printTexts and into a Bitmap, with showing dialogs drawn on top. The service is stopped in
 * finally even if a step throws.
 */
package com.velvafen.bohaowang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.velvafen.bohaowang.stub.NumbersService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the app (not a test; surefire skips the name): mvn test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the numbers service stand-in, points numbers.service.url at it, starts the manifest's
 * launcher activity (Robolectric creates the manifest's application, ProjectApp, first), prints the
 * texts on screen and writes target/app-window.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        NumbersService service = NumbersService.start(0);
        System.setProperty("numbers.service.url", service.url());
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Asks for MAIN/LAUNCHER activities in this package only, so the screen started is
            // whichever one the manifest marks as launcher.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Takes the first match; with no launcher declared, get(0) throws
            // IndexOutOfBoundsException and nothing is printed or written.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(app, launcher.activityInfo.name);
            // asSubclass throws ClassCastException if the manifest name is not an Activity;
            // setup() runs create, start and resume and makes the activity visible.
            Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                    .setup().get();
            // Idling alone only runs what is already queued; the sleeps give work on other threads
            // about 2 s in all (40 × 50 ms) to post its results.
            for (int i = 0; i < 40; i++) {   // answers of the numbers service arrive on the main looper
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View window = activity.getWindow().getDecorView();
            System.out.println("== " + app.getClass().getName() + " / " + activity.getClass().getName());
            printTexts(window);
            // Sized from the laid-out decor view; a zero width or height makes createBitmap throw
            // IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            window.draw(canvas);
            // The shadow keeps every dialog ever shown, so the isShowing check skips dismissed
            // ones.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!dialog.isShowing()) continue;
                View d = dialog.getWindow().getDecorView();
                System.out.println("== dialog");
                printTexts(d);
                // ARGB scrim: alpha 0x99 (153 of 255, about 60%) black, darkening everything drawn
                // so far beneath each dialog.
                canvas.drawColor(0x99000000);
                canvas.save();
                // Centres the dialog: a 1080×1920 window and an 800×400 dialog give a shift of
                // (140, 760); save and restore keep the shifts from adding up across dialogs.
                canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
            File png = new File("target/app-window.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== window: " + png.getAbsolutePath());
        } finally {
            service.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order; an INVISIBLE or GONE view cuts off its whole
     * subtree, and any TextView subclass, such as a Button, is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
