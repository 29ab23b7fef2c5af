package com.bratania.ui.components;

import android.content.DialogInterface;
import android.view.View;

/**
 * “确定”按钮的点击事件处理
 */
final class OkClickListener implements View.OnClickListener {

	final LongTextDialogBuilder builder;
	final TextInputDialog dialog;
	
	OkClickListener(LongTextDialogBuilder dialogBuilder, TextInputDialog dialog) {
		this.builder = dialogBuilder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// The dialog is not dismissed here, so the listener must dismiss it.
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
