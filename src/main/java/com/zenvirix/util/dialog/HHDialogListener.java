/*
 * Callback that receives the dialog and the clicked view.
 */
package com.zenvirix.util.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * 自定义dialog弹出框的事件
 */
public interface HHDialogListener {

	void onClick(Dialog dialog, View v);

}
