/*
 * Binds Message items into list rows with a tagged ViewHolder, showing type, time, content and a
 * read or unread icon. The time is stored as a string of epoch digits and converted for display
 * through CommonUtils.
 */
package com.melvodor.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvodor.business.R;
import com.melvodor.business.base.ListBaseAdapter;
import com.melvodor.business.http.bean.part.Message;
import com.melvodor.business.util.CommonUtils;

public class MessageAdapter extends ListBaseAdapter<Message> {

	@Override
	public View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.listview_message_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message item = mDatas.get(position);
		if (item != null) {
			holder.messageType.setText(item.getMessageType());
			// getTime must hold a numeric long string; anything else makes parseLong throw while
			// the row is bound.
			holder.time.setText(CommonUtils.convertDate(Long.parseLong(item
					.getTime())));
			holder.content.setText(item.getContent());
			// Only 0 means unread; any other value shows the read icon. Both branches set the
			// image, so recycled rows keep no stale state.
			if (item.getIsRead() == 0) {
				holder.read.setImageResource(R.drawable.ic_message_unread);
			} else {
				holder.read.setImageResource(R.drawable.ic_message_read);
			}
		}
		return convertView;
	}

	protected class ViewHolder {
		ImageView read;
		TextView messageType;
		TextView time;
		TextView content;

		public ViewHolder(View view) {
			read = (ImageView) view.findViewById(R.id.iv_read);
			messageType = (TextView) view.findViewById(R.id.tv_message_type);
			time = (TextView) view.findViewById(R.id.tv_time);
			content = (TextView) view.findViewById(R.id.tv_content);
		}
	}
}
