/*
 * Callback with no arguments, run when a button is clicked.
 */
package com.velvafen.bohaowang.update.view;

/**
 * 按钮点击的事件
 */
public interface OnBtnClickL {
	public void onBtnClick();
}
