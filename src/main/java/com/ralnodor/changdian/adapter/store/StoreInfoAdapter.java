/*
 * Shows one store per row: name, address, contact name and contact phone. AllStoreCityAdapter uses
 * it for the stores nested under each city. Views are found once when a row is inflated and kept
 * in the row's tag. All four texts are overwritten on every bind, so a recycled row shows only the
 * current store.
 */
package com.ralnodor.changdian.adapter.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.model.StoreInfo;

import java.util.List;

public class StoreInfoAdapter extends HHSoftBaseAdapter<StoreInfo> {

	public StoreInfoAdapter(Context context, List<StoreInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_store_list, null);
			holder.storeNameTextView = getViewByID(convertView, R.id.tv_store_list_store_name);
			holder.storeAddressTextView = getViewByID(convertView, R.id.tv_store_list_address);
			holder.storecontactsNameTextView = getViewByID(convertView, R.id.tv_store_list_contactsName);
			holder.storecontactsTelTextView = getViewByID(convertView, R.id.tv_store_list_contactsTel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreInfo info = getList().get(position);
		holder.storeNameTextView.setText(info.getStoreName());
		holder.storeAddressTextView.setText(info.getStoreAddress());
		holder.storecontactsNameTextView.setText(info.getContactsName());
		holder.storecontactsTelTextView.setText(info.getContactsTel());
		return convertView;
	}

	/**
	 * Cached child views of one row, read back through getTag when the row is reused.
	 */
	class ViewHolder {
		TextView storeNameTextView;
		TextView storeAddressTextView;
		TextView storecontactsNameTextView;
		TextView storecontactsTelTextView;
	}
}
