/*
 * Fills each row of a list of account-cancellation items with a numbered line and that item's
 * text. getView inflates item_apply_cancel_account once for each new row view and keeps its two
 * text views in a ViewHolder stored as the view's tag, so a recycled row only has its text reset.
 */
package com.ralnodor.changdian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.user.CancelAccountInfo;

import java.util.List;

public class ApplyCancelAccountAdapter extends HHSoftBaseAdapter<CancelAccountInfo> {

	public ApplyCancelAccountAdapter(Context context,
			List<CancelAccountInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse. Only then is the layout
		// inflated and its views looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.item_apply_cancel_account, null);
			holder.orderTextView = getViewByID(convertView,
					R.id.tv_iaca_order);
			holder.contentTextView = getViewByID(convertView,
					R.id.tv_iaca_content);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CancelAccountInfo info = getList().get(position);
		// The number shown is counted from one, so position 0 shows "1" and position 4 shows "5".
		// It is built from the position, not taken from the item.
		holder.orderTextView.setText(""+(position+1));
		holder.contentTextView.setText(info.getSetContent());
		return convertView;
	}

	private static class ViewHolder {
		TextView orderTextView, contentTextView;
	}
}
