/*
 * Callback for a picker row click, with dialog and row position.
 */
package com.zenvirix.util.dialog;

import android.app.Dialog;

/**
 * 弹出挑选框的事件
 */
public interface HHDialogOperListener {

	void onClick(Dialog dialog, int position);

}
