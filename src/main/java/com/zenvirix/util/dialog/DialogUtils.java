package com.zenvirix.util.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialog;
import com.ralnodor.changdian.R;

import java.util.List;

/**
 * dialog的辅助类
 */
public class DialogUtils {

	/**
	 * 权限被拒接的dialog
	 * @param activity
	 * @param warnMessage
	 */
	public static void showPermissionsDeniedDialog(final Context activity, String warnMessage, HHSoftDialog.SingleButtonCallback SingleButtonCallback) {

		// Opens this app's system settings page so the user can grant the denied permission by
		// hand; cancel hands control back to the caller's callback.
		new HHSoftDialog.Builder(activity)
		.content(warnMessage)
		.contentColorRes(R.color.text_black)
		.negativeColorRes(R.color.text_gray_hint)
		.negativeText(R.string.cancel)
		.positiveColorRes(R.color.main_base_color)
		.positiveText(R.string.sure)
		.cancelable(false)
		.onPositive((dialog, which) -> {
				// Dismiss first so the dialog does not leak its window once the settings screen
				// takes over.
				dialog.dismiss();
				Intent localIntent = new Intent();
				localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				localIntent.addCategory("android.intent.category.DEFAULT");
				// The package: scheme URI picks this app's own details page rather than a generic
				// settings list.
				localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
				// A new task is needed because the Context may not be an Activity.
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The settings screen leaves no back-stack entry after the user returns.
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				// The settings screen stays out of the recents list.
				localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				activity.startActivity(localIntent);
		})
		.onNegative(SingleButtonCallback).show();
	}
	
	/**
	 * 提示对话框
	 * 
	 * @param activity
	 * @param optionName
	 *            说明内容
	 * @param SingleButtonCallback
	 *            事件
	 */
	public static void showOptionDialog(Context activity, String optionName,HHSoftDialog.SingleButtonCallback SingleButtonCallback) {
		// Two-button dialog; onAny routes both buttons to the same callback, so it must check
		// which button fired.
		new HHSoftDialog.Builder(activity)
				.content(optionName).negativeColorRes(R.color.text_gray).positiveColorRes(R.color.text_black)
				.negativeText(R.string.cancel).positiveText(R.string.sure).onAny(SingleButtonCallback)
				.build().show();
	}
	
	/**
	 * 提示对话框（只有确定按钮）
	 * 
	 * @param activity
	 * @param optionName
	 *            说明内容
	 * @param SingleButtonCallback
	 *            事件
	 */
	public static void showOptionDialogSure(Context activity, String optionName, HHSoftDialog.SingleButtonCallback SingleButtonCallback) {
		// Only the sure button is shown and autoDismiss is off, so the callback itself must
		// dismiss the dialog.
		new HHSoftDialog.Builder(activity)
				.content(optionName).negativeColorRes(R.color.text_gray).positiveColorRes(R.color.text_black)
				.positiveText(R.string.sure).onAny(SingleButtonCallback).canceledOnTouchOutside(false)
				.autoDismiss(false).cancelable(false).build().show();
	}

	/**
	 * 弹出框
	 * 
	 * @param activity
	 * @param resId
	 *            资源ID
	 * @param listener
	 *            事件
	 */
	public static void showOperDialog(Context activity, int resId, HHDialogOperListener listener) {
		// Source type 0 reads the options from a string-array resource.
		HHDialogUtils.BuilderOper builder = new HHDialogUtils.BuilderOper(activity);
		builder.setSourcesType(0);
		builder.setResID(resId).setDpMargin(30).setDpPadding(12).setTextSize(16).setDividerColor(R.color.color_f0).setTextColor(R.color.main_base_color).setItemClickListener(listener).createOperDialog().show();
	}

	/**
	 * 弹出框
	 * 
	 * @param activity
	 * @param obj
	 *            字符串集合
	 * @param listener
	 *            事件
	 */
	public static void showOperDialog(Context activity, List<String> obj, HHDialogOperListener listener) {
		// Source type 2 copies the strings into a new list, so later edits to obj do not change
		// the dialog.
		HHDialogUtils.BuilderOper builder = new HHDialogUtils.BuilderOper(activity);
		builder.setSourcesType(2);
		builder.setResList(obj).setDpMargin(30).setDpPadding(12).setTextSize(16).setDividerColor(R.color.color_f0).setTextColor(R.color.main_base_color).setItemClickListener(listener).createOperDialog().show();
	}

	/**
	 * 弹出框
	 * 
	 * @param activity
	 * @param obj
	 *            HHBaseTextImp集合
	 * @param listener
	 *            事件
	 */
	public static void showOperDialogType3(Context activity, List<? extends HHBaseTextImp> obj, HHDialogOperListener listener) {
		// Source type 3 keeps each item's own id instead of its list index.
		HHDialogUtils.BuilderOper builder = new HHDialogUtils.BuilderOper(activity);
		builder.setSourcesType(3);
		builder.setResListBaseTextImp(obj).setDpMargin(30).setDpPadding(12).setTextSize(16).setDividerColor(R.color.color_f0).setTextColor(R.color.main_base_color).setItemClickListener(listener).createOperDialog().show();
	}


}
