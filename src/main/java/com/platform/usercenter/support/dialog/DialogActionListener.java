package com.platform.usercenter.support.dialog;

/**
 * A screen that shows the usercenter's managed dialogs.
 */
public interface DialogActionListener {
}
