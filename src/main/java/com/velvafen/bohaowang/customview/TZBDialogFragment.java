/*
 * A YinSiServiceDialogFragment under its own type; setDialogAdapter must still be called before it
 * is shown.
 */
package com.velvafen.bohaowang.customview;

/**
 * 每日推广弹窗：和隐私确认弹窗相同，布局和控件交给 BaseDialogAdapter。
 */
public class TZBDialogFragment extends YinSiServiceDialogFragment {

    public static TZBDialogFragment newInstance() {
        return new TZBDialogFragment();
    }
}
