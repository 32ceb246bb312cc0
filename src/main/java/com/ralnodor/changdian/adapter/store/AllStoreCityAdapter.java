/*
 * Lists stores grouped by city. Each row shows a city header with its store count, and a nested
 * list whose StoreInfoAdapter is rebuilt from that city's store list on every bind. The outer and
 * inner items share the StoreInfo type: outer items use the city fields and inner items the store
 * fields.
 */
package com.ralnodor.changdian.adapter.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.customview.HHAtMostListView;
import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.model.StoreInfo;

import java.util.List;

public class AllStoreCityAdapter extends HHSoftBaseAdapter<StoreInfo> {

	public AllStoreCityAdapter(Context context, List<StoreInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_all_store_list, null);
			holder.cityNameTextView = getViewByID(convertView, R.id.tv_city_name);
			holder.cityStoreListView = getViewByID(convertView, R.id.lv_city_list);
			// These settings are made only at inflation and stay on the view when it is recycled.
			holder.cityStoreListView.setClickable(false);
			holder.cityStoreListView.setPressed(false);
			holder.cityStoreListView.setEnabled(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreInfo info = getList().get(position);
		// A city name "A" with a store count of 3 gives the header "A(3)".
		holder.cityNameTextView.setText(info.getCityName()+"("+info.getStoreCount()+")");
		holder.cityStoreListView.setAdapter(new StoreInfoAdapter(getContext(), info.getStoreList()));
		return convertView;
	}
	
	class ViewHolder {
		TextView cityNameTextView;
		HHAtMostListView cityStoreListView;
	}
}
