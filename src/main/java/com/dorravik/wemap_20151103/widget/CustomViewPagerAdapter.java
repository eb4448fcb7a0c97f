/*
 * Offers Integer.MAX_VALUE pages backed by a small array. The same view object serves every
 * position that shares a remainder modulo the array length. instantiateItem detaches a view from
 * any parent before adding it, and destroyItem removes it. The view itself is the page key, which
 * is why isViewFromObject compares by identity.
 */
package com.dorravik.wemap_20151103.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 近乎无限页的 PagerAdapter：第 position 页轮流使用 views[position % views.length]。
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {
	private V[] views;

	public CustomViewPagerAdapter(V[] views) {
		this.views = views;
	}

	public V[] getAllItems() {
		return views;
	}

	@Override
	public int getCount() {
		// Lets the pager start deep in the range and page either way without reaching an end.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		// 复用的页可能仍挂在别的位置上，先取下
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// The view itself is returned as the key that isViewFromObject matches.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
