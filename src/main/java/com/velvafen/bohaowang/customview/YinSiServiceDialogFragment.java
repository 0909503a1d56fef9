/*
 * Shows an alert-sized dialog whose layout and behaviour come from a BaseDialogAdapter. The
 * adapter's layout id is inflated, then the root view and four child views found by id are handed
 * to the adapter's methods. Each call also receives this dialog, so the adapter can dismiss it or
 * react to taps. setDialogAdapter has to be called before the dialog's view is created.
 */
package com.velvafen.bohaowang.customview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.base.BaseDialogFragment;

/**
 * 隐私确认弹窗。布局和各个控件的行为都由 BaseDialogAdapter 决定：弹窗显示适配器的布局，
 * 再把整个布局、取消（tv_cancel）、确定（tv_define）、分隔线（view_line）和按钮栏（ll_button）
 * 交给适配器。
 */
public class YinSiServiceDialogFragment extends BaseDialogFragment {
    /**
     * Read by setFragmentViewId and initView; if it is still null there, those calls throw.
     */
    private BaseDialogAdapter mDialogAdapter;

    public static YinSiServiceDialogFragment newInstance() {
        return new YinSiServiceDialogFragment();
    }

    public void setDialogAdapter(BaseDialogAdapter dialogAdapter) {
        mDialogAdapter = dialogAdapter;
    }

    @Override
    protected int setFragmentViewId() {
        // BaseDialogFragment.onCreateView inflates this id.
        return mDialogAdapter.mLayoutId;
    }

    @Override
    protected void initView(View v) {
        // The root goes first, then each child is looked up by id; a layout that lacks one of
        // these ids passes null to that adapter method.
        mDialogAdapter.getContentView(this, v);
        mDialogAdapter.getCancelView(this, v.findViewById(R.id.tv_cancel));
        mDialogAdapter.getDefineView(this, v.findViewById(R.id.tv_define));
        mDialogAdapter.getLineView(this, v.findViewById(R.id.view_line));
        mDialogAdapter.getLinearLayout(this, v.findViewById(R.id.ll_button));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected DialogStyle setDialogStyle() {
        // Fixed here, so subclasses such as TZBDialogFragment get the same window size.
        return DialogStyle.ALERT;
    }

    /**
     * 弹窗的布局和控件处理。
     */
    public abstract static class BaseDialogAdapter {
        private final int mLayoutId;

        public BaseDialogAdapter(int layoutId) {
            mLayoutId = layoutId;
        }

        public abstract void getCancelView(DialogFragment dialog, TextView cancelView);

        public abstract void getDefineView(DialogFragment dialog, TextView defineView);

        public abstract void getContentView(DialogFragment dialog, View contentView);

        public abstract void getLineView(DialogFragment dialog, View lineView);

        public abstract void getLinearLayout(DialogFragment dialog, LinearLayout linearLayout);
    }
}
