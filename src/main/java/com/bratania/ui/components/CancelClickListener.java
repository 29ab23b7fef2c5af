package com.bratania.ui.components;

import android.content.DialogInterface;
import android.view.View;

/**
 * “取消”按钮的点击事件处理
 */
final class CancelClickListener implements View.OnClickListener {
	
	final LongTextDialogBuilder builder;
	final TextInputDialog dialog;

	CancelClickListener(LongTextDialogBuilder builder, TextInputDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// The dialog is not dismissed here, so the listener must dismiss it.
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}

}
