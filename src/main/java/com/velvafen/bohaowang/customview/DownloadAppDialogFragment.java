/*
 * Update dialog that shows a version title and description, then drives a download through a
 * two-phase state. In phase 0 the confirm button asks for storage permission and starts the
 * download through DownloadListener. The host then calls setState with a nonzero value, feeds
 * showProgress, and may call showDownloadError; in that phase the same button only dismisses. The
 * user's choice is saved in MMKV under "quxiao". Window setup in onActivityCreated and touch
 * dismissal work as in the recording dialog.
 */
package com.velvafen.bohaowang.customview;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.base.BaseDialogFragment;
import com.velvafen.bohaowang.base.BaseToast;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mmkv.MMKV;

public class DownloadAppDialogFragment extends BaseDialogFragment implements View.OnTouchListener {
    /**
     * Bundle keys for the title and content arguments read in initData.
     */
    private static final String KEY_TITLE = "P1", KEY_CONTENT = "P2";
    private TextView mTvDefine, mTvContent, mTvTitle, mTvCancel;
    private DownloadListener mDownloadListener;
    private NumberProgressBar mProgressBar;
    private boolean mCancelable = true;
    /**
     * 0 means the download has not started; any other value means it is running or has failed.
     */
    private int mState;

    /**
     * Stores title and content as arguments so they survive fragment recreation.
     */
    public static DownloadAppDialogFragment newInstance(String title, String content) {
        DownloadAppDialogFragment fragment = new DownloadAppDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_CONTENT, content);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return inflater.inflate(setFragmentViewId(), container, false);
        }
        return view;
    }

    @Override
    protected int setFragmentViewId() {
        return R.layout.dialog_update_app;
    }

    @Override
    protected void initView(View v) {
        mTvTitle = v.findViewById(R.id.tv_title);
        mTvCancel = v.findViewById(R.id.tv_cancel);
        mTvDefine = v.findViewById(R.id.tv_define);
        mTvContent = v.findViewById(R.id.tv_content);
        mProgressBar = v.findViewById(R.id.progress_bar);
    }

    @Override
    protected DialogStyle setDialogStyle() {
        return DialogStyle.ALERT;
    }

    @Override
    protected void initData() {
        // Null-safe. With title "2.1" the header reads "2.1 版本更新".
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(KEY_TITLE);
            String content = bundle.getString(KEY_CONTENT);
            mTvTitle.setText(title + " 版本更新");
            mTvContent.setText(content);
        }
        mTvCancel.setOnClickListener((view) -> {
            // Saves "1" on cancel, whereas a granted confirm saves "2".
            MMKV.defaultMMKV().encode("quxiao", "1");
            dismissAllowingStateLoss();
        });
        mTvDefine.setOnClickListener((view) -> {
            // Asks for permission again on every tap. When permission is denied, a toast appears
            // and the dialog stays open.
            RxPermissions permissions = new RxPermissions(this);
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (!granted) {
                    BaseToast.getToast().showMessage(getContext(), "未授权权限，无法下载");
                } else {
                    MMKV.defaultMMKV().encode("quxiao", "2");
                    // With no listener set, a phase-0 confirm does nothing visible.
                    if (mState == 0) {
                        if (mDownloadListener != null) {
                            mDownloadListener.beginDownLoad();
                        }
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            });
        });
    }

    /**
     * Touches the views directly, so it must be called after initView has run. For example,
     * setState(1) on mobile data changes the button to "后台下载" and the title to "下载中", shows the
     * metered-network hint, and resets the progress bar to 0.
     */
    public void setState(int state) {
        mState = state;
        if (state == 0) {
            mTvDefine.setText("下载");
        } else {
            mTvDefine.setText("后台下载");
            mTvTitle.setText("下载中");
            if (isWifi()) {
                mTvContent.setText("提示:当前处于无线网络，下载不会产生流量费用");
            } else {
                mTvContent.setText("提示:当前处于移动网络，下载会产生流量费用");
            }
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
        }
    }

    /**
     * Only updates the bar; it is visible only after a nonzero setState.
     */
    public void showProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    /**
     * Leaves mState nonzero, so the relabelled button now dismisses the dialog.
     */
    public void showDownloadError() {
        mProgressBar.setVisibility(View.GONE);
        mTvDefine.setText("关闭");
        mTvContent.setText("下载失败");
    }

    /**
     * Returns false when there is no active network, so offline devices get the mobile-data hint.
     */
    private boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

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
        getDialog().setCancelable(false);
        // Touches reaching the decor view go to onTouch, which dismisses only while mCancelable is
        // true.
        getDialog().getWindow().getDecorView().setOnTouchListener(this);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                dismiss();
                return true;
            } else {
                return false;
            }
        });
        if (savedInstanceState != null) {
            Bundle dialogState = savedInstanceState.getBundle("android:savedDialogState");
            if (dialogState != null) {
                getDialog().onRestoreInstanceState(dialogState);
            }
        }
    }

    /**
     * Stores the flag for onTouch only; the dialog itself was made non-cancelable above.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mCancelable && getDialog().isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }

    public interface DownloadListener {
        void beginDownLoad();
    }
}
