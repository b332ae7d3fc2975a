/*
 * A drop-down that sets the grab list's sort order in the shared static
 * GrabOrderListFragment.sort_type. The constructor reads that static value to highlight the
 * current choice, and a click writes the new value, closes the window and refreshes the fragment
 * given to setOnclick.
 */
package com.melvodor.business.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.fragment.list.GrabOrderListFragment;

/**
 * 抢单列表的排序选择（标题下方弹出）：按服务时间（sort_type 1）或按距离（sort_type 2）。
 * 选中后写入 GrabOrderListFragment.sort_type 并刷新抢单列表。
 */
public class OrderPopupWindow extends PopupWindow implements View.OnClickListener {
	private static final int COLOR_NORMAL = 0xFF333333;
	private static final int COLOR_CHOSEN = 0xFF2196F3;

	/**
	 * May be null or some other fragment; then a choice only updates the static value and nothing
	 * is refreshed.
	 */
	private BaseProgressFragment frag;

	public OrderPopupWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_order_sort, null);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_sort_time);
		TextView tvDistance = (TextView) view.findViewById(R.id.tv_sort_distance);
		tvTime.setOnClickListener(this);
		tvDistance.setOnClickListener(this);
		// 当前的排序方式高亮
		tvTime.setTextColor(GrabOrderListFragment.sort_type == 1 ? COLOR_CHOSEN : COLOR_NORMAL);
		tvDistance.setTextColor(GrabOrderListFragment.sort_type == 2 ? COLOR_CHOSEN : COLOR_NORMAL);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background, even a transparent one, is needed on older Android versions for
		// outside touches and Back to dismiss the window.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void showPopupWindow(View anchor) {
		showAsDropDown(anchor);
	}

	/**
	 * 选择后要刷新的页面（抢单列表时刷新）
	 */
	public void setOnclick(BaseProgressFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_sort_time) {
			GrabOrderListFragment.sort_type = 1;
		} else if (id == R.id.tv_sort_distance) {
			GrabOrderListFragment.sort_type = 2;
		} else {
			// Clicks from any other view leave the sort order unchanged and the window open.
			return;
		}
		dismiss();
		if (frag instanceof GrabOrderListFragment) {
			((GrabOrderListFragment) frag).reFresh();
		}
	}
}
