/*
 * Declares a callback with separate confirm and cancel notifications.
 */
package com.bratania.ui.components;

public interface ActionCallback {

    public void onConfirm();

    public void onCancel();

}
