/*
 * An image pager with a row of indicator dots below it. setStartData makes one ImageView, loaded
 * through BitmapUtils, and one dot for each URL, hands the images to a ViewPagerAdapter, and then
 * keeps the dots in step as pages change. Pages change only by swiping, and the images have no
 * click handling. Each call replaces the image list, the dot list and the pager adapter; an empty
 * list gives no pages and no dots.
 */
package com.vallelor.dangao.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.vallelor.dangao.pagerloading.ViewPagerAdapter;
import com.ixnemex.dingxianhua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情顶部的图片轮播（图片不跳转，不自动播放）
 */
public class NoLinkSlideShowView extends FrameLayout {
	private Context context;
	private ViewPager viewPager;
	private LinearLayout dotLl;
	private List<View> imageViews;
	private List<ImageView> dotViews;
	private BitmapUtils bitmapUtils;

	public NoLinkSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		LayoutInflater.from(context).inflate(R.layout.home_top_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dotLl = (LinearLayout) findViewById(R.id.ll_dot);
	}

	// 设置图片地址并显示
	public void setStartData(List<String> urls) {
		// New lists are made and dotLl is emptied, so repeated calls do not pile up dots.
		imageViews = new ArrayList<View>();
		dotViews = new ArrayList<ImageView>();
		dotLl.removeAllViews();
		for (int i = 0; i < urls.size(); i++) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The grey background shows until the bitmap arrives.
			iv.setBackgroundColor(0xFFDDDDDD);
			bitmapUtils.display(iv, urls.get(i));
			imageViews.add(iv);

			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dot.setLayoutParams(params);
			// The first dot starts highlighted to match page 0.
			dot.setImageResource(i == 0 ? R.drawable.yuan1 : R.drawable.yuan2);
			dotLl.addView(dot);
			dotViews.add(dot);
		}
		viewPager.setAdapter(new ViewPagerAdapter(imageViews));
		// The listener reads the dotViews field each time, so it follows the lists from the latest
		// call.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dotViews.size(); i++) {
					dotViews.get(i).setImageResource(
							i == position ? R.drawable.yuan1 : R.drawable.yuan2);
				}
			}
		});
	}
}
