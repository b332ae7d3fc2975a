/*
 * Base adapter for the paged lists. Subclasses supply data rows through getRealView and read
 * mDatas, while this class appends a footer row whenever state is load-more or no-more. The footer
 * has its own view type, is disabled for clicks and has a null item. Callers add or clear rows and
 * set the state; each of these calls notifyDataSetChanged so the list redraws.
 */
package com.melvodor.business.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvodor.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: the data rows come from getRealView, followed by one footer row whose
 * text follows the state (0 no footer, 1 more pages to load, 2 no more pages).
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
	public static final int STATE_EMPTY_ITEM = 0;
	public static final int STATE_LOAD_MORE = 1;
	public static final int STATE_NO_MORE = 2;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;

	/**
	 * getData returns this same list, so changes made through it are not followed by
	 * notifyDataSetChanged.
	 */
	protected List<T> mDatas = new ArrayList<T>();

	protected int state = STATE_EMPTY_ITEM;

	private LayoutInflater mInflater;

	/**
	 * 数据行的视图
	 */
	public abstract View getRealView(int position, View convertView, ViewGroup parent);

	/**
	 * The inflater is created from the first context passed and reused for every later call.
	 */
	protected LayoutInflater getLayoutInflater(Context context) {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(context);
		}
		return mInflater;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		notifyDataSetChanged();
	}

	/**
	 * 数据行数（不含底部）
	 */
	public int getDataSize() {
		return mDatas.size();
	}

	/**
	 * 数据行数，加上状态 1/2 时的底部一行
	 */
	@Override
	public int getCount() {
		if (state == STATE_EMPTY_ITEM) {
			return mDatas.size();
		}
		// Example: 10 rows in state 1 give a count of 11, the last position being the footer.
		return mDatas.size() + 1;
	}

	/**
	 * The row's data, or null for the footer.
	 */
	@Override
	public T getItem(int position) {
		if (position >= 0 && position < mDatas.size()) {
			return mDatas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Separate types keep footer and data views in separate recycle pools, so getRealView is
		// not handed a footer as convertView.
		return position < mDatas.size() ? TYPE_ITEM : TYPE_FOOTER;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position, which is how the footer
		// is kept from being clicked.
		return false;
	}

	/**
	 * The footer cannot be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return position < mDatas.size();
	}

	public List<T> getData() {
		return mDatas;
	}

	public void addData(List<T> data) {
		if (data != null) {
			mDatas.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		if (position >= 0 && position < mDatas.size()) {
			mDatas.remove(position);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < mDatas.size()) {
			return getRealView(position, convertView, parent);
		}
		// 底部：加载中 / 没有更多了
		View footer = convertView;
		// A convertView that is not the footer layout is replaced, judged by the id of its root.
		if (footer == null || footer.getId() != R.id.list_footer) {
			footer = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_footer, parent, false);
		}
		ProgressBar progress = (ProgressBar) footer.findViewById(R.id.footer_progress);
		TextView text = (TextView) footer.findViewById(R.id.footer_text);
		// Only state 2 reaches the else branch: in state 0 getCount adds no footer.
		if (state == STATE_LOAD_MORE) {
			progress.setVisibility(View.VISIBLE);
			text.setText("加载中…");
		} else {
			progress.setVisibility(View.GONE);
			text.setText("没有更多了");
		}
		return footer;
	}
}
