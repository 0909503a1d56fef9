package com.velvafen.bohaowang.base;

/**
 * The recording dialog's base: the same as BaseDialogFragment (the window size comes from
 * setDialogStyle), under the name its subclass uses.
 */
public abstract class BaseNonFullScreenBaseDialogFragment extends BaseDialogFragment {
}
