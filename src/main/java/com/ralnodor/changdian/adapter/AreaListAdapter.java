/*
 * Shows each region's name in a single text view from item_area_list. It uses the same
 * inflate-once, reuse-through-tag ViewHolder pattern as the other list adapters here.
 */
package com.ralnodor.changdian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.model.RegionInfo;

import java.util.List;

/**
 * 功能:地区列表适配器
 */
public class AreaListAdapter extends HHSoftBaseAdapter<RegionInfo>{

	/**
	 * The list is a raw List, so its elements are only taken to be RegionInfo when getView reads
	 * them.
	 */
	public AreaListAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_area_list, null);
			holder.areaTextView=getViewByID(convertView, R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getRegionName is passed to setText unchanged, so a reused row never keeps the previous
		// region's name.
		RegionInfo info = getList().get(position);
		holder.areaTextView.setText(info.getRegionName());
		return convertView;
	}

	static class ViewHolder {
		TextView areaTextView;
	}

}
