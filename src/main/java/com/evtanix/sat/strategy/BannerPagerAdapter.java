/*
 * Supplies the banner ViewPager with one full-size ImageView per image link, and builds all of
 * them up front in the constructor. ImageLoader fills each view's background later through its own
 * ImageBackgroundCallback, and a tap opens that link's URL through BannerClickListener.
 * instantiateItem and destroyItem only attach and detach these prebuilt views by position, so the
 * views list must match the images list index for index.
 */
package com.evtanix.sat.strategy;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.sat.strategy.api.ImageLink;
import com.evtanix.sat.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图 Viewpager 适配器
 * 
 * 
 */
final class BannerPagerAdapter extends PagerAdapter {
	final StrategyFragment fragment;
	/** 轮播图列表，存放轮播图ImageView的布局 */
	private List views = new ArrayList();

	/** 轮播图数据列表 */
	private List images;

	public BannerPagerAdapter(StrategyFragment fragment, Context context, List images) {
		this.fragment = fragment;
		this.images = images;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ImageLink imageLink;
		ImageView view;
		// The images list must not be null here; the callback builds this adapter only for a
		// non-empty list.
		int size = this.images.size();
		for (int i = 0; i < size; ++i) {
			imageLink = (ImageLink) this.images.get(i);
			view = new ImageView(context);
			view.setLayoutParams(param);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.loadImage(imageLink.img, new ImageBackgroundCallback(
					this.fragment, view), this.fragment.getResources());
			view.setOnClickListener(new BannerClickListener(this.fragment,
					imageLink.url));
			views.add(view);
		}
	}

	@Override
	/**
	 * 获取页数
	 */
	public int getCount() {
		return images.size();
	}

	@Override
	/**
	 * 将position位置的图片添加到容器中
	 */
	public Object instantiateItem(View container, int position) {
		ImageView view = (ImageView) views.get(position);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	/**
	 * 判断页面视图与instantiateItem返回的对象是否为同一个
	 */
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

	@Override
	/**
	 * 销毁position位置的页面
	 */
	public void destroyItem(View container, int position, Object object) {
		ImageView view = (ImageView) views.get(position);
		((ViewPager) container).removeView(view);
	}
}
