/*
 * Full-screen pager over a list of image URLs. Callers start it through either showImagePreview,
 * which packs the URLs and the start index into the intent. onCreate reads them back, falling back
 * to an empty array and index 0 when they are missing or out of range, then fills the pager
 * through the inner adapter. The page-change listener and a direct call keep the counter text in
 * step with the visible page, and tapping any page's image closes the activity.
 */
package com.melvodor.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvodor.business.R;
import com.melvodor.business.util.ImageUtils;

import java.util.ArrayList;

/**
 * 图片预览：左右滑动查看，从给定的下标开始，底部显示 "i/n"，点击图片关闭
 */
public class ImagePreviewActivity extends Activity {
	public static final String BUNDLE_KEY_IMAGES = "images";
	public static final String BUNDLE_KEY_INDEX = "index";

	private ViewPager mViewPager;
	private TextView mIndex;
	private String[] mImageUrls;

	/**
	 * The index is passed as given; onCreate clamps it, so a caller may pass any value.
	 */
	public static void showImagePreview(Activity context, int index, String[] images) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(BUNDLE_KEY_IMAGES, images);
		intent.putExtra(BUNDLE_KEY_INDEX, index);
		context.startActivity(intent);
	}

	public static void showImagePreview(Activity context, int index, ArrayList<String> images) {
		// A null list becomes an empty array, so the preview opens with no pages and an empty
		// counter.
		String[] urls = images == null ? new String[0] : images.toArray(new String[images.size()]);
		showImagePreview(context, index, urls);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_preview);
		mImageUrls = getIntent().getStringArrayExtra(BUNDLE_KEY_IMAGES);
		if (mImageUrls == null) {
			mImageUrls = new String[0];
		}
		int index = getIntent().getIntExtra(BUNDLE_KEY_INDEX, 0);
		// Example: with 3 URLs, an index of 3 or -1 falls back to 0, so the pager starts on the
		// first page.
		if (index < 0 || index >= mImageUrls.length) {
			index = 0;
		}

		mIndex = (TextView) findViewById(R.id.tv_img_index);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// false jumps straight to the start page without the scroll animation.
		mViewPager.setCurrentItem(index, false);
		// showIndex is called directly as well, so the counter is set even if no page change is
		// reported for the starting page.
		showIndex(index);
	}

	private void showIndex(int position) {
		if (mImageUrls.length > 0) {
			// Position is zero-based, so the second of five images shows 2/5.
			mIndex.setText((position + 1) + "/" + mImageUrls.length);
		} else {
			mIndex.setText("");
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageUtils.load(image, mImageUrls[position]);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key is the same ImageView that instantiateItem added, so removing it undoes that
			// step.
			container.removeView((View) object);
		}
	}
}
