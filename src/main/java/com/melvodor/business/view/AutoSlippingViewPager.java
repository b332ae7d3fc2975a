/*
 * The carousel keeps its pages in mImageViews, and the adapter, the dot indicator and the
 * auto-flip runnable all read that list. setViews rebuilds the list, the adapter and the dots
 * together. The runnable runs on the main looper and reposts itself only while flipping is on and
 * a next page exists. Attaching the view to a window restarts flipping, and detaching or clearing
 * the pages stops it.
 */
package com.melvodor.business.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvodor.business.http.bean.part.HomeTopSlide;
import com.melvodor.business.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：一个 ViewPager 和底部的圆点指示，可定时自动翻页（到最后一页时，开启 looper 则回到第一页）。
 * 点击某页时回调 OnPageItemClickListener.onItemClicked，下标从 1 开始。
 */
public class AutoSlippingViewPager extends FrameLayout {

	/**
	 * Called with the page index plus one, so the first page reports 1.
	 */
	public interface OnPageItemClickListener {
		void onItemClicked(int index);
	}

	/**
	 * Dot diameter in dp, converted to pixels in buildIndicator.
	 */
	private static final int DOT_SIZE_DP = 6;
	private static final int COLOR_DOT_SELECTED = 0xFFFFFFFF;
	/**
	 * Half-transparent white: alpha 0x80 with full RGB.
	 */
	private static final int COLOR_DOT_NORMAL = 0x80FFFFFF;

	private ViewPager mViewPager;
	private LinearLayout mIndicator;
	/**
	 * The only source of pages: the adapter's count, the dot count and the flip bounds are all
	 * taken from its size.
	 */
	private final List<ImageView> mImageViews = new ArrayList<ImageView>();
	private final SlideAdapter mAdapter = new SlideAdapter();

	private boolean mAutoLooper = false;
	private boolean mAutoSlipping = false;
	/**
	 * Delay between flips in milliseconds; setLooperTime ignores values of zero or less.
	 */
	private int mLooperTime = 5000;
	private int mIndicatorPadding = 4;
	private OnPageItemClickListener mListener;

	/**
	 * Bound to the main looper so the runnable can move the ViewPager, which must be changed on
	 * the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Each run moves one page and schedules the next run. With 3 pages on page 2, next is 3, which
	 * is out of range: with looping on it wraps to 0, and with looping off it returns without
	 * reposting, so flipping stops until startSlipping runs again.
	 */
	private final Runnable mSlipRunnable = new Runnable() {
		@Override
		public void run() {
			int count = mImageViews.size();
			if (!mAutoSlipping || count <= 1) {
				return;
			}
			int next = mViewPager.getCurrentItem() + 1;
			if (next >= count) {
				if (!mAutoLooper) {
					return;
				}
				next = 0;
			}
			mViewPager.setCurrentItem(next, true);
			// Reposting here keeps the chain going; startSlipping only posts the first run.
			mHandler.postDelayed(this, mLooperTime);
		}
	};

	public AutoSlippingViewPager(Context context) {
		super(context);
		init(context);
	}

