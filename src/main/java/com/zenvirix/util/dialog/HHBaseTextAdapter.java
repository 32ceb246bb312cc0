/*
 * Shows each HHBaseTextImp item of the picker list as one text row, styled from a shared
 * HHDialogOperParams: text color, alignment, size and padding. getView reuses recycled row views
 * through a ViewHolder stored as the view's tag, so the inflate and view lookup happen only once
 * per row view. When params is null, rows keep the layout's own styling and only the text from
 * getName is set.
 */
package com.zenvirix.util.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.ralnodor.changdian.R;

import java.util.List;

/**
 * 挑选框的list适配器
 */
public class HHBaseTextAdapter extends HHSoftBaseAdapter<HHBaseTextImp> {

	private HHDialogOperParams params;

	public HHBaseTextAdapter(Context context, List<? extends HHBaseTextImp> list, HHDialogOperParams params) {
		super(context, (List<HHBaseTextImp>) list);
		this.params = params;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.hh_dialog_base_oper_item_text, null);
			holder.textView = getViewByID(convertView, R.id.hh_tv_dialog_oper);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HHBaseTextImp selectInfo = getList().get(position);
		if (params != null) {
			// A textColor of 0 means unset and falls back to text_black; any other value is used
			// as a color resource ID.
			if (params.getTextColor() != 0) {
				holder.textView.setTextColor(ContextCompat.getColor(getContext(), params.getTextColor()));
			} else {
				holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
			}
			int type = params.getTextPosition();
			// textPosition 1 aligns left, 2 aligns right, and any other value, including the
			// default 0, centers.
			switch (type) {
				case 2:
					holder.textView.setGravity(Gravity.RIGHT);
					break;
				case 1:
					holder.textView.setGravity(Gravity.LEFT);
					break;
				default:
					holder.textView.setGravity(Gravity.CENTER);
					break;
			}
			holder.textView.setTextSize(params.getTextSize());
			// dpPadding is in dp and is converted to pixels for the current screen before being
			// applied to all four sides.
			int padding = HHSoftDensityUtils.dip2px(getContext(), params.getDpPadding());
			holder.textView.setPadding(padding, padding, padding, padding);
		}

		holder.textView.setText(selectInfo.getName());
		return convertView;
	}

	private class ViewHolder {
		TextView textView;
	}

}
