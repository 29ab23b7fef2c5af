/*
 * A dialog with a custom theme that returns the text of the EditText which LongTextDialogBuilder
 * assigns after it inflates the layout.
 */
package com.bratania.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.bratania.R;

/**
 * 有多行输入框的Dialog
 */
public final class TextInputDialog extends Dialog {

    /** 文本内容输入框 */
    EditText editText = null;

    /**
     * TextInput Dialog 构造函数
     * 
     * @param context  当前上下文
     */
    public TextInputDialog(Context context) {
        super(context, R.style.CustomeDialogTheme);
    }

    /**
     * 获取输入框中的文字
     * 
     * @return 返回输入框内所编辑的文字
     */
    public final String getText() {
        // Returns null, not an empty string, while editText has not been assigned.
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString();
        } else {
            return null;
        }
    }

}
