package com.velvafen.bohaowang.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.arialyy.aria.core.Aria;
import com.velvafen.bohaowang.stub.NumbersService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helper: the numbers service stand-in for a test class, and the app's start as Android does it. */
public class AppStart extends ExternalResource {
    private static final List<Object> started = new ArrayList<>();
    private NumbersService service;

    @Override
    protected void before() throws Throwable {
        service = NumbersService.start(0);
        System.setProperty("numbers.service.url", service.url());
    }

    @Override
    protected void after() {
        System.clearProperty("numbers.service.url");
        service.stop();
    }

    /** ui.MainActivity created, started and resumed; ProjectApp is the manifest's application. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.add(activity);
        idle();
        return activity;
    }

    /**
     * Aria's listeners and FileProvider's paths are statics that outlive a test's application and
     * files directory: unregister the test's activities and drop the paths.
     */
    public static void forget() throws ReflectiveOperationException {
        for (Object activity : started) {
            Aria.download(activity).unRegister();
        }
        started.clear();
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, where the http and download answers arrive, until cond holds. */
    public static void await(String what, BooleanSupplier cond) throws InterruptedException {
        boolean held;
        for (long end = System.currentTimeMillis() + 15000; !(held = cond.getAsBoolean()) && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(what, held);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The dialog fragment shown under tag, or null. */
    public static DialogFragment dialog(MainActivity activity, String tag) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }
}
