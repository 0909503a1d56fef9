/*
 * Full-screen recording dialog that draws a microphone whose fill follows updateVolume calls. A
 * close button notifies an optional CloseListener and then dismisses the dialog. Touches and back
 * or escape keys also dismiss it. onActivityCreated sets up the dialog window by hand, and onTouch
 * uses the mCancelable flag stored by the overridden setCancelable to decide whether a touch
 * dismisses the dialog.
 */
package com.velvafen.bohaowang.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.customview.MicrophoneView;

public class RecordingDialogFragmentBase extends BaseNonFullScreenBaseDialogFragment implements View.OnTouchListener {
    private MicrophoneView mMicrophoneView;
    private TextView mTvClose;
    private FrameLayout mainlayout;
    private CloseListener mCloseListener;
    /**
     * Read by onTouch; the dialog's own cancelable setting is forced false separately.
     */
    private boolean mCancelable = true;
    private ConstraintLayout constraintLayout;

    public static RecordingDialogFragmentBase newInstance() {
        return new RecordingDialogFragmentBase();
    }

    public void setCloseListener(CloseListener closeListener) {
        mCloseListener = closeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the layout itself when the base class returns no view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return inflater.inflate(setFragmentViewId(), container, false);
        }
        return view;
    }

    @Override
    protected int setFragmentViewId() {
        return R.layout.dialog_recording;
    }

    @Override
    protected void initView(View v) {
        mMicrophoneView = v.findViewById(R.id.microphone_view);
        mTvClose = v.findViewById(R.id.tv_close);
        mainlayout = v.findViewById(R.id.mainlayout);
        constraintLayout = v.findViewById(R.id.constraintLayout);
    }

    @Override
    protected BaseNonFullScreenBaseDialogFragment.DialogStyle setDialogStyle() {
        return BaseNonFullScreenBaseDialogFragment.DialogStyle.ALL_SCREEN;
    }

    @Override
    protected void initData() {
        // The listener runs before dismissal; dismissAllowingStateLoss avoids a crash when state
        // has already been saved.
        mTvClose.setOnClickListener((view) -> {
            if (mCloseListener != null) {
                mCloseListener.onClose();
            }
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the volume fill so the next showing starts empty.
        mMicrophoneView.reset();
    }

    /**
     * Passes volume to the microphone view, which treats it as a percent and ignores values of 2
     * or less.
     */
    public void updateVolume(int volume) {
        mMicrophoneView.setVolumePercent(volume);
    }


    /**
     * showsDialog is switched off around the super call so the base does not attach the view
     * itself. The body then repeats that work manually: it sets the content view with the same
     * parent check, sets the owner activity and restores saved state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        boolean isopen = getShowsDialog();
        setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(isopen);
        View view = getView();
        if (view != null) {
            if (view.getParent() != null) {
                throw new IllegalStateException(
                        "DialogFragment can not be attached to a container view");
            }
            getDialog().setContentView(view);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            getDialog().setOwnerActivity(activity);
        }
        // Turns off the framework's own cancel handling; back and escape are handled by the key
        // listener below, and touches by onTouch.
        getDialog().setCancelable(false);
        getDialog().getWindow().getDecorView().setOnTouchListener(this);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                dismiss();
                return true;
            } else {
                return false;
            }
        });
        // Reads the bundle under the key the framework DialogFragment uses for saved dialog state.
        if (savedInstanceState != null) {
            Bundle dialogState = savedInstanceState.getBundle("android:savedDialogState");
            if (dialogState != null) {
                getDialog().onRestoreInstanceState(dialogState);
            }
        }
    }

    /**
     * Only records the flag for onTouch and does not forward it to the base class.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    /**
     * Fires for touches that reach the window's decor view. While the dialog is showing and
     * mCancelable is true, the touch dismisses it and is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mCancelable && getDialog().isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }

    public interface CloseListener {
        void onClose();
    }
}
