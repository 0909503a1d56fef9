/*
 * Shows two dialog fragments through one helper and checks that each hands its views to the
 * adapter and that the adapter's buttons close it. Adapter stores whatever views the dialog passes
 * into views. It wires cancel to dismiss, and agree to store tongyi and then dismiss. show() sets
 * the adapter and makes the dialog non-cancelable before showing it, then idles so the views have
 * been handed over.
 */
package com.velvafen.bohaowang.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.mmkv.MMKV;
import com.velvafen.bohaowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YinSiServiceDialogFragmentTest {
    /**
     * Slots: 0 cancel, 1 confirm, 2 content, 3 line, 4 linear layout; each stays null until the
     * dialog calls the matching hook.
     */
    private final View[] views = new View[5];

    /** Keeps what the dialog hands over; its buttons answer as MainActivity's and CallFragment's do. */
    private class Adapter extends YinSiServiceDialogFragment.BaseDialogAdapter {
        Adapter(int layoutId) {
            // The layout id decides which content is inflated; the two tests show this by finding
            // different view types under the same id.
            super(layoutId);
        }

        @Override
        public void getCancelView(DialogFragment dialog, TextView cancelView) {
            views[0] = cancelView;
            cancelView.setOnClickListener(view -> dialog.dismissAllowingStateLoss());
        }

        @Override
        public void getDefineView(DialogFragment dialog, TextView defineView) {
            views[1] = defineView;
            defineView.setOnClickListener(view -> {
                MMKV.defaultMMKV().encode("tongyi", true);
                dialog.dismissAllowingStateLoss();
            });
        }

        @Override
        public void getContentView(DialogFragment dialog, View contentView) {
            views[2] = contentView;
        }

        @Override
        public void getLineView(DialogFragment dialog, View lineView) {
            views[3] = lineView;
        }

        @Override
        public void getLinearLayout(DialogFragment dialog, LinearLayout linearLayout) {
            views[4] = linearLayout;
        }
    }

    private static void show(YinSiServiceDialogFragment dialog, YinSiServiceDialogFragment.BaseDialogAdapter adapter) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Set before showing, so the back press in the first test leaves the dialog open.
        dialog.setCancelable(false);
        dialog.setDialogAdapter(adapter);
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "send");
        // Idles so the show transaction commits and the adapter hooks have run before the views
        // array is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentDialogHandsItsViewsToTheAdapterAndAgreeReachesIt() {
        YinSiServiceDialogFragment dialog = YinSiServiceDialogFragment.newInstance();
        show(dialog, new Adapter(R.layout.layout_yinsifuwu));

        assertTrue(dialog.getDialog().isShowing());
        assertEquals("不同意", ((TextView) views[0]).getText().toString());
        assertEquals("同意", ((TextView) views[1]).getText().toString());
        // In layout_yinsifuwu the count id is a TextView; the second test expects an ImageView
        // under the same id in layout_newapp.
        assertTrue(views[2].findViewById(R.id.count) instanceof TextView);
        // The line and layout views only need to have been handed over.
        assertTrue(views[3] != null && views[4] != null);
        // not cancelable: back leaves it open
        dialog.getDialog().onBackPressed();
        assertTrue(dialog.getDialog().isShowing());

        views[1].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MMKV.defaultMMKV().decodeBool("tongyi", false));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void promotionDialogShowsLayoutNewappAndCancelReachesAdapter() {
        // show() accepts TZBDialogFragment, so it is a YinSiServiceDialogFragment subtype and goes
        // through the same adapter hooks.
        TZBDialogFragment dialog = TZBDialogFragment.newInstance();
        show(dialog, new Adapter(R.layout.layout_newapp));

        assertTrue(views[2].findViewById(R.id.count) instanceof ImageView);
        assertTrue(views[2].findViewById(R.id.colse) instanceof ImageView);
        // views[0] is the cancel view, whose listener dismisses without storing anything.
        views[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