	public AutoSlippingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		// Keeps the dots in step with both swipes and programmatic page changes.
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
		// Added first so the indicator, added next, draws on top of the pages.
		addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mIndicator = new LinearLayout(context);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(mIndicator, lp);
	}

	/**
	 * 清空所有页
	 */
	public void removeViews() {
		// The flip chain is stopped before the list is emptied so no run tries to move to a page
		// that no longer exists.
		stopSlipping();
		mImageViews.clear();
		mIndicator.removeAllViews();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 每张轮播图一页：有默认图时显示默认图，否则加载 imageUrl
	 */
	public void setViews(List<HomeTopSlide> slides) {
		mImageViews.clear();
		if (slides != null) {
			for (int i = 0; i < slides.size(); i++) {
				HomeTopSlide slide = slides.get(i);
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (slide.getDefaultBitmap() != null) {
					image.setImageBitmap(slide.getDefaultBitmap());
				} else {
					ImageUtils.load(image, slide.getImageUrl());
				}
				// Captured per page so each click reports its own 1-based position.
				final int index = i + 1;
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItemClicked(index);
						}
					}
				});
				mImageViews.add(image);
			}
		}
		// Since getItemPosition returns POSITION_NONE, this makes the ViewPager drop every old
		// page and ask for new ones.
		mAdapter.notifyDataSetChanged();
		buildIndicator();
		// The pager may keep its old current item, so the dots are coloured for that position
		// rather than reset to 0.
		updateIndicator(mViewPager.getCurrentItem());
	}

	public void setCurrentPage(int page) {
		// Out-of-range pages are ignored, including every page when the list is empty.
		if (page >= 0 && page < mImageViews.size()) {
			mViewPager.setCurrentItem(page, false);
			updateIndicator(page);
		}
	}

	public void setAutoLooper(boolean autoLooper) {
		this.mAutoLooper = autoLooper;
	}

	public void setAutoSlipping(boolean autoSlipping) {
		this.mAutoSlipping = autoSlipping;
		if (autoSlipping) {
			startSlipping();
		} else {
			stopSlipping();
		}
	}

	/**
	 * 自动翻页的间隔（毫秒）
	 */
	public void setLooperTime(int looperTime) {
		// Only positive intervals are taken; with flipping on, the chain is restarted either way,
		// so the next flip waits a full interval.
		if (looperTime > 0) {
			this.mLooperTime = looperTime;
		}
		if (mAutoSlipping) {
			startSlipping();
		}
	}

	/**
	 * 圆点之间的间距（dp）
	 */
	public void setIndicatorPadding(int padding) {
		// The dots are rebuilt because the margin is set when each dot is created.
		this.mIndicatorPadding = padding;
		buildIndicator();
		updateIndicator(mViewPager.getCurrentItem());
	}

	public void showRootView() {
		setVisibility(View.VISIBLE);
	}

	public void setOnPageItemClickListener(OnPageItemClickListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the chain that onDetachedFromWindow stopped, so a reattached carousel keeps
		// flipping.
		if (mAutoSlipping) {
			startSlipping();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes pending runs so the handler does not keep flipping a view that is no longer
		// shown.
		stopSlipping();
		super.onDetachedFromWindow();
	}

	private void startSlipping() {
		// Clearing first ensures there is never more than one pending run, even if this is called
		// several times.
		mHandler.removeCallbacks(mSlipRunnable);
		// With one page or none, nothing is posted and flipping stays idle.
		if (mImageViews.size() > 1) {
			mHandler.postDelayed(mSlipRunnable, mLooperTime);
		}
	}

	private void stopSlipping() {
		mHandler.removeCallbacks(mSlipRunnable);
	}

	private void buildIndicator() {
		mIndicator.removeAllViews();
		int count = mImageViews.size();
		// 只有一页时不显示圆点
		if (count <= 1) {
			return;
		}
		int size = dp(DOT_SIZE_DP);
		// Each dot gets half the padding on each side, so two neighbouring dots are one full
		// padding apart; with 4 dp at density 1.5, dp gives 6 px and each side gets 3 px.
		int margin = dp(mIndicatorPadding) / 2;
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			mIndicator.addView(dot, lp);
		}
	}

	/**
	 * A new oval drawable is made for each dot so the colours don't share one drawable's state;
	 * with no dots the loop does nothing.
	 */
	private void updateIndicator(int current) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(i == current ? COLOR_DOT_SELECTED : COLOR_DOT_NORMAL);
			mIndicator.getChildAt(i).setBackgroundDrawable(circle);
		}
	}

	/**
	 * The cast truncates: 6 dp at density 1.5 gives 9 px, and at 1.33 gives 7 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// the pages change as a whole in setViews/removeViews
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = mImageViews.get(position);
			// The same ImageView objects are reused across adapter refreshes, so one may still be
			// attached to a container; it must be removed first, or addView throws.
			if (image.getParent() != null) {
				((ViewGroup) image.getParent()).removeView(image);
			}
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
