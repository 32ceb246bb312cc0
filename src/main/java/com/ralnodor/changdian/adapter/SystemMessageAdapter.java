/*
 * Fills system message rows with a read or unread icon, a title, a time and the content text.
 * getView reuses rows through a ViewHolder kept in the view tag, then rebinds all four views from
 * the SystemInfo at that position.
 */
package com.ralnodor.changdian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.model.SystemInfo;

import java.util.List;

/**
 * 系统消息适配器
 */
public class SystemMessageAdapter extends HHSoftBaseAdapter<SystemInfo> {
	public SystemMessageAdapter(Context context, List<SystemInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.item_system_message, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_message);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.tv_message_type);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			// The message content goes into the view with id tv_message_title.
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.tv_message_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SystemInfo info = getList().get(position);
		// Only an isRead value of exactly "0" gets the unread icon. Any other value, null
		// included, gets the read icon.
		if ("0".equals(info.getIsRead())) {
			holder.imageView.setImageResource(R.drawable.unread);
		} else {
			holder.imageView.setImageResource(R.drawable.have_read);
		}
		// Each field is set on every bind, so a recycled row keeps no text from the message it
		// showed before.
		holder.titleTextView.setText(info.getTitle());
		holder.timeTextView.setText(info.getAddTime());
		holder.contentTextView.setText(info.getContent());
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView titleTextView, contentTextView, timeTextView;
	}

}
