/*
 * Builds a picker dialog that lists text items and reports which row was tapped. BuilderOper fills
 * one HHDialogOperParams through chained setters; createOperDialog then inflates the layout, caps
 * the list height, turns the chosen source into HHBaseSelectInfo items and hands them, with the
 * params, to HHBaseTextAdapter. A row tap calls the listener with the dialog and the row position;
 * the dialog is not dismissed here, so the listener decides what happens to it.
 */
package com.zenvirix.util.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.zenvirix.customview.LimitMaxHeightListView;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.ralnodor.changdian.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * dialog弹出框辅助类
 */
public class HHDialogUtils {

	/**
	 * Each setter overwrites one field of param, so the last call wins; nothing is checked until
	 * createOperDialog.
	 */
	public static class BuilderOper {
		private final Context mContext;
		/**
		 * Every dialog built from this builder keeps this same object, and the adapter and click
		 * handler read it when they run, so later setter calls still reach dialogs already
		 * created.
		 */
		private final HHDialogOperParams param;

		public BuilderOper(Context context) {
			mContext = context;
			param = new HHDialogOperParams();
		}

		public BuilderOper setSourcesType(int sourcesType) {
			param.setSourcesType(sourcesType);
			return this;
		}

		public BuilderOper setResID(int resId) {
			param.setResId(resId);
			return this;
		}

		public BuilderOper setResArray(String[] resArray) {
			param.setResArray(resArray);
			return this;
		}

		public BuilderOper setResList(List<String> resList) {
			param.setResList(resList);
			return this;
		}

		public BuilderOper setResListBaseTextImp(List<? extends HHBaseTextImp> resList) {
			param.setResListBaseTextImp(resList);
			return this;
		}

		public BuilderOper setTextColor(int textColor) {
			param.setTextColor(textColor);
			return this;
		}


		public BuilderOper setTextPosition(int textPosition) {
			param.setTextPosition(textPosition);
			return this;
		}

		public BuilderOper setTextSize(int size) {
			param.setTextSize(size);
			return this;
		}

		public BuilderOper setDpPadding(int padding) {
			param.setDpPadding(padding);
			return this;
		}

		public BuilderOper setDpMargin(int margin) {
			param.setDpMargin(margin);
			return this;
		}

		public BuilderOper setDividerColor(int dividerColor) {
			param.setDividerColor(dividerColor);
			return this;
		}

		public BuilderOper setItemClickListener(HHDialogOperListener listener) {
			param.setItemClickListener(listener);
			return this;
		}

		public static BuilderOper getNewInstance(Context context) {
			return new BuilderOper(context);
		}

		/**
		 * 创建文字选项的挑选框
		 */
		public Dialog createOperDialog() {
			//创建dialog
			final Dialog dialog = new Dialog(mContext, R.style.ZenviRix_Dialog_Base);
			@SuppressLint("InflateParams") View view = View.inflate(mContext, R.layout.hh_dialog_base_oper, null);
			//列表最大高度限制为屏幕高度的3/5
			LimitMaxHeightListView listView = view.findViewById(R.id.listview);
			// On a 1920 px tall screen the list is capped at 1920 * 3 / 5 = 1152 px; integer
			// division drops any fraction.
			listView.setmMaxHeight((HHSoftScreenUtils.screenHeight(mContext) * 3) / 5);
			if (param.getDividerColor() == 0) {
				listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.background)));
			} else {
				listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, param.getDividerColor())));
			}
			listView.setDividerHeight(HHSoftDensityUtils.dip2px(mContext, 1));
			List<HHBaseSelectInfo> sourcesList = new ArrayList<>();
			// Type 3 keeps each item's own id and name; every other type gets its position as the
			// id.
			if (param.getSourcesType() == 3) {// 自定义显示类
				for (int i = 0; i < param.getResListBaseTextImp().size(); i++) {
					HHBaseSelectInfo info = new HHBaseSelectInfo();
					info.setSelectID(param.getResListBaseTextImp().get(i).getId());
					info.setSelectName(param.getResListBaseTextImp().get(i).getName());
					sourcesList.add(info);
				}
			} else {
				List<String> resList = new ArrayList<>();
				switch (param.getSourcesType()) {//数据集文字来源
					case 0:// id
						// Type 0 reads a string-array resource; Arrays.asList gives a fixed-size
						// view over that array.
						resList = Arrays.asList(mContext.getResources().getStringArray(param.getResId()));
						break;
					case 1:// 文字数组
						resList = Arrays.asList(param.getResArray());
						break;
					case 2:// 字符串集合
						// Type 2 copies the caller's list into the fresh ArrayList, so resList
						// must be non-null here.
						resList.addAll(param.getResList());
						break;
					// Any other type leaves the list empty, so the dialog shows no rows.
					default:
						break;
				}
				for (int i = 0; i < resList.size(); i++) {
					HHBaseSelectInfo info = new HHBaseSelectInfo();
					// The id is the position as text, so the third item gets "2".
					info.setSelectID(i + "");
					info.setSelectName(resList.get(i));
					sourcesList.add(info);
				}
			}

			HHBaseTextAdapter adapter = new HHBaseTextAdapter(mContext, sourcesList, param);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener((parent, itemView, position, id) -> {
				// Without a listener a tap does nothing.
				if (param.getItemClickListener() != null) {
					param.getItemClickListener().onClick(dialog, position);
				}
			});
			dialog.setContentView(view);
			final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// With a 1080 px wide screen, the 30 dp margin DialogUtils sets and a density of 3,
			// the width is 1080 - 180 = 900 px.
			params.width = HHSoftScreenUtils.screenWidth(mContext) - HHSoftDensityUtils.dip2px(mContext, param.getDpMargin() * 2);
			dialog.getWindow().setAttributes(params);
			return dialog;
		}
	}

}
