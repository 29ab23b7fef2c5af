/*
 * Builds a themed TextInputDialog that holds a multi-line text field, optional starting text, and
 * OK and Cancel buttons that forward their clicks to DialogInterface listeners. The setters return
 * the builder so that calls can be chained. create inflates a fresh content view on each call,
 * gives a button a click handler only when its listener is set, and fills the text field.
 * OkClickListener and CancelClickListener read the listener fields from this builder when a button
 * is clicked, so they pass the dialog and the matching button constant to whatever listener is
 * stored at that time.
 */
package com.bratania.ui.components;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bratania.R;

/**
 * 长文本输入时的对话框Builder
 */
public final class LongTextDialogBuilder {
    
    /** 当前上下文对象 */
    private Context context = null;
    /** 对话框内容视图对象 */
    private View contentView = null;
    /** 内容文本 */
    private String text = null;

    /** “确定”按钮OnClickListener */
    DialogInterface.OnClickListener positiveListener;
    /** “取消”按钮OnClickListener */
    DialogInterface.OnClickListener negativeListener;

    /**
     * LongText Dialog 构造函数
     * 
     * @param context  当前上下文
     */
    public LongTextDialogBuilder(Context context){
        // The context is used for the layout inflater and for the dialog, so it must not be null
        // by the time create runs.
        this.context = context;
    }
    
    /**
     * 给dialog中填充文本内容
     * 
     * @return  返回本LongTextDialogBuilder对象
     */
    public final LongTextDialogBuilder setText(String text) {
        this.text = text;
        return this;
    }
    
    /**
     * 注册Ok按钮的点击处理事件
     * 
     * @param positiveListener  确定按钮的点击事件处理
     * @return  返回本LongTextDialogBuilder对象
     */
    public final LongTextDialogBuilder setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        // The listener is read when the button is clicked, so replacing it also changes dialogs
        // already created, but only if a listener was set before create, because the button is
        // wired only then.
        this.positiveListener = positiveListener;
        return this;
    }
    
    /**
     * 注册Cancel按钮的点击处理事件
     * 
     * @param negativeListener  取消按钮的点击事件处理
     * @return  返回本LongTextDialogBuilder对象
     */
    public final LongTextDialogBuilder setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        // Follows the same rule as the positive listener: it must be non-null at create time for
        // the Cancel button to get a click handler.
        this.negativeListener = negativeListener;
        return this;
    }

    /**
     * 创建Dialog，并添加Dialog的内容以及“确定”和“取消”按钮
     * 
     * @return  返回创建出的对话框对象
     */
    public final TextInputDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextInputDialog longTextDialog = new TextInputDialog(context);

        // Each create call replaces this builder's contentView.
        contentView = inflater.inflate(R.layout.longtext_dialog, null);
        longTextDialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Without a listener the button gets no click handler, so tapping it does nothing.
        if (positiveListener != null) {
            ((Button) contentView.findViewById(R.id.okButton)).setOnClickListener(
            		new OkClickListener(this, longTextDialog));
        }
        if (negativeListener != null) {
            ((Button) contentView.findViewById(R.id.cancelButton)).setOnClickListener(
            		new CancelClickListener(this, longTextDialog));
        }
        // getText on the dialog returns null until this field is assigned.
        longTextDialog.editText = (EditText) contentView.findViewById(R.id.contenteditext);
        
        // clear followed by append replaces any text from the layout; a null text keeps the
        // layout's own content.
        if (this.text != null) {
            Editable text = longTextDialog.editText.getEditableText();
            text.clear();
            text.append(this.text);
        }
        // setContentView replaces the content added by addContentView with the same view.
        longTextDialog.setContentView(contentView);
        return longTextDialog;
    }

}
