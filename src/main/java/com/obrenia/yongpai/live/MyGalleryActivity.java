/*
 * Opens a full-screen image gallery from the GalleryImage passed in the "data" extra. onCreate
 * builds one GifImageView for each URL, and a pager adapter shows these views, starting at the
 * given current index. A text label shows the page as "n/total". One second later a Handler
 * attaches a PhotoViewAttacher to every view, which adds zoom and closes the screen on a tap.
 */
package com.obrenia.yongpai.live;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.widget.MyViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MyGalleryActivity extends Activity {
	private GalleryImage result;
	private BitmapUtils ImageLoader2;
	/**
	 * Built once in onCreate and reused: the adapter only adds these views to the pager and
	 * removes them.
	 */
	private List<View> viewContainer = new ArrayList<>();
	private MyViewPager viewPager;
	private TextView tvPageNo;
	/**
	 * Holds only the most recently created attacher; each call to addAttacher replaces it.
	 */
	private PhotoViewAttacher mAttacher;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webimage);

		ImageLoader2 = new BitmapUtils(this);

		result = (GalleryImage) getIntent().getSerializableExtra("data");

		// Assumes the extra is present. An empty URL list gives a pager with no pages and a label
		// ending in "/0".
		for (int i = 0; i < result.getUrls().size(); i++) {

			// 直接添加ImageView
			GifImageView iV = new GifImageView(this);

			YongpaiUtils.displayImageSuportGif(ImageLoader2, iV, result
					.getUrls().get(i).getUrl(), null);

			iV.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			iV.setScaleType(ImageView.ScaleType.FIT_CENTER);
			viewContainer.add(iV);
		}
		// Runs 1000 ms later on the main thread, so zoom and tap-to-close are not available until
		// then.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < viewContainer.size(); i++) {
					addAttacher(viewContainer.get(i));
				}

			}
		}, 1000);

		tvPageNo = (TextView) findViewById(R.id.tv_page_no);

		viewPager = (MyViewPager) findViewById(R.id.viewpager_news_imgs);

		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {

				return viewContainer.size();
			}

			@Override
			public Object instantiateItem(ViewGroup view, int position) {
				view.addView(viewContainer.get(position));
				return viewContainer.get(position);
			}

			@Override
			public void destroyItem(ViewGroup view, int position, Object o) {
				view.removeView(viewContainer.get(position));
			}

			@Override
			public int getItemPosition(Object object) {

				return super.getItemPosition(object);
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				// Pages are the prebuilt views themselves, so identity comparison is enough.
				return view == o;
			}
		});

		viewPager.setCurrentItem(result.getCurrentIndex());

		// The listener is added after setCurrentItem, so the first label is set here. Example:
		// index 2 of 5 URLs shows "3/5".
		tvPageNo.setText((result.getCurrentIndex() + 1) + "/"
				+ result.getUrls().size());

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				tvPageNo.setText((position + 1) + "/" + result.getUrls().size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void addAttacher(View view) {
		// GifImageView extends ImageView, so the cast holds for every view in viewContainer.
		mAttacher = new PhotoViewAttacher((ImageView) view);

		// 设置ImageView默认的ScaleType

		mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// 点击图片关闭页面

		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View tappedView, float x, float y) {

				// A tap anywhere on the image closes the gallery.
				finish();
			}
		});

	}
}
